/* Stand-in for the BubbleView library (com.cpiz.android.bubbleview, not served by any registry); written from the app's callers. */
package com.cpiz.android.bubbleview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** PopupWindow showing a bubble view next to a target view. */
public class BubblePopupWindow extends PopupWindow {
    private final BubbleStyle bubbleView;

    public BubblePopupWindow(View contentView, BubbleStyle bubbleView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.bubbleView = bubbleView;
        setOutsideTouchable(true);
    }

    /** Shows the bubble beside target, the arrow pointing in arrowDirection, shifted by arrowCenterToRight. */
    public void showArrowTo(View target, BubbleStyle.ArrowDirection arrowDirection, int arrowCenterToRight) {
        if (bubbleView != null) {
            bubbleView.setArrowDirection(arrowDirection);
        }
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int x = location[0] + arrowCenterToRight;
        int y = arrowDirection == BubbleStyle.ArrowDirection.Up ? location[1] + target.getHeight() : location[1];
        showAtLocation(target, Gravity.NO_GRAVITY, x, y);
    }
}
