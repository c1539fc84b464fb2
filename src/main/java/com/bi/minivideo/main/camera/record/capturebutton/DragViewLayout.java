/*
 * Turns drags and taps on the capture button into capture events, using a ViewDragHelper for
 * dragging and a GestureDetector for taps and presses. The button's touch listener feeds the
 * GestureDetector: a tap sends onClick, and a held press starts the long-press animation and,
 * after 200 ms, sends onLongPress. While status 1 is set, dragging the button upward moves the
 * presenter's progress bar. Releasing, lifting, cancelling or flinging goes through end() or
 * onViewReleased, which return the button to its laid-out origin and send onPressUp. Call
 * onFinishInflate first, then onCaptureBtnReady, then set the presenter, model and callback.
 */
package com.bi.minivideo.main.camera.record.capturebutton;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.log.MLog;

/**
 * @Description : 可以拖动的layout
 */

public class DragViewLayout extends RelativeLayout {

      /**
       * Shortest gap in milliseconds between two accepted taps; taps arriving sooner after the
       * last accepted click are dropped.
       */
      private static final int MIN_CLICK_DELAY_TIME = 300;
      private RecordPresenter mPresenter;
      private long mCurrentLastClick;
      private ViewDragHelper mDragHelper;

      /**
       * Laid-out top-left of the capture button, the point it settles back to. It is refreshed in
       * onLayout only while needLayout is true, so a drag in progress does not overwrite it.
       */
      private Point mOriginPoint;
      private CaptureButton captureBtn;

      /**
       * Set by tryCaptureView when the button is captured and cleared on release; onTouchEvent
       * returns it so this layout keeps getting the rest of the gesture.
       */
      private boolean shouldIntercept = false; // 是否拦截touch事件

      /**
       * Main-thread handler holding the delayed long-press runnables. Every
       * removeCallbacksAndMessages(null) on it cancels any pending long press.
       */
      private Handler mHander = new Handler(Looper.getMainLooper());
      /**
       * True from the delayed long press or startPointPress until end, onViewReleased or
       * stopPointPress. While true, onViewCaptured does not start a second long press.
       */
      private boolean hasAnimation = false;//播放了动效
      /**
       * Cleared once the long press begins so that onLayout skips relayout and leaves the dragged
       * button where the finger put it.
       */
      private boolean needLayout = true;//重新布局()
      /**
       * Guards every touch path until onCaptureBtnReady runs, because captureBtn has no listener
       * before then.
       */
      private boolean isCaptureBtnReady = false;

    private CaptureCallback mCaptureBtnCallback;

    private RecordModel recordModel;

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A sensitivity of 1.0f keeps ViewDragHelper's default touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);

