/*
 * Receives camera lifecycle callbacks and only writes each one to the info log under one shared
 * tag, with the camera facing and, for open failures, the reason; it changes no state.
 */
package com.zalsaza.adapteriath;

import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import com.zalsaza.toolbox.camera.core.CameraStateListener;
import app.log.Logger;

class CameraStateLogger implements CameraStateListener {
    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("MFCustomVideoCamera", " onCameraOpenSuccess cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String reason) {
        Logger.info("MFCustomVideoCamera", " onCameraOpenFail cameraFacing " + cameraFacing + " reason " + reason);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.info("MFCustomVideoCamera", " onCameraRelease cameraFacing " + cameraFacing);
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, CameraFrameParams cameraFrameParams) {
        // The frame parameters are received but left out of the log line; only the facing is
        // written.
        Logger.info("MFCustomVideoCamera", " onCameraPreviewParameter cameraFacing " + cameraFacing);
    }
}
