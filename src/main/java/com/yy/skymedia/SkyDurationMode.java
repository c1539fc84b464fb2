package com.yy.skymedia;

/**
 * SkyDurationMode specifies how the duration is taken from sub tracks.
 */
public final class SkyDurationMode {

    /**
     *  When duration mode is Max, we take the maximum of all sub tracks duration as composition duration
     */
    public static final int Max      = 0x0;

    /**
     *  When duration mode is Video , we take the first video sub track duration as composition duration
     */
    public static final int Video    = 0x1;

}
