/*
 * Plain Sly message that holds two public int amplitude fields and has no behaviour.
 */
package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

public class AudioVolumeEventArgs implements SlyMessage {

    public int avgAmplitude;

    public int maxAmplitude;
}
