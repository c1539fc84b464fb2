/*
 * Scales pages of a ViewPager or ViewPager2 by their offset from the centre. The centred page is
 * full size, and pages shrink linearly to minScale at one page away and stay at minScale beyond
 * that.
 */
package com.yy.pushsvc.widget;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class ZoomOutPagerTransformer implements ViewPager.PageTransformer, ViewPager2.PageTransformer {
    private float minScale = 0.7f;

    public ZoomOutPagerTransformer() { }


    public ZoomOutPagerTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page away are held at minScale.
        if (position < -1 || position > 1) {
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) { // [-1,0)
                //0.7 + 0.3 * position + 0.3
                float scaleFactor = (1 - minScale) * position + 1f;
                Log.d("google_pagerdemo_fb", "transformPage: scaleX:" + scaleFactor);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else { // [0,1]
                // Mirrors the left side: position 0.5 gives 1 - 0.3 * 0.5 = 0.85, and position 1
                // gives minScale.
                float scaleFactor = 1 - (1 - minScale) * position;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        }
    }
}