        mOriginPoint = new Point();
        mGestureDetector = new GestureDetector(getContext(), onGestureListener);
    }

    /**
     * 摄像机上的那个btn, 在布局加载完成之后被初始化
     */
    public void onCaptureBtnReady() {
        isCaptureBtnReady = true;
        // Needs captureBtn, which onFinishInflate looks up, so this must run after inflation.
        captureBtn.setOnTouchListener(this::onTouch);
    }

    /**
     * Lets only the capture button be dragged and keeps the progress bar in step with its vertical
     * position.
     */
    public class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            if(!isCaptureBtnReady){
                return false;
            }

            if(captureBtn != child){
                return false;
            }

            if (recordModel == null || mPresenter == null) {
                return false;
            }

            // While recording, a drag is accepted only if this press started the long press
            // (status 1); any other press during recording is refused.
            if (mPresenter.getRecordState() && recordModel.mCaptureButtonStatus != 1) {
                return false;
            }

            shouldIntercept = captureBtn == child;

            return shouldIntercept;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal position is not constrained, so the button follows the finger sideways.
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {

            // Returns top unchanged and, during a long press, maps it to progress: the button's
            // distance above its origin sets the bar.
            if (recordModel != null && recordModel.mCaptureButtonStatus == 1) {
                if (child == captureBtn) {
                    setCaptureBarProgress(top);
                }
            }

            return top;
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A nonzero range only for the capture button lets ViewDragHelper pass its slop check
            // and start dragging a child that also handles clicks.
            return captureBtn == child ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return captureBtn == child ? child.getHeight() : 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            MLog.info(TAG, "ViewDragHelperCallBack onViewReleased");
            if (!isCaptureBtnReady) {
                return;
            }

            if (recordModel != null && releasedChild == captureBtn) {
                // Only a drag that started a long press is wound down here; a plain drag release
                // changes nothing.
                if (recordModel.mCaptureButtonStatus == 1) {
                    recordModel.mCaptureButtonStatus = 2;
                    // Starts an animated return to the origin; computeScroll carries it forward
                    // frame by frame.
                    mDragHelper.settleCapturedViewAt(mOriginPoint.x, mOriginPoint.y);
                    // Drops any long press still waiting to fire, so a release inside the 200 ms
                    // window cannot start one afterward.
                    mHander.removeCallbacksAndMessages(null);
                    captureBtn.stopAnimation();
                    captureBtn.setDrawListener(null);
                    captureBtn.setLoops(1);
                    captureBtn.setFillAfter(true);
                    captureBtn.startAnimation(new DrawRange(35, 13), true);
                    MLog.info(TAG, "ViewDragHelperCallBack animation end");
                    if (mPresenter != null) {
                        hasAnimation = false;
                        mPresenter.setCaptureState(7);
                        MLog.info(TAG, "set mPresenter capture value " + mPresenter.getCaptureState());
                    }
                    if (mCaptureBtnCallback != null) {
                        mCaptureBtnCallback.onPressUp();
                    }
                    MLog.info(TAG, "ViewDragHelperCallBack onViewReleased onLongPressUp");
                    invalidate();
                    shouldIntercept = false;
                    // Lets the next layout pass record the origin again once the button is back.
                    needLayout = true;

                    resetCaptureBarProgress();
                }
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            MLog.info(TAG, "ViewDragHelperCallBack onViewCaptured [hasAnimation:%b][enable:%b]", hasAnimation, capturedChild.isEnabled());

            if (!isCaptureBtnReady) {
                return;
            }

            // If a point-press or long-press animation is already running, capturing the button
            // does not restart it.
            if (capturedChild == captureBtn && !hasAnimation) {
                startLongPress();
                // Clears runnables posted earlier, such as the one from onDown, so only the
                // runnable posted next can fire.
                mHander.removeCallbacksAndMessages(null);
                if (mPresenter != null) {
                    // 延迟200毫秒执行开始播放
                    mHander.postDelayed(this::onDelayedLongPress, 200);
                }
            }
        }

        private void onDelayedLongPress() {
            hasAnimation = true;
            needLayout = false;
            // Runs 200 ms after capture. It assumes the callback is set, because it is called
            // without a null check.
            mCaptureBtnCallback.onLongPress();
            MLog.info(TAG, "onPlay");
        }
    }

    /**
     * Converts a top coordinate into bar progress against the origin. For example, origin y 400,
     * top 100 and bar max 15000 give (400-100)/400 = 0.75, which sets 11250; a top below the
     * origin gives a negative value, which is raised to 0.
     */
    public final void setCaptureBarProgress(int y) {
        if (mPresenter != null && mPresenter.getProgressBar() != null) {
            int max = mOriginPoint.y;
            float progress = (float) (max - y) / max;
            if (progress < 0) {
                progress = 0;
            }
            int durationAll = mPresenter.getProgressBar().getMax();
            // A bar with max 0 is left untouched.
            if (durationAll == 0) {
                return;
            }
            mPresenter.getProgressBar().setProgress((int) (durationAll * progress));
        }
    }

    public final void resetCaptureBarProgress() {
        if (mPresenter != null && mPresenter.getProgressBar() != null) {
            mPresenter.getProgressBar().setProgress(0);
        }
    }

    @Override
    public void computeScroll() {
        // Continues the settle started by settleCapturedViewAt and invalidates until
        // ViewDragHelper reports it has finished.
        if (mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewDragHelper decides interception by way of tryCaptureView; the log line reads
        // captureBtn, so inflation must have happened.
        boolean shouldInterceptTouchEvent = mDragHelper.shouldInterceptTouchEvent(ev);

        MLog.info(TAG, "ViewDragHelperCallBack onInterceptTouchEvent [shouldInterceptTouchEvent:%b][capEnable:%b]", shouldInterceptTouchEvent, captureBtn.isEnabled());

        return shouldInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info(TAG, "ViewDragHelperCallBack onTouchEvent");
        mDragHelper.processTouchEvent(event);

        // Returning false when nothing was captured lets the touch fall through to views below
        // this layout.
        return shouldIntercept;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onFinishInflate() {
        super.onFinishInflate();

        captureBtn = findViewById(R.id.button_capture_video);

        View captureLeftMaskView = findViewById(R.id.button_capture_video_mask_left);
        // Both mask listeners only log and return false, so their touches are not consumed.
        captureLeftMaskView.setOnTouchListener(DragViewLayout::onLeftMaskTouch);

        View captureRightMaskView = findViewById(R.id.button_capture_video_mask_right);
        captureRightMaskView.setOnTouchListener(DragViewLayout::onRightMaskTouch);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // During a long press, skipping layout keeps the button at its dragged position and keeps
        // mOriginPoint at the pre-drag origin.
        if (!needLayout) {
            MLog.info(TAG, "onLayout don't needLayout");
            return;
        }

        super.onLayout(changed, l, t, r, b);

        mOriginPoint.x = captureBtn.getLeft();
        mOriginPoint.y = captureBtn.getTop();
    }

    private static final String TAG = "DragViewLayout";
    /**
     * Switches an intro animation to a looping one once the intro reaches its last frame.
     */
    private CaptureButton.DrawListener captureBtnAnimationCallback = new CaptureButton.DrawListener() {
        @Override
        public void onFrameChanged(int currentFrame, boolean reverse) {
            // The point-press intro started at frame 0 hands off here to a loop that starts at
            // frame 6.
            if (currentFrame == 5) {
                captureBtn.stopAnimation();
                captureBtn.setLoops(Integer.MAX_VALUE);
                captureBtn.startAnimation(new DrawRange(6, 24), false);
            }

            // The same hand-off for the long-press intro, played forward: on reaching frame 47,
            // loop the range that starts at 48.
            if (currentFrame == 47 && !reverse) {
                captureBtn.stopAnimation();
                captureBtn.setLoops(Integer.MAX_VALUE);
                captureBtn.startAnimation(new DrawRange(48, 24), false);
            }

        }
    };

    private GestureDetector mGestureDetector;
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            MLog.info(TAG, "onGestureListener  onDown ");

            if (!isCaptureBtnReady) {
                return false;
            }

            if (mPresenter == null) {
                return false;
            }

            if (mPresenter.getRecordState()) {
                return false;
            }

            // When not recording, posts a runnable that starts the long press 200 ms after the
            // finger goes down. An ACTION_UP or a tap clears it first, so a quick tap never turns
            // into a long press.
            mHander.postDelayed(() -> { // 延迟200毫秒执行开始播放
                startLongPress();
                hasAnimation = true;
                needLayout = false;
                mCaptureBtnCallback.onLongPress();
                mHander.removeCallbacksAndMessages(null);
                MLog.info(TAG, "onPlay");
            }, 200);

            // Returning false leaves the button's own touch handling to run as well.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!isCaptureBtnReady) {
                return false;
            }

            // A press that already became a long press (status 1) is not counted as a click.
            if (recordModel.mCaptureButtonStatus == 1) {
                return false;
            }

            mHander.removeCallbacksAndMessages(null);
            MLog.info(TAG, " captureStatus " + mPresenter.getCaptureState());
            long l = System.currentTimeMillis() - mCurrentLastClick;
            MLog.info(TAG, "onGestureListener delayTime " + l + " -  currentLastClick " + mCurrentLastClick + " = " + l);
            // Debounce: if the last accepted click was at 1000 ms, a tap at 1250 ms (250 ms gap)
            // is ignored and leaves mCurrentLastClick at 1000, while a tap at 1400 ms is accepted.
            if (l > MIN_CLICK_DELAY_TIME) {
                mCurrentLastClick = System.currentTimeMillis();
                mCaptureBtnCallback.onClick();
                MLog.info(TAG, "click capture");
            }

            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MLog.info(TAG, "onGestureListener onScroll ");
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            MLog.info(TAG, "onGestureListener onFling ");
            // A fling always runs end(), whatever the button status.
            end();
            return false;
        }
    };

    /**
     * Winds down a press at once: the button snaps back to its origin through setX/setY with no
     * settle animation, the status becomes 2, capture state 7 is set and onPressUp is sent. It
     * expects the presenter and callback to be set.
     */
    public final void end() {
        captureBtn.setX(mOriginPoint.x);
        captureBtn.setY(mOriginPoint.y);
        if (recordModel != null) {
            recordModel.mCaptureButtonStatus = 2;
        }
        mHander.removeCallbacksAndMessages(null);
        captureBtn.stopAnimation();
        captureBtn.setDrawListener(null);
        captureBtn.setLoops(1);
        captureBtn.setFillAfter(true);
        captureBtn.startAnimation(new DrawRange(35, 13), true);
        MLog.info(TAG, "captureButton onTouch animation end");
        hasAnimation = false;
        mPresenter.setCaptureState(7);
        mCaptureBtnCallback.onPressUp();
        resetCaptureBarProgress();
        MLog.info(TAG, "set mPresenter capture value " + mPresenter.getCaptureState());
        MLog.info(TAG, "user finger leave touch");
        needLayout = true;
    }

    /**
     * Runs on every button touch: lifts and cancels that happen during a long press end it here,
     * and the event then goes to the GestureDetector.
     */
    private boolean onTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton onTouch " + event.getAction());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger cancels the pending 200 ms long press.
                mHander.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }

        // A cancel ends the long press only while no drag is active; during a drag, onViewReleased
        // handles it instead.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && recordModel != null) {
            if (MotionEvent.ACTION_CANCEL == event.getAction() && recordModel.mCaptureButtonStatus == 1) {
                end();
            }
        }

        if (recordModel != null) {
            // Runs before the GestureDetector sees the lift, so status is already 2 by the time
            // onSingleTapUp could check it.
            if (MotionEvent.ACTION_UP == event.getAction() && recordModel.mCaptureButtonStatus == 1) {
                end();
            }
        }

        // The listener's return value is the GestureDetector's; every shown listener method
        // returns false.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Sets hasAnimation and plays the range from frame 0 with the draw listener attached, so frame
     * 5 hands off to the loop from frame 6.
     */
    public void startPointPress() {
        MLog.info("ruijie", "[captureButton] startPointPress!");
        hasAnimation = true;
        captureBtn.getCurrentFrame();
        captureBtn.stopAnimation();
        captureBtn.setLoops(1);
        captureBtn.setDrawListener(captureBtnAnimationCallback);
        captureBtn.setFillAfter(false);
        captureBtn.startAnimation(new DrawRange(0, 6), false);
    }

    public void stopPointPress() {
        MLog.info("ruijie", "[captureButton] stopPointPress!");
        hasAnimation = false;
        captureBtn.stopAnimation();
        captureBtn.setDrawListener(null);
        captureBtn.setLoops(1);
        captureBtn.setFillAfter(true);
        captureBtn.startAnimation(new DrawRange(0, 6), true);
    }

    public void startLongPress() {
        MLog.info("ruijie", "[captureButton] startLongPress!");

        if (recordModel == null) {
            return;
        }
        // Status 1 marks the long press; tryCaptureView, clampViewPositionVertical, onSingleTapUp
        // and the release paths all check it.
        recordModel.mCaptureButtonStatus = 1;
        captureBtn.stopAnimation();
        captureBtn.setDrawListener(captureBtnAnimationCallback);
        captureBtn.setLoops(1);
        captureBtn.setFillAfter(false);
        captureBtn.startAnimation(new DrawRange(41, 7), false);
    }

    public void stopLongPress() {
        MLog.info("ruijie", "[captureButton] stopLongPress!");
        captureBtn.stopAnimation();
        captureBtn.setDrawListener(null);
        captureBtn.setLoops(1);
        captureBtn.setFillAfter(true);
        captureBtn.startAnimation(new DrawRange(35, 13), true);
    }

    public boolean getCaptureBtnStatus() {
        return hasAnimation;
    }

    public static boolean onLeftMaskTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton mask left onTouch " + event.getAction());
        return false;
    }

    public static boolean onRightMaskTouch(View v, MotionEvent event) {
        MLog.info(TAG, "captureButton mask right onTouch " + event.getAction());
        return false;
    }

    /**
     * Stops the point-press animation only if one is marked as running; the argument is only
     * logged.
     */
    public void ensureStop(boolean next) {
        MLog.info(TAG, "ensureStopPointPressAnimation  - " + hasAnimation + " recordStop " + next);
        if (hasAnimation) {
            stopPointPress();
        }
    }

    /**
     * Starts the point-press animation only if none is marked as running, so repeated calls do not
     * restart it; the argument is only logged.
     */
    public void ensureStart(boolean recordStart) {
        MLog.info(TAG, "ensureStartPointPressAnimation  - " + hasAnimation + " recordStart " + recordStart);
        if (!hasAnimation) {
            startPointPress();
        }
    }

    /**
     * Resetting the last click to 0 lets the next tap pass the debounce check; the model argument
     * is not read.
     */
    public void setModel(ClickModel model) {
        mCurrentLastClick = 0;
    }

    public void setPresenter(RecordPresenter presenter) {
        mPresenter = presenter;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    /**
     * Receives the press events: onClick for a debounced tap, onLongPress once a held press
     * reaches 200 ms, and onPressUp when a long press ends.
     */
    public interface CaptureCallback {
        void onClick();

        void onLongPress();

        void onPressUp();
    }

    public void setOnCaptureBtnPressListener(CaptureCallback callback) {
        mCaptureBtnCallback = callback;
    }

    public CaptureCallback getCaptureBtnCallback() {
        return mCaptureBtnCallback;
    }
}
