package com.yy.mobile.memoryrecycle.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose drawable the image loader may recycle and restore; getImageDrawableInner gives the
 * drawable the view holds right now.
 */
public class YYImageView extends AppCompatImageView {

    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YYImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Drawable getImageDrawableInner() {
        return getDrawable();
    }

    /**
     * Whether this view opts out of having its drawables recycled automatically; views may
     * override it.
     */
    public boolean closeAutoRecycleDrawables() {
        return false;
    }
}
