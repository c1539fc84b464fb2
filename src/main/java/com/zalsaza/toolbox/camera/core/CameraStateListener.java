/*
 * Callback interface through which a camera reports open success or failure with a reason, its
 * preview frame parameters, and release, each tagged with its facing.
 */
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

public interface CameraStateListener {


    void onCameraOpenSuccess(CameraDataUtils.CameraFacing cameraFacing);


    void onCameraOpenFail(CameraDataUtils.CameraFacing cameraFacing, String reason);

    // 通知调用者Camera当前的参数
    void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, CameraFrameParams frameParams);

    void onCameraRelease(CameraDataUtils.CameraFacing cameraFacing);
}
