package com.yy.skymedia;

/**
 * Typed clip returned by SkyVideoTrack; it adds the picture's crop area and output size.
 */
public class SkyVideoClip extends SkyClip {

    static {
        NativeLibraryLoader.load();
    }

    /** Crops the clip's picture to the given area of the frame (normalized, 0..1). */
    public void setCropRect(SkyRect rect) {
        native_setCropRect(mNativeAddress, rect.x, rect.y, rect.width, rect.height);
    }

    /** Scales the clip's picture to width x height; mode picks how it fills that size. */
    public void resize(int width, int height, int mode) {
        native_resize(mNativeAddress, width, height, mode);
    }

    private native void native_setCropRect(long address, double x, double y, double width, double height);

    private native void native_resize(long address, int width, int height, int mode);
}
