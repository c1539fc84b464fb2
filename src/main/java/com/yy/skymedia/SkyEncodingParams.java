/*
 * Mutable holder of encoding settings: enable flags for video and audio, hardware-encode choice,
 * bit rates, nested video and audio parameter objects, and a progress notification interval.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

/**
 * Configurations to encoding track
 */
public final class SkyEncodingParams {
    public boolean isVideoEnabled = true;
    public boolean isVideoHardencode = false;
    public long videoBitRate = 1650000;
    public @NonNull SkyVideoParams videoParams = new SkyVideoParams();
    public boolean isAudioEnabled = true;
    public long audioBitRate = 64000;
    public @NonNull SkyAudioParams audioParams = new SkyAudioParams();
    public int notifyProgressInterval = 30;
}
