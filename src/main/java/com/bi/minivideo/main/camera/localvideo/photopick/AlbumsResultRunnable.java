/*
 * Delivers a preset album list to the callback's onAlbumsLoaded when run; set both fields first.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import java.util.List;

class AlbumsResultRunnable implements Runnable {

    public PhotoPickCallback callback;
    public List albums;

    @Override
    public void run() {
        callback.onAlbumsLoaded(albums);
    }
}
