// Stand-in for the media SDK's (ymr, com.zalsaza) callbacks of GPU filters; SeekCallback is told
// where a video-backed filter (a mask video) has to seek.
package com.zalsaza.gpuimagefilter.filter;

public final class FilterCallbacks {

    public interface SeekCallback {
        void onSeek(long timeMs);
    }

    private FilterCallbacks() {
    }
}
