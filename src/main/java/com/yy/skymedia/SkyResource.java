/*
 * Describes a media source by path and by its first video and audio streams, which native code
 * probes when the path constructor runs. The static factories have native code encode special
 * paths, a gap or a solid color of a given size, and then probe them like any other path.
 * Durations and stream presence come from the two stream fields, and a missing stream counts as
 * zero.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SkyResource {

    static
    {
        NativeLibraryLoader.load();
    }

    public static @NonNull SkyResource makeGap() {
        return new SkyResource(native_encodeToGap());
    }

    public static @NonNull SkyResource makeSolidColor(@NonNull SkyColor color, int width, int height)
    {
        return new SkyResource(native_encodeToPath(color, width, height));
    }

    // members
    public SkyVideoStream mFirstVideoStream;
    public SkyAudioStream mFirstAudioStream;
    public String mPath = "";
    public boolean mIsStatic = false;

    public SkyResource() {}

    public SkyResource(@NonNull String path) {
        mPath = path;
        // Index 0 is read as the video stream and index 1 as the audio stream; either may be null
        // when the source lacks it.
        Object[] oarray = native_getStreams(path);
        mFirstVideoStream = (SkyVideoStream) oarray[0];
        mFirstAudioStream = (SkyAudioStream) oarray[1];
    }

    public @Nullable SkyAudioStream firstAudioStream() { return mFirstAudioStream; }
    public @Nullable SkyVideoStream firstVideoStream() { return mFirstVideoStream; }
    public double getAudioDuration() { return mFirstAudioStream != null ? mFirstAudioStream.duration : 0; }
    public double getVideoDuration() { return mFirstVideoStream != null ? mFirstVideoStream.duration : 0; }
    /**
     * Example: video 5 and audio 7 give 7; with no audio stream the video duration is used.
     */
    public double getDuration() { return Math.max(getVideoDuration(), getAudioDuration()); }
    public @NonNull  String getPath() { return mPath; }
    /**
     * A stream object with a negative streamIndex counts as absent.
     */
    public boolean hasAudioStream() { return mFirstAudioStream != null && mFirstAudioStream.streamIndex >= 0; }
    public boolean hasVideoStream() { return mFirstVideoStream != null && mFirstVideoStream.streamIndex >= 0; }
    /**
     * A source counts as usable when at least one stream is present.
     */
    public boolean isAvailable() { return hasVideoStream() || hasAudioStream(); }
    public boolean isStatic() { return mIsStatic; }

    /// native
    private native static String native_encodeToGap();
    private native static String native_encodeToPath(SkyColor color, int width, int height);
    private native Object[] native_getStreams(String path);
}
