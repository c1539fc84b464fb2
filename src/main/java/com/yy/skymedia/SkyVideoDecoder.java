package com.yy.skymedia;

/**
 * A decoder the timeline opened on a resource's video stream.
 */
public final class SkyVideoDecoder {

    public final long mNativeAddress;

    SkyVideoDecoder(long nativeAddress) {
        mNativeAddress = nativeAddress;
    }
}
