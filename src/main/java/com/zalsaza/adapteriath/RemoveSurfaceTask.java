/*
 * Detaches the camera's preview surface from its container, then sets the camera's container field
 * to null.
 */
package com.zalsaza.adapteriath;

class RemoveSurfaceTask implements Runnable {
    public CustomVideoCamera camera;

    @Override
    public void run() {
        CustomVideoCamera.getContainer(camera).removeView(CustomVideoCamera.getSurfaceView(camera));
        CustomVideoCamera.setContainer(camera, null);
    }
}
