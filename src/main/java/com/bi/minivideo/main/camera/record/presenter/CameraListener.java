/*
 * Receives camera lifecycle callbacks and logs each one with its facing. Only an open failure goes
 * further: it is posted on the Sly bus as a CameraOpenFailEvent carrying the facing and the
 * failure message.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.bi.minivideo.main.camera.record.event.CameraOpenFailEvent;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import com.zalsaza.toolbox.camera.core.CameraStateListener;

import app.log.Logger;
import tv.athena.core.sly.Sly;

public class CameraListener implements CameraStateListener {
    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String msg) {
        Logger.i("CameraListener", "onCameraOpenFail" + cameraFacing);
        // The facing is sent as its enum ordinal, so any receiver that maps it back depends on the
        // declaration order of the CameraFacing constants.
        Sly.Companion.postMessage(new CameraOpenFailEvent(cameraFacing.ordinal(),msg));
    }

    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.i("CameraListener", "onCameraOpenSuccess" + cameraFacing);
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing cameraFacing, CameraFrameParams cameraFrameParams) {
        Logger.i("CameraListener", "onCameraPreviewParameter" + cameraFacing);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing) {
        Logger.i("CameraListener", "onCameraRelease" + cameraFacing);
    }
}
