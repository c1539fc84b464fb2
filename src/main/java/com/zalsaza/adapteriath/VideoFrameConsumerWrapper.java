/*
 * Passes each fed frame buffer on to an IATHCustomVideoFrameConsumer as a byte array, tagged with
 * the stored rotation and the frame's own size rather than the stored width and height. Width and
 * height are held in AtomicIntegers, so values set on one thread are seen by getters on another.
 */
package com.zalsaza.adapteriath;

import com.zalsaza.mediafilters.FrameConsumer;
import app.log.Logger;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import tv.athena.live.vsprotocol.IATHCustomVideoFrameConsumer;

public class VideoFrameConsumerWrapper implements FrameConsumer {
    public IATHCustomVideoFrameConsumer consumer;
    public AtomicInteger width;
    public AtomicInteger height;
    public int rotation;

    @Override
    public int getHeight() {
        return height.get();
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getWidth() {
        return width.get();
    }

    @Override
    public void onFeeding(ByteBuffer data, long timestamp, int frameWidth, int frameHeight) {
        if (consumer != null) {
            // array() needs a buffer with an accessible backing array, and it passes the whole
            // array regardless of the buffer's position.
            byte[] byteArray = data.array();
            consumer.consumeByteArrayFrame(byteArray, 1, frameWidth, frameHeight, rotation, timestamp);
        }
    }

    @Override
    public void setHeight(int newHeight) {
        height.set(newHeight);
        Logger.debug("ATHVideoFrameConsumerWrapper","Change height:" + newHeight);
    }

    @Override
    public void setWidth(int newWidth) {
        width.set(newWidth);
        Logger.debug("ATHVideoFrameConsumerWrapper","Change width:" + newWidth);
    }
}
