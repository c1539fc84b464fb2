/*
 * Lets one view use several TouchDelegates, though a View holds only one. It passes each touch to
 * every added delegate in order and reports whether any of them handled it.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchDelegateGroup extends TouchDelegate {

    public static final Rect emptyRect = new Rect();

    public final List<TouchDelegate> delegates = new ArrayList<>();
    /**
     * Constructor for TouchDelegate.
     *
     * @param view The view for which this class is providing touch extension.
     */
    public TouchDelegateGroup(View view) {
        super(emptyRect, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean hit = false;
        float x = event.getX();
        float y = event.getY();

        for (TouchDelegate delegate : delegates) {
            // A delegate may change the event's location, so each delegate starts from the
            // original coordinates.
            event.setLocation(x, y);
            // The delegate is called before hit is read, so every delegate sees the event even
            // after an earlier one has handled it.
            hit = delegate.onTouchEvent(event) || hit;
        }

        return hit;
    }
}
