/*
 * Empty class with no members or behavior.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

public class PhotoPickSpare {
}
