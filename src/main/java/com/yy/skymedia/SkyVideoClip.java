package com.yy.skymedia;

/**
 * Typed clip returned by SkyVideoTrack; it adds no behavior beyond loading the library.
 */
public class SkyVideoClip extends SkyClip {

    static {
        NativeLibraryLoader.load();
    }

}
