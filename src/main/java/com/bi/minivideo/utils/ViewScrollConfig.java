/*
 * Computes two private static floats when the class loads: platform scroll friction and a
 * logarithm-ratio deceleration rate.
 */
package com.bi.minivideo.utils;

import android.view.ViewConfiguration;

public class ViewScrollConfig {

    private static final float SLIDING_FRICTION = ViewConfiguration.getScrollFriction();
    private static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
}
