/*
 * Immutable audio-strength sample at a given time, built by Gson; the two ratio fields map to
 * snake_case JSON keys. MusicBeatConfig searches these samples by time in milliseconds.
 */
package com.bi.musicstore.music.beat;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PcmInfo {
    public final int time;

    /**
     * 实际强度
     */
    public final float strength;

    @SerializedName("strength_ratio")
    public final float strengthRatio;

    @SerializedName("smooth_strength_ratio")
    public final float smoothStrengthRatio;

    public PcmInfo(int time, float strength, float strengthRatio, float smoothStrengthRatio) {
        this.time = time;
        this.strength = strength;
        this.strengthRatio = strengthRatio;
        this.smoothStrengthRatio = smoothStrengthRatio;
    }

}
