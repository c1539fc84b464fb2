/*
 * Declares an empty callback interface and a default implementation of it.
 */
package com.bi.minivideo.main.camera.edit.sticker;

public class StickerCallbacks {

    public interface Callback2 {
    }

    public static class DefaultCallback implements Callback2 {
    }
}
