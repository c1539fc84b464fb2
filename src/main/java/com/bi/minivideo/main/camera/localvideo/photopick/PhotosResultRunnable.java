/*
 * Delivers a preset photo list to the callback's onPhotosLoaded when run; set both fields first.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

class PhotosResultRunnable implements Runnable {

    public PhotoPickCallback callback;
    public List photos;

    @Override
    public void run() {
        callback.onPhotosLoaded(photos);
    }
}
