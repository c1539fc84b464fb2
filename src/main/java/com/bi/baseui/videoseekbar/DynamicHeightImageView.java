/*
 * ImageView whose height is its width times a stored ratio whenever that ratio is positive,
 * otherwise it measures like a plain ImageView. setHeightRatio requests a layout when the ratio
 * changes, while setHeightRatioNoLayout only stores it for the next measure pass.
 */
package com.bi.baseui.videoseekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DynamicHeightImageView extends ImageView {
    /**
     * the image height  / width ratio
     */
    private double mHeightRatio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeightRatio > 0.0) {
            // set the image views size
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The cast truncates: width 300 with ratio 0.5625 gives 168.75, measured as 168.
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    /**
     * No requestLayout here, so the new ratio takes effect only when some other layout pass runs.
     */
    public void setHeightRatioNoLayout(double ratio) {
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
        }
    }
}
