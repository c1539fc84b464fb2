/*
 * An ImageView that plays a list of bitmaps as a looping frame animation, and rotates or scales
 * the image about its centre through TransformImageView. setImageBitmaps shows the first frame.
 * For two or more frames, it schedules a runnable that advances lastIndex every durging
 * milliseconds, wraps to 0 after the last frame and reposts itself. A scale change is accepted
 * only when the resulting scale stays within minScale and maxScale.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.List;

public class StickerGestureView extends TransformImageView {
    private List<Bitmap> bitmaps;
    /**
     * Frame delay in milliseconds, read at each repost, so a change takes effect from the next
     * frame.
     */
    private long durging = 100;
    private int lastIndex = 0;
    private TimeAnimator timeAnimator;
    public float minScale = 0.5f;
    public float maxScale = 2;

    public StickerGestureView(Context context) {
        this(context, null);
    }


    public StickerGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public long getDuration() {
        return durging;
    }

    /**
     * Returns null rather than an empty rectangle when the corners enclose no area.
     */
    public RectF getImageCornersRect() {
        RectF rect = RectUtils.boundsOf(mCurrentImageCorners);
        return rect.isEmpty() ? null : rect;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNextBitmap();
        }
    };

    /**
     * Steps to the next frame and wraps after the last; with 3 frames the order is 1, 2, 0, 1, and
     * so on.
     */
    private void showNextBitmap() {
        ++lastIndex;

        if (lastIndex >= bitmaps.size()) {
            lastIndex = 0;
        }

        setImageBitmap(bitmaps.get(lastIndex));
        postDelayed(runnable, durging);
    }


    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCurrentImageCenter[0], mCurrentImageCenter[1]);
    }

    /**
     * A zero delta is ignored; otherwise the change applies only if current scale times delta
     * stays within [minScale, maxScale]. For example, at 1.8 a delta of 1.2 gives 2.16 and is
     * dropped, while 1.1 gives 1.98 and is applied.
     */
    public void postScale(float deltaScale) {
        if (deltaScale == 0) return;

        float currentScale = getCurrentScale();
        float newScale = currentScale * deltaScale;
        if (newScale >= minScale && newScale <= maxScale) {
            postScale(deltaScale, mCurrentImageCenter[0], mCurrentImageCenter[1]);
        }
    }

    public void setDuration(long t) {
        durging = t;
    }

    /**
     * A null or empty list is ignored and leaves the previous frames in place.
     */
    public void setImageBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return;
        }
        this.bitmaps = bitmaps;

        if (bitmaps.size() > 1) {
            postDelayed(runnable, durging);
        }
        setImageBitmap(bitmaps.get(0));
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is the only scale type passed to the superclass; any other is logged and not
        // applied.
        if (scaleType == ImageView.ScaleType.MATRIX) {
            super.setScaleType(scaleType);
        } else {
            Log.w("StickerGestureView", "Invalid ScaleType. Only ScaleType.MATRIX can be used");
        }
    }


}
