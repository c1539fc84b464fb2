/*
 * Full-screen PopupWindow with a translucent black background. On show, it scales a dislike button
 * in from 0 to 1 over 200 ms and then reveals a text view. The window takes focus, ignores outside
 * touches, and has clipping off so it can extend past the screen bounds. show works on mDislikeBtn
 * and mDislikeTv, which must be non-null by then.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

public class DislikeWindow extends PopupWindow {

    private View mDislikeBtn , mDislikeTv;
    private OnDislikeClickListener mListener;

    public interface OnDislikeClickListener {

    }

    public DislikeWindow(@NonNull Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // Alpha 99 out of 255 gives black at roughly 39% opacity.
        setBackgroundDrawable(new ColorDrawable(Color.argb(99,0,0,0)));
        init(context);
    }

    public final void init(Context context) {
    }

    public void setOnDislikeClick(OnDislikeClickListener listener) {
        this.mListener = listener;
    }

    public void show(View anchor) {
        // Placed at the center of the anchor's window with no offset; at MATCH_PARENT size it
        // covers that window.
        showAtLocation(anchor, Gravity.CENTER, 0, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        // scaleX and scaleY run together over 200 ms with a linear interpolator.
        animatorSet.play(animate(mDislikeBtn, "scaleX", 0f, 1f, 200))
                .with(animate(mDislikeBtn, "scaleY", 0, 1, 200));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                getDislikeBtn(DislikeWindow.this).setVisibility(View.VISIBLE);
                getDislikeBtn(DislikeWindow.this).setScaleX(0);
                getDislikeBtn(DislikeWindow.this).setScaleY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The text appears only once the button has finished scaling.
                getDislikeTv(DislikeWindow.this).setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    public static View getDislikeBtn(DislikeWindow dislikeWindow) {
        return dislikeWindow.mDislikeBtn;
    }

    public static View getDislikeTv(DislikeWindow dislikeWindow) {
        return dislikeWindow.mDislikeTv;
    }

    /**
     * Builds a linear float ObjectAnimator but does not start it; the caller starts it or adds it
     * to a set.
     */
    public static ObjectAnimator animate(View target, String propName, float from, float too, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, propName, from, too);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        return animator;
    }
}
