/*
 * A LinearLayout whose constructors all install a divider drawable shown only between children,
 * never before the first or after the last. Its single-argument addView gives each child
 * WRAP_CONTENT layout params built from the panel's public gravity, weight and margin fields.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;

public class LuaLinearLayoutPanel extends LinearLayout {


    /**
     * These values are copied into each child when it is added, so they must be set before
     * addView; later changes leave existing children as they are. Zero gravity means none.
     */
    public int gravity = 0x0;
    public float weight;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    public LuaLinearLayoutPanel(Context context) {
        super(context);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public LuaLinearLayoutPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDividerDrawable(context.getResources().getDrawable(R.drawable.linear_layout_divider_10dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    @Override
    public void addView(View child) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = gravity;
        layoutParams.weight = weight;
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        child.setLayoutParams(layoutParams);
        super.addView(child);
    }
}
