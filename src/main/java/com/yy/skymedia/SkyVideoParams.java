package com.yy.skymedia;

/**
 * Output frame of a timeline: size in pixels, frames per second and how sources are scaled into
 * the frame (SkyScaleMode values).
 */
public class SkyVideoParams {

    public int width = 544;
    public int height = 960;
    public double frameRate = 30.0;
    public int scaleMode = 1;

}
