/*
 * Creates a preview surface for a CustomVideoCamera, stores it on the camera, adds it to the
 * camera's container filling both dimensions, and sets it as the recorder's preview view.
 */
package com.zalsaza.adapteriath;

import android.view.ViewGroup;

import com.zalsaza.api.videorecord.VideoSurfaceView;

class AddSurfaceTask implements Runnable {
    public CustomVideoCamera camera;

    @Override
    public void run() {
        // The camera's container must be set; RemoveSurfaceTask sets it to null.
        CustomVideoCamera.setSurfaceView(camera, new VideoSurfaceView(CustomVideoCamera.getContainer(camera).getContext()));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CustomVideoCamera.getContainer(camera).addView(CustomVideoCamera.getSurfaceView(camera), params);

        CustomVideoCamera.getVideoRecord(camera).setPreviewView(CustomVideoCamera.getSurfaceView(camera));
    }
}
