/*
 * Turns each audio amplitude callback from the recorder into an AudioVolumeEventArgs message on
 * the Sly bus, copying the average and maximum values unchanged.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.bi.minivideo.main.camera.record.event.AudioVolumeEventArgs;
import com.zalsaza.api.videorecord.AudioAmplitudeListener;

import tv.athena.core.sly.Sly;

public class AudioVolumeListener implements AudioAmplitudeListener {
    @Override
    public void onAudioAmplitude(int avgAmplitude, int maxAmplitude) {
        AudioVolumeEventArgs eventArgs = new AudioVolumeEventArgs();
        eventArgs.avgAmplitude = avgAmplitude;
        eventArgs.maxAmplitude = maxAmplitude;
        Sly.Companion.postMessage(eventArgs);
    }
}
