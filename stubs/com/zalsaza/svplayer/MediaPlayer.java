// Stand-in for the media SDK's (ymr, com.zalsaza) video player engine behind BaseVideoView; the
// view hands it to its render-start and error listeners. No decoder here: it keeps the source.
package com.zalsaza.svplayer;

public class MediaPlayer {

    /** Told when playback fails, with the SDK's error code and detail. */
    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }

    private final String source;

    public MediaPlayer(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
