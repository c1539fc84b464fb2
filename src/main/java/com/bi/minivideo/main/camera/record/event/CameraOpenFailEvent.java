package com.bi.minivideo.main.camera.record.event;

import tv.athena.core.sly.SlyMessage;

/**
 * Posted by CameraListener when the camera could not be opened.
 */
public class CameraOpenFailEvent implements SlyMessage {
    /**
     * Ordinal of CameraDataUtils.CameraFacing.
     */
    public int cameraFacing;
    public String msg;

    public CameraOpenFailEvent(int cameraFacing, String msg) {
        this.cameraFacing = cameraFacing;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CameraOpenFailEvent{cameraFacing=" + cameraFacing + ", msg='" + msg + "'}";
    }
}
