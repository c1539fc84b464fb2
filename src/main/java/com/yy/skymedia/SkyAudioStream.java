/*
 * Plain public fields describing one audio stream, starting at -1 or 0 until assigned.
 */
package com.yy.skymedia;

public final class SkyAudioStream
{

    public int streamIndex = -1;
    public int channelCount = 0;
    public int sampleRate = 0;
    public double duration = 0;
    public long bitRate = 0;
    public int format = -1;

}
