package com.yy.skymedia;

/**
 * Integer codes for how frames are fetched: Accurate is 0 and KeyFrame is 1.
 */
public final class SkyRetrieveMode {
    public static final int Accurate = 0;
    public static final int KeyFrame = 1;
}
