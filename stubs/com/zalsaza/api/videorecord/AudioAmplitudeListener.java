// Stand-in for the media SDK's (ymr, com.zalsaza) microphone level callback of the recorder: the
// average and peak amplitude of each recorded audio buffer.
package com.zalsaza.api.videorecord;

public interface AudioAmplitudeListener {
    void onAudioAmplitude(int avgAmplitude, int maxAmplitude);
}
