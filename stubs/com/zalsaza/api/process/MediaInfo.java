// Stand-in for the media SDK's (ymr, com.zalsaza) probe result: what MediaProbe reads from a
// media file. Durations are in seconds.
package com.zalsaza.api.process;

public class MediaInfo {

    public int width;
    public int height;
    public double duration;
    public double frameRate;
    public int rotate;
    public String videoCodecName;
    public String audioCodecName;
    public String videoCodec;
    public String codecName;
    public String filename;
    public String formatName;
    public String creationTime;
    public int nbStreams;
    public long size;
    public long bitRate;
    public String comment;
    public String vCodecName;
    public int totalFrame;
    public double vRotate;
    public double videoDuration;
    public double audioDuration;
}
