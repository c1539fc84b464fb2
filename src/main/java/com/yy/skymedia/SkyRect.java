package com.yy.skymedia;

/**
 * A rectangle in normalized frame coordinates: (0, 0, 1, 1) is the whole frame.
 */
public class SkyRect {

    public double x = 0;
    public double y = 0;
    public double width = 1;
    public double height = 1;

    public SkyRect() {
    }

    public SkyRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

}
