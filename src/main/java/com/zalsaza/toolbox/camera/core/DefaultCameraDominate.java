/*
 * Controller whose devices are Camera1Device instances. They are created lazily per facing and
 * cached in devices.
 */
package com.zalsaza.toolbox.camera.core;

import android.graphics.SurfaceTexture;

import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;

public class DefaultCameraDominate extends BaseCameraDominate {
    @Override
    public CameraDevice2 getCameraDevice() {
        // Same double-checked creation as the camera2 controller: a fast unlocked lookup, then a
        // re-check under the devices lock so each facing gets exactly one Camera1Device.
        int key = cameraFacing.getValue();
        CameraDevice2 device = devices.get(key);
        if (null == device) {
            synchronized (devices) {
                device = devices.get(key);
                if (null == device) {
                    // Unlike the camera2 controller, no camera id is passed. The device is built
                    // only from context, facing and this controller as its state listener.
                    device = new Camera1Device(context, cameraFacing, this);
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
