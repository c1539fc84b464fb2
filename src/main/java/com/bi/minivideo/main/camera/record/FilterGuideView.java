/*
 * A hint overlay that inflates its own layout and slides the guide image left and right in a loop
 * until the user touches it. The constructor builds and starts the animator through bindView.
 * Attaching restarts the animator and detaching cancels it. The first touch that reaches the view
 * hides it and drops the animator so it never starts again.
 */
package com.bi.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

public class FilterGuideView extends RelativeLayout {

    private static final String TAG = "FilterGuideView";
    private ImageView mFilterGuideIv;
    private ObjectAnimator anim;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.filter_guide_view_layout, this, true);
        bindView(view);
    }

    public final void bindView(View view) {
        mFilterGuideIv = (ImageView) view.findViewById(R.id.filter_guide_iv);
        startAnimation(mFilterGuideIv);
    }

    @SuppressLint("WrongConstant")
    public final void startAnimation(View view) {
        // Offsets are dp converted to pixels. The image moves from 20dp left, to 40dp right, and
        // back to 20dp left, and each cycle takes 2000 ms.
        float left = -ResolutionUtils.convertDpToPixel(20, getContext());
        float center = ResolutionUtils.convertDpToPixel(40, getContext());
        float right = -ResolutionUtils.convertDpToPixel(20, getContext());
        anim = ObjectAnimator.ofFloat(view, "translationX", left, center, right);
        anim.setDuration(2000);
        // The animation repeats forever. It stops through onTouchEvent, and pauses while the view
        // is detached from its window.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        // -1 is neither RESTART nor REVERSE, hence the lint suppression
        anim.setRepeatMode(-1);
        anim.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches go to children first, and only touches they leave
        // unconsumed fall through to onTouchEvent.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator after a reattach, since detaching cancels it. After a touch the
        // field is null and the hint stays still.
        if (anim != null && !anim.isStarted()) {
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (anim != null) {
            anim.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info(TAG, "onTouchEvent ");
        // Any touch that reaches the view hides the hint for good.
        setVisibility(GONE);
        if (anim != null && anim.isRunning()){
            anim.cancel();
            // Clearing the field keeps onAttachedToWindow from starting the animation again.
            anim = null;
        }
        return super.onTouchEvent(event);
    }
}
