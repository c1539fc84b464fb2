/*
 * Callback interface that receives camera frame bytes together with their data format.
 */
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

public interface CameraDataListener {

    void onCameraData(byte[] jpegData, CameraDataUtils.CameraDataFormat cameraDataFormat);

}
