/*
 * Controller whose devices are Camera2Impl instances built for one fixed camera id. They are
 * created lazily per facing and cached.
 */
package com.zalsaza.toolbox.camera.core;

import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;

public class CameraIdDominate extends BaseCameraDominate {

    public int cameraId;

    public CameraIdDominate(int cameraId){
        this.cameraId = cameraId;
    }

    @Override
    public CameraDevice2 getCameraDevice() {
        // Double-checked creation. The unlocked get serves the common cached case, and the second
        // get inside the lock stops two threads from both creating and storing a device for the
        // same key.
        int key = cameraFacing.getValue();
        CameraDevice2 device = devices.get(key);
        if (null == device) {
            synchronized (devices) {
                device = devices.get(key);
                if (null == device) {
                    // Every facing's device receives the same cameraId given to the constructor.
                    device = new Camera2Impl(context, cameraFacing, this,cameraId);
                    devices.put(key, device);
                }
            }
        }

        return device;
    }

    @Override
    public void takePicture(TakePictureConfig config) {
        getCameraDevice().takePicture(config);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        getCameraDevice().setPreviewTexture(texture);
    }

    @Override
    public void configureTakePicture(TakePictureParam param) {
        getCameraDevice().setTakePictureParam(param);
    }
}
