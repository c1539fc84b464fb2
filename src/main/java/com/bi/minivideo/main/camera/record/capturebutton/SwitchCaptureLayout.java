/*
 * A switch between click capture mode and long-press capture mode, with one row, dot and label for
 * each option. The current mode lives in `model`. It is changed by a press on the other option's
 * row, by a horizontal swipe in `onTouchEvent`, or by `switchCapture`, and each of these then
 * calls `moveLeft` or `moveRight`. Those slide both rows together by `moveInstance` pixels in 50
 * ms: leftwards for CLICK, and back to zero translation for LONGPRESS. `selectPosition` repaints
 * the dots and label colours and saves the mode in `CommonPref`. Each `moveLeft` or `moveRight`
 * also reports the mode to `OnChoiceModelListener`.
 */
package com.bi.minivideo.main.camera.record.capturebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class SwitchCaptureLayout extends RelativeLayout {

    private static final String TAG = "SwitchCaptureBtn";

    private RelativeLayout mClickCaptureModel;
    private RelativeLayout mLongPressCaptureModel;
    private ImageView mClickPoint;
    private ImageView mLongPressPoint;
    private TextView mClickTv;
    private TextView mLongPressTv;
    /**
     * click_capture_model 的宽度加左边距，即平移距离
     */
    private int moveInstance;
    private View mask;

    private OnChoiceModelListener mChoicModelListener;
    private int mTouchSlop;                                 // 认定为移动的最小距离
    private float downPointX;                               // 按下的坐标
    private float upPointX;                                 // 滑动结束的坐标
    /**
     * Current mode. It is null until `setClickModel`, `initSwitchCapture` or a switch sets it.
     * While it is null no touch path switches modes, and `callChoiceModelListener` and
     * `selectPosition` do nothing.
     */
    private ClickModel model;

    public interface OnChoiceModelListener {

        /**
         * 拍摄模式变化回调
         */
        void onChoiceModelChanged(ClickModel model);
    }

    /**
     * Re-sends the stored mode to the listener without animating or repainting. It is skipped when
     * either the listener or the mode is unset.
     */
    public void callChoiceModelListener() {
        if (mChoicModelListener != null && model != null) {
            mChoicModelListener.onChoiceModelChanged(model);
        }
    }

    public SwitchCaptureLayout(Context context) {
        this(context, null);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @Title: SwitchCaptureLayout
     * @Description: 自定义View定义构造方法 三个参数的构造方法有默认style
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SwitchCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true the inflated children are added to this layout and the returned
        // view is this layout, so `initViews` finds them here.
        View view = LayoutInflater.from(context).inflate(R.layout.switch_capture_layout, this, true);
        initViews(view);

        ViewConfiguration configuration = ViewConfiguration.get(context);

        // Minimum horizontal travel, in pixels, before `onTouchEvent` treats a press and release
        // as a swipe.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * @Title: initViews
     * @Description: 初始化控件
     * @param view
     */
    public final void initViews(View view) {
        mClickCaptureModel = (RelativeLayout) view.findViewById(R.id.click_capture_model);
        mLongPressCaptureModel = (RelativeLayout) view.findViewById(R.id.long_press_capture_model);
        mClickPoint = (ImageView) view.findViewById(R.id.click_capture_point);
        mLongPressPoint = (ImageView) view.findViewById(R.id.long_press_capture_point);
        mClickTv = (TextView) mClickCaptureModel.findViewById(R.id.click_capture_tv);
        mLongPressTv = (TextView) mLongPressCaptureModel
                .findViewById(R.id.long_press_capture_tv);


        LayoutParams layoutParams = (LayoutParams) mClickCaptureModel.getLayoutParams();
        // This is computed before any layout pass, from a fixed 55 dp plus the row's left margin.
        // `onLayout` overwrites it with the measured width plus margin on every layout. For
        // example, at density 2 with a 10 px margin the value is 110 + 10 = 120.
        moveInstance = (int) (ResolutionUtils.convertDpToPixel(55, getContext()) + layoutParams.leftMargin);

        // A press on the click row switches modes only in LONGPRESS. In CLICK mode it returns
        // false, so the event goes on to normal handling.
        mClickCaptureModel.setOnTouchListener((view12, event) -> onClickCaptureTouch(view12, event));

        mLongPressCaptureModel.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This mirrors the click row. A press on the long-press row in CLICK mode sets the
                // model before `moveRight`, so the listener receives the new mode.
                if (event.getAction() == MotionEvent.ACTION_DOWN && model == ClickModel.CLICK) {
                    model = ClickModel.LONGPRESS;
                    moveRight();
                    selectPosition();
                    return true;
                }
                return false;
            }
        });

    }

    private boolean onClickCaptureTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && model == ClickModel.LONGPRESS) {
            model = ClickModel.CLICK;
            moveLeft();
            selectPosition();
            MLog.info(TAG, "Click");
            return true;
        }
        return false;
    }

    public void initMoveLeft() {
        MLog.info(TAG, "move to left " + model + " moveInstance " + moveInstance);

        // Posted, so the snap runs later on the UI queue. It places both rows at `-moveInstance`
        // without animation, callback or repaint, and leaves `model` unchanged.
        post(() -> resetPosition());
    }

    /**
     * 恢复到左边的位置
     */
    private void resetPosition() {
        mClickCaptureModel.setTranslationX(-moveInstance);
        mLongPressCaptureModel.setTranslationX(-moveInstance);
    }

    /**
     * CLICK posts the leftward slide but repaints at once. LONGPRESS only repaints, because zero
     * translation is already the long-press position. Null or any other value changes nothing.
     */
    public void initSwitchCapture(ClickModel clickModel) {
        if (clickModel == ClickModel.CLICK) {
            model = ClickModel.CLICK;
            post(this::moveLeft);
            selectPosition();
        } else if (clickModel == ClickModel.LONGPRESS) {
            model = ClickModel.LONGPRESS;
            selectPosition();
        }
    }

    /**
     * @Title: moveLeft
     * @Description: 切换到点击模式--向左平移动画
     */
    public void moveLeft() {
        MLog.info(TAG, "move to left " + model + " moveInstance " + moveInstance);

        // Animates from 0 to `moveInstance` and applies the negated value, so with `moveInstance`
        // 120 the rows go from 0 to -120. It always starts from 0, whatever the current
        // translation. When the last frame lands on the end value it repaints via
        // `selectPosition`, which is how swipes get their repaint.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, moveInstance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mClickCaptureModel.setTranslationX(-value);
                mLongPressCaptureModel.setTranslationX(-value);
                if (moveInstance == value) {
                    selectPosition();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();
        MLog.info(TAG, "moveLeft ");

        // The listener fires right after the animation starts, not when it ends. It gets whatever
        // `model` holds, so every caller sets `model` before calling here.
        if (mChoicModelListener != null) {
            mChoicModelListener.onChoiceModelChanged(model);
        }

    }

    /**
     * @Title: moveRight
     * @Description: 切换到长按模式--向右平移动画
     */
    public void moveRight() {
        MLog.info(TAG, "move to right " + model + " moveInstance " + moveInstance);

        // The reverse slide, from `-moveInstance` to 0. The final frame at 0 triggers
        // `selectPosition`.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-moveInstance, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                mClickCaptureModel.setTranslationX(value);
                mLongPressCaptureModel.setTranslationX(value);
                if (0 == value) {
                    selectPosition();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();
        MLog.info(TAG, "moveRight ");

        if (mChoicModelListener != null) {
            mChoicModelListener.onChoiceModelChanged(model);
        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LayoutParams layoutParams = (LayoutParams) mClickCaptureModel.getLayoutParams();
        // Recomputed on every layout from the row's real width, so later slides use the laid-out
        // distance.
        moveInstance = mClickCaptureModel.getWidth() + layoutParams.leftMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (MotionEvent.ACTION_DOWN == action) {
            downPointX = event.getX();

            MLog.info(TAG, "down " + downPointX);

        } else if (MotionEvent.ACTION_UP == action) {
            upPointX = event.getX();

            MLog.info(TAG, "up " + upPointX);

            // A swipe whose up point is more than the slop left of its down point switches CLICK
            // to LONGPRESS. A swipe the same distance to the right switches LONGPRESS to CLICK.
            // Example with slop 16: down at 200 and up at 150 gives 50 > 16, so the mode becomes
            // LONGPRESS.
            if (downPointX - upPointX > mTouchSlop && model == ClickModel.CLICK) {
                model = ClickModel.LONGPRESS;
                moveRight();
            } else if (downPointX - upPointX < 0 &&
                    Math.abs(downPointX - upPointX) > mTouchSlop &&
                    model == ClickModel.LONGPRESS) {
                model = ClickModel.CLICK;
                moveLeft();
            }
        }
        // Returning true for every event, including the down, keeps the up event coming to this
        // view.
        return true;
    }

    /**
     * @Title: selectPosition
     * @Description: 设置点击选择的点和字体颜色
     */
    public void selectPosition() {
        // The choice is persisted under "RecordClickModel" as "CLICK" or "LONG_PRESS"; a null mode
        // writes nothing.
        if (model == ClickModel.CLICK) {
            mClickPoint.setVisibility(View.VISIBLE);
            mClickTv.setTextColor(Color.WHITE);
            mLongPressPoint.setVisibility(View.GONE);
            mLongPressTv.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            CommonPref.instance().putString("RecordClickModel", "CLICK");
        } else if (model == ClickModel.LONGPRESS) {
            mClickPoint.setVisibility(View.GONE);
            mClickTv.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            mLongPressPoint.setVisibility(View.VISIBLE);
            mLongPressTv.setTextColor(Color.WHITE);
            CommonPref.instance().putString("RecordClickModel", "LONG_PRESS");
        }
    }


    /**
     * Acts only when the requested mode differs from the current one; asking for the current mode
     * does nothing.
     */
    public void switchCapture(ClickModel click) {
        if (click == ClickModel.CLICK) {
            if (model == ClickModel.LONGPRESS) {
                model = ClickModel.CLICK;
                moveLeft();
                selectPosition();
            }
        } else if (click == ClickModel.LONGPRESS &&
                model == ClickModel.CLICK) {
            model = ClickModel.LONGPRESS;
            moveRight();
            selectPosition();
        }
    }


    public void setChoiceModelListener(OnChoiceModelListener mChoicModelListener) {
        this.mChoicModelListener = mChoicModelListener;
    }

    /**
     * Only stores the mode: no slide, repaint, persistence or listener call.
     */
    public void setClickModel(ClickModel clickModel) {
        model = clickModel;
    }
}
