/*
 * A full-size overlay that captures every touch and moves a center-point image under the finger,
 * kept within its bounds. Each touch position is reported through PositionCallback, normalized to
 * [-1,1] with y pointing up. showNotice shows a hint image and text that hide themselves after
 * 3000 ms through a posted Runnable; onDestroy cancels that Runnable, and any touch hides the hint
 * at once.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.R;

public class SinglePointTouchView extends RelativeLayout {

    private static final String TAG = "SinglePointTouchView";
    private ImageView mCenterPoint;
    private ImageView mNoticeView;
    private TextView mNoticeTextView;
    private PositionCallback mOnPositionCallback;

    public SinglePointTouchView(Context context) {
        super(context);
        initViews(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.lua_single_touch_view_layout, this);

        mCenterPoint = (ImageView) findViewById(R.id.center_point_view);

        mNoticeView = (ImageView) findViewById(R.id.finger_notice);
        mNoticeTextView = (TextView) findViewById(R.id.finger_text);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from the child views, so onTouchEvent here
        // receives them all.
        return true;
    }

    public void onDestroy() {
        if (mNoticeView != null) {
            mNoticeView.removeCallbacks(hideNotice);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The hint disappears as soon as the user touches, without waiting for the timer.
        mNoticeView.setVisibility(INVISIBLE);
        mNoticeTextView.setVisibility(INVISIBLE);


        // Normalized from raw coordinates, so a touch outside the view can give values past ±1;
        // SinglePointComponent clamps them.
        float x = normalizeX(event.getX(), getMeasuredWidth());
        float y = normalizeY(event.getY(), getMeasuredHeight());

        float touchX = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float touchY = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());

        switch (event.getAction()) {
            // Only DOWN and MOVE move the dot, but events of every action, UP included, still
            // report a position below.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Subtracting half the dot's size puts its center, not its corner, under the
                // finger.
                mCenterPoint.setX(touchX - mCenterPoint.getMeasuredWidth() / 2);
                mCenterPoint.setY(touchY - mCenterPoint.getMeasuredHeight() / 2);

        }

        if (mOnPositionCallback != null) {
            mOnPositionCallback.onPositionChanged(x, y);
        }

        return true;
    }

    private float normalizeX(float x, float viewWidth) {
        return (float) (2 * x / viewWidth - 1.0);
    }

    private float normalizeY(float y, float viewHeight) {
        // y is flipped so the top edge is 1 and the bottom is -1: with height 800, y 200 gives 1 -
        // 0.5 = 0.5.
        return (float) (1.0 - 2 * y / viewHeight);
    }

    public void setOnPositionCallback(PositionCallback onPositionCallback) {
        mOnPositionCallback = onPositionCallback;
    }

    public interface PositionCallback {
        void onPositionChanged(float x, float y);
    }

    private Runnable hideNotice = () -> {
        hideNoticeViews();
    };

    private void hideNoticeViews() {

        mNoticeView.setVisibility(INVISIBLE);
        mNoticeTextView.setVisibility(INVISIBLE);

    }

    public void showNotice(String text) {

        mNoticeView.setVisibility(VISIBLE);
        if (!StringUtils2.isEmpty(text)) {
            mNoticeTextView.setText(text);
            mNoticeTextView.setVisibility(VISIBLE);
        }

        // Removing the pending hide before posting again restarts the 3000 ms timer, so repeated
        // calls do not hide the hint early.
        mNoticeView.removeCallbacks(hideNotice);
        mNoticeView.postDelayed(hideNotice, 3000);


    }
}
