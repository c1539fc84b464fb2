/*
 * Sizes an image view from its width: once a positive width-to-height ratio is set, measurement
 * takes the offered width and derives the height from it; otherwise the pressed-overlay parent
 * measures normally.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DynamicHeightImageView extends PressedImageView {
	private double mHeightRatio;
	
    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }
    

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (mHeightRatio > 0.0) {
          // set the image views size
    	  int width =  View.MeasureSpec.getSize(widthMeasureSpec);
    	  // For example, width 600 and ratio 1.5 give height 400; the cast truncates any fraction.
    	  int height = (int) (width / mHeightRatio);
          setMeasuredDimension(width, height);
      } else {
           super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
    }

    public void setWidthHeightRatio(double widthHeightRatio) {
        if (widthHeightRatio != mHeightRatio) {
            mHeightRatio = widthHeightRatio;
            requestLayout();
        }
    }
}
