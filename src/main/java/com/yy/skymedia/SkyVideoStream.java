/*
 * Holds a video stream's index, frame size, frame rate, duration and bit rate.
 */
package com.yy.skymedia;

public final class SkyVideoStream
{

    public int streamIndex = -1;
    public int width = 0;
    public int height = 0;
    public double frameRate = 0;
    public double duration = 0;
    public long bitRate = 0;

}
