/*
 * Serves codec input and output buffers by index, choosing the source by the same check
 * everywhere. When the codec is a MediaCodecWrapper, or a compositor reporting
 * isMediaCodecWrapper, and the device is below API 21, whole buffer arrays are captured once in
 * the constructor and indexed. Otherwise each lookup is forwarded to the codec.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * 通过适配器去兼容部分高版本才能用的方法:getInputBuffer, getOutputBuffer，
 * 这个兼容类适配MediaCodecWrapper和MediaCodec那部分逻辑，如果用这两的地方用这里的方法够兼容就直接调用
 */
@TargetApi(16)
public class CodecBufferCompatWrapper {

    /**
     * Set only on the pre-21 wrapper path and null otherwise, so they are read only under that
     * same check.
     */
    public final ByteBuffer[] mInputBuffers;
    public final ByteBuffer[] mOutputBuffers;

    public final ICodec mCodec;

    public CodecBufferCompatWrapper(ICodec codec) {
        mCodec = codec;
        // The getters repeat this condition, so any change here must be mirrored in both.
        if ((mCodec instanceof MediaCodecWrapper || (mCodec instanceof MediaCodecWrapperCompositor && ((MediaCodecWrapperCompositor) mCodec).isMediaCodecWrapper())) && Build.VERSION.SDK_INT < 21 ) {
            // can't use these apis for sdk version below 21 when you want to use MediaCodecWrapper
            mInputBuffers = codec.getInputBuffers();
            mOutputBuffers = codec.getOutputBuffers();
        } else {
            mInputBuffers = null;
            mOutputBuffers = null;
        }
    }

    public ByteBuffer getInputBuffer(int index) {
        if ((mCodec instanceof MediaCodecWrapper || (mCodec instanceof MediaCodecWrapperCompositor && ((MediaCodecWrapperCompositor) mCodec).isMediaCodecWrapper())) && Build.VERSION.SDK_INT < 21) {
            // Index 2 returns the third captured input buffer; the index must lie within the
            // array.
            return mInputBuffers[index];
        } else {
            return mCodec.getInputBuffer(index);
        }
    }

    public ByteBuffer getOutputBuffer(int index) {
        if ((mCodec instanceof MediaCodecWrapper || (mCodec instanceof MediaCodecWrapperCompositor && ((MediaCodecWrapperCompositor) mCodec).isMediaCodecWrapper())) && Build.VERSION.SDK_INT < 21) {
            return mOutputBuffers[index];
        } else {
            return mCodec.getOutputBuffer(index);
        }
    }
}
