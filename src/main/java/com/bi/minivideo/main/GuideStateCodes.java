/*
 * Holds two integer state codes: idle is 0 and active is 1.
 */
package com.bi.minivideo.main;

public class GuideStateCodes {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
}
