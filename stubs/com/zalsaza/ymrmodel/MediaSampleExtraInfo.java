// Stand-in for the media SDK's (ymr, com.zalsaza) per-frame extra data that rhythm effects read:
// the audio spectrum of the frame and the beat measures of the music.
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {

    private byte[] rhythmFrequencyData;
    private float rhythmQuality;
    private float rhythmStrengthRatio;
    private float rhythmSmoothRatio;

    public void setRhythmFrequencyData(byte[] data) {
        this.rhythmFrequencyData = data;
    }

    public byte[] getRhythmFrequencyData() {
        return rhythmFrequencyData;
    }

    public void setRhythmQuality(float quality) {
        this.rhythmQuality = quality;
    }

    public float getRhythmQuality() {
        return rhythmQuality;
    }

    public void setRhythmStrengthRatio(float ratio) {
        this.rhythmStrengthRatio = ratio;
    }

    public float getRhythmStrengthRatio() {
        return rhythmStrengthRatio;
    }

    public void setRhythmSmoothRatio(float ratio) {
        this.rhythmSmoothRatio = ratio;
    }

    public float getRhythmSmoothRatio() {
        return rhythmSmoothRatio;
    }
}
