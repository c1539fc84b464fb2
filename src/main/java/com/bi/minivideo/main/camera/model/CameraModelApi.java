/*
 * Marker interface with no members, implemented by CameraModel.
 */
package com.bi.minivideo.main.camera.model;

public interface  CameraModelApi {
}
