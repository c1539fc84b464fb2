package com.yy.skymedia;

/**
 * Audio of a resource indexed by the timeline into a wav file under cacheDir.
 */
public final class SkyWavInput {

    public final long mNativeAddress;
    public final String mCacheDir;

    SkyWavInput(long nativeAddress, String cacheDir) {
        mNativeAddress = nativeAddress;
        mCacheDir = cacheDir;
    }
}
