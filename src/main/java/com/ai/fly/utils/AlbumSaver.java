package com.ai.fly.utils;

/**
 * Saving a file to the album: the listener is told the result code (1 saved, 0 failed) and the
 * message to show.
 */
public class AlbumSaver {

    public interface SaveListener {
        void onSaveResult(int result, String message);
    }
}
