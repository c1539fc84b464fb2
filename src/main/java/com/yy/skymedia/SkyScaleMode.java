package com.yy.skymedia;

/**
 * Integer codes for scale modes; Parent is -1 and the three concrete modes are 0 to 2.
 */
public final class SkyScaleMode {
    public static final int Parent = -1;
    public static final int AspectFill = 0;
    public static final int AspectFit = 1;
    public static final int ScaleToFill = 2;
}
