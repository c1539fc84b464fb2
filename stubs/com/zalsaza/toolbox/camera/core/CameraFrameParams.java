// Stand-in for the media SDK's (ymr, com.zalsaza) parameters of the camera preview frames handed to
// the face, gesture and segment detectors: which camera and how its sensor is turned.
package com.zalsaza.toolbox.camera.core;

public class CameraFrameParams {
    public boolean isFrontCamera;
    public int cameraOrientation;

    /** How far the frames are turned, in degrees: the camera's orientation. */
    public int getRotation() {
        return cameraOrientation;
    }
}
