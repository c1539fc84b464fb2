/*
 * Gesture listener that holds a Context and overrides only double-tap. It leaves double-tap
 * unconsumed, and other gestures keep the default behaviour.
 */
package com.ai.wallpaper.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    public Context context;

    public TapGestureListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;

    }


}
