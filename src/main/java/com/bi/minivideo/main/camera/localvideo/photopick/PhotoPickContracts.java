/*
 * Groups two empty listener and callback interfaces that declare no methods.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

public class PhotoPickContracts {
    public interface PhotoPickListener {

    }

    public interface PhotoPickCallback {

    }
}
