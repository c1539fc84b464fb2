package com.bi.minivideo.utils;

/**
 * Notion of "fast tap", which you may be used to ignore the duplicated taps quickly.
 *
 */
public class TimeThrottle {

    /**
     * Shared by every caller, so taps anywhere in the process throttle each other.
     */
    public static long lastCheckedTime = 0;

    /**
     * Notion of "fast tap" (event < 500ms)
     *
     * @return true if tapped quickly, or false if one shot of tap.
     */
    public static boolean isFastTap() {
        return isFastTapWithin(500);
    }

    /**
     * Notion of "fast tap" (event < time_ms); the time of every tap is recorded.
     *
     * @param time_ms The lapsed time in milliseconds to define the notion of "fast tap".
     * @return true if tapped quickly, or false if one shot of tap.
     */
    public static boolean isFastTapWithin(long time_ms) {
        boolean retVal;
        long currentTime = System.currentTimeMillis();
        long laps = currentTime - lastCheckedTime;
        // A zero or negative gap, from the same millisecond or a clock moved back, counts as not
        // fast.
        retVal = 0 < laps && laps < time_ms;
        // Recorded even when the tap is rejected, so steady rapid tapping stays rejected.
        lastCheckedTime = currentTime;
        return retVal;
    }

    public static long lastAcceptedTime = 0;

    /**
     * Like isFastTap(), but only an accepted click updates the recorded time.
     *
     * @return false if it's one shot of click, or true if it's "fast click".
     */
    public static boolean isFastClick() {
        return isFastClickWithin(500);
    }

    /**
     * Check if the distance between two clicks are far enough (time_ms).
     *
     * @param time_ms the lapsed time defining "far enough"
     * @return false if it's a real click, or true if it's a click replicated.
     */
    public static boolean isFastClickWithin(long time_ms) {
        long currentTime = System.currentTimeMillis();
        long laps = currentTime - lastAcceptedTime;

        // Rejected clicks leave lastAcceptedTime unchanged, so the window counts from the last
        // accepted click.
        if (0 < laps && laps < time_ms) {
            return true;
        } else {
            lastAcceptedTime = currentTime;
            return false;
        }
    }

}
