package com.yy.skymedia;

/**
 * Integer codes for audio sample formats; None is -1 and U8 through Double are numbered 0 to 5.
 */
public final class SkySampleFormat {
    public static final int None = -1;
    public static final int U8 = 0;
    public static final int S16 = 1;
    public static final int S32 = 2;
    public static final int S64 = 3;
    public static final int Float = 4;
    public static final int Double = 5;
}
