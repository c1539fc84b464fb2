// Stand-in for the media SDK's (ymr, com.zalsaza) reader that imports a recorded file's samples into
// the video or audio data manager. No demuxer here: a readable file is taken as one segment of the
// platform-read duration.
package com.zalsaza.datamanager;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class MediaDataExtractor {
    public enum MediaDataType {
        MEDIA_DATA_TYPE_VIDEO,
        MEDIA_DATA_TYPE_AUDIO
    }

    private String path;

    /** Answers 0 when the file can be read, -1 when not. */
    public int setDataSource(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        this.path = path;
        return 0;
    }

    public void extractData(MediaDataType type) {
        if (path == null) {
            return;
        }
        MediaDataManager manager = type == MediaDataType.MEDIA_DATA_TYPE_VIDEO
                ? VideoDataManager.getInstance() : AudioDataManager.getInstance();
        manager.addSegment(durationMs(path));
    }

    public void release() {
        path = null;
    }

    private static long durationMs(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
