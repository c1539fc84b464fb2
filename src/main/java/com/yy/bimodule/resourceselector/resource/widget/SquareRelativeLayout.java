/*
 * A RelativeLayout whose height is forced to equal its measured width, so it always lays out as a
 * square.
 */
package com.yy.bimodule.resourceselector.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 正方形布局(高度等于宽度)
 *
 */
public class SquareRelativeLayout extends RelativeLayout {


    public SquareRelativeLayout(@NonNull Context context) {
        super(context);
    }


    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured EXACTLY at the width spec's size and heightMeasureSpec is
        // ignored. With an UNSPECIFIED width spec, that size may be 0, giving zero height.
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


}
