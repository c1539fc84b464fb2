/*
 * A 6 dp red oval drawn over another view. setTargetView swaps the target for a FrameLayout that
 * holds the target and this badge, and the margin and gravity setters then adjust the badge's
 * FrameLayout params within that frame. showBadgeRedDot toggles the badge between visible and
 * gone.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.DimenConverter;

/**
 * A small red dot shown over a target view: setTargetView puts the target and the badge (id
 * red_dot) into one frame in the target's place; the dot is hidden until showBadgeRedDot(true).
 */
public class BadgeView extends TextView {
    private static final int DOT_SIZE_DP = 6;

    public BadgeView(Context context) {
        super(context);
        setId(R.id.red_dot);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(context.getResources().getColor(R.color.badge_red_dot_d1));
        setBackground(dot);
        int size = DimenConverter.dip2px(context, DOT_SIZE_DP);
        // The badge has FrameLayout params from the start, so the setters below can cast them
        // before or after it is attached.
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Detaching first lets the badge move to a new target; a view that still has a parent
        // cannot be added elsewhere.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With no target, or a target outside a ViewGroup, the badge stays detached.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The frame takes the target's index and layout params, so the surrounding layout is
        // unchanged.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last, so the badge is drawn above the target.
        container.addView(this);
    }

    public void setBadgeMarginPx(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(left, top, right, bottom);
        setLayoutParams(params);
    }

    /**
     * Margins are given in dp and converted to px.
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        Context context = getContext();
        setBadgeMarginPx(DimenConverter.dip2px(context, left), DimenConverter.dip2px(context, top),
                DimenConverter.dip2px(context, right), DimenConverter.dip2px(context, bottom));
    }

    public void showBadgeRedDot(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
