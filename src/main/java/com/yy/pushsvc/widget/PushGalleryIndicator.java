/*
 * A track-and-thumb indicator: the frame draws the track background and holds one child view drawn
 * as the thumb. Callers size the thumb with setIndicatorWidth and slide it with
 * setIndicatorTranslationX.
 */
package com.yy.pushsvc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.pushsvc.lock.R;

public class PushGalleryIndicator extends FrameLayout {
    private static final String TAG = "PushGalleryIndicator";
    private View indicatorView;

    public PushGalleryIndicator(Context context) {
        super(context);
        init(context);
    }

    public PushGalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushGalleryIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so the thumb exists however the view is created or
     * inflated.
     */
    private void init(Context context) {
        setBackgroundResource(R.drawable.shape_indicator_bg);
        indicatorView = new View(context);
        indicatorView.setBackgroundResource(R.drawable.shape_indicator_fore);
        addView(indicatorView);
    }


    public int getIndicatorWidth() {
        // Reports the laid-out width, so it is 0 until the thumb has been measured and laid out.
        return indicatorView.getWidth();
    }


    public void setIndicatorTranslationX(float translationX) {
        indicatorView.setTranslationX(translationX);
    }


    public void setIndicatorWidth(int width) {
        // Edits the child's existing FrameLayout params in place. Gravity START anchors the thumb
        // at the start edge so translationX offsets from there, and the new width applies on the
        // next layout pass.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        params.gravity = Gravity.START;
        params.width = width;
    }
}
