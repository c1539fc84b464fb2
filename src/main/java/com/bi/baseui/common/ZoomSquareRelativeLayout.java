/*
 * Zoomable RelativeLayout that makes its height equal to the width it is offered. All zoom
 * behaviour is inherited from ZoomRelativeLayout; only measuring changes.
 */
package com.bi.baseui.common;

import android.content.Context;
import android.util.AttributeSet;

public class ZoomSquareRelativeLayout extends ZoomRelativeLayout {

    public ZoomSquareRelativeLayout(Context context) {
        super(context);
    }

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZoomSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored; for example, a width spec of size 720 in any mode
        // gives an exact height of 720.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
