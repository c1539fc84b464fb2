/* Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served by any registry); written from the app's callers. It reads the .svga bytes but draws no animation frames. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that plays an SVGADrawable; the stand-in runs each loop as one second without frames. */
public class SVGAImageView extends ImageView {
    private static final long LOOP_MS = 1000L;

    private boolean animating;
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private final Runnable finishRunnable = this::finishAnimation;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getLoops() {
        return loops;
    }

    /** Number of loops to play; 0 plays until stopped. */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        removeCallbacks(finishRunnable);
        animating = true;
        if (loops > 0) {
            postDelayed(finishRunnable, LOOP_MS * loops);
        }
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        removeCallbacks(finishRunnable);
        boolean wasAnimating = animating;
        animating = false;
        if (clear) {
            setImageDrawable(null);
        }
        if (wasAnimating && callback != null) {
            callback.onPause();
        }
    }

    private void finishAnimation() {
        animating = false;
        if (clearsAfterStop) {
            setImageDrawable(null);
        }
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(finishRunnable);
        animating = false;
        super.onDetachedFromWindow();
    }
}
