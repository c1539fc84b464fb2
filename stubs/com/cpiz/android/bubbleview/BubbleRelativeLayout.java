/* Stand-in for the BubbleView library (com.cpiz.android.bubbleview, not served by any registry); written from the app's callers. */
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout with a rounded, filled background; the stand-in draws no arrow. */
public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {
    private final GradientDrawable background = new GradientDrawable();
    private float arrowWidth;
    private float arrowHeight;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
    }

    @Override
    public void setArrowDirection(ArrowDirection arrowDirection) {
    }

    @Override
    public void setFillColor(int fillColor) {
        background.setColor(fillColor);
    }

    @Override
    public void setCornerRadius(float cornerRadius) {
        background.setCornerRadius(cornerRadius);
    }

    @Override
    public void setArrowWidth(float arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    @Override
    public void setArrowHeight(float arrowHeight) {
        this.arrowHeight = arrowHeight;
    }
}
