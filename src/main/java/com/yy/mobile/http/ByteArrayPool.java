package com.yy.mobile.http;

/**
 * Hands out read buffers of at least the asked length. Nothing gives buffers back, so each call makes
 * a new one; sizeLimit is the most the pool would keep.
 */
public class ByteArrayPool {
    private final int mSizeLimit;

    public ByteArrayPool(int sizeLimit) {
        this.mSizeLimit = sizeLimit;
    }

    public byte[] getBuf(int len) {
        return new byte[len];
    }
}
