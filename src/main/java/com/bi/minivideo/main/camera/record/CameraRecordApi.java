/*
 * Empty interface that declares no members.
 */
package com.bi.minivideo.main.camera.record;

public interface CameraRecordApi {

}
