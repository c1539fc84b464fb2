package com.yy.skymedia;

/**
 * Integer codes for clip placement: Strict is 0 and AdjustAfter is 1.
 */
public final class SkyPlaceClipStrategy {
    public static final int Strict = 0;
    public static final int AdjustAfter = 1;
}
