/*
 * Speed picker bar with five text slots from most slow to most fast. Each slot's click handler
 * calls selectSpeed with preset values and reports a statistic code from "1" to "5". setSpeedMode
 * makes the same selection from code, with success false and no report. selectSpeed restyles the
 * slots and notifies the listener, but only when a listener is set. disaleIndexs, enableAllIndexs,
 * enable and disable control which slots can be clicked and how faded they look.
 */
package com.bi.minivideo.main.camera.record.speedbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.statistic.RecordHiido;

import java.util.ArrayList;

public class SpeedSelectorBar extends FrameLayout {

    /**
     * These are selection indices from 0 to 4 passed as index; disaleIndexs instead takes the
     * recordSpeedRate values from -2 to 2.
     */
    public static final int MORE_SLOW = 0, SLOW = 1, STANDARD = 2,
            FAST = 3, MORE_FAST = 4;

    /**
     * In every call in this class, showRecordSpeedToast is the reciprocal of playRate, for example
     * 4 with 0.25 or 0.5 with 2.
     */
    public interface OnSpeedChangeListener {
        /**
         *
         * @param index 速度档位
         * @param success 是否由点击触发
         * @param extra 速度提示文案
         * @param showRecordSpeedToast 速度系数
         * @param playRate 速度倍率
         * @param recordSpeedRate 速度档位值（-2 到 2）
         */
        void onSpeedChanged(
                int index, boolean success, String extra, float showRecordSpeedToast, float playRate, int recordSpeedRate);
    }

    private Context mContext;
    private TextView mMoreSlow, mSlow, mStandard, mFast, mMoreFast;
    private OnSpeedChangeListener onSpeedChange;

    public SpeedSelectorBar(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public SpeedSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public void setOnSpeedChange(OnSpeedChangeListener onSpeedChange) {
        this.onSpeedChange = onSpeedChange;
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.speed_selector_bar, this);
        // The font is loaded from assets once per inflation and shared by all five slots.
        Typeface dinTypeFace = Typeface.createFromAsset(getContext().getAssets(), "DinPro-Condensed.otf");
        mMoreSlow = findViewById(R.id.video_more_slow);
        mMoreSlow.setTypeface(dinTypeFace);
        mMoreSlow.setOnClickListener(this::onMoreSlowClick);
        mSlow = findViewById(R.id.video_slow);
        mSlow.setTypeface(dinTypeFace);
        mSlow.setOnClickListener(this::onSlowClick);
        mStandard = findViewById(R.id.video_standard);
        mStandard.setTypeface(dinTypeFace);
        mStandard.setOnClickListener(this::onStandardClick);
        mFast = findViewById(R.id.video_fast);
        mFast.setTypeface(dinTypeFace);
        mFast.setOnClickListener(this::onFastClick);
        mMoreFast = findViewById(R.id.video_more_fast);
        mMoreFast.setTypeface(dinTypeFace);
        mMoreFast.setOnClickListener(this::onMoreFastClick);
    }

    private void onMoreSlowClick(View v) {
        // For the 0.25x slot, showRecordSpeedToast is 4, playRate is 0.25 and recordSpeedRate is
        // -2, and the statistic code is "1".
        selectSpeed(mMoreSlow, MORE_SLOW, true, "0.25x ", 4, 0.25f, -2);
        RecordHiido.reportSpeedChange("1");
    }

    private void onSlowClick(View v) {
        selectSpeed(mSlow, SLOW, true, "0.5x ", 2, 0.5f, -1);
        RecordHiido.reportSpeedChange("2");
    }

    private void onStandardClick(View v) {
        // The standard slot passes an empty extra string and 1 for both factors.
        selectSpeed(mStandard, STANDARD, true, "", 1, 1f, 0);
        RecordHiido.reportSpeedChange("3");
    }

    private void onFastClick(View v) {
        // In the fast slots the two factors swap places: 0.5 is passed as showRecordSpeedToast and
        // 2 as playRate.
        selectSpeed(mFast, FAST, true, "2x ", 0.5f, 2, 1);
        RecordHiido.reportSpeedChange("4");
    }

    private void onMoreFastClick(View v) {
        selectSpeed(mMoreFast, MORE_FAST, true, "4x ", 0.25f, 4, 2);
        RecordHiido.reportSpeedChange("5");
    }

    /**
     * 禁用指定档位，其余档位恢复可用
     *
     */
    public void disaleIndexs(ArrayList<Integer> disaleIndexs) {
        // Keys are recordSpeedRate values; for example, [-2, 2] dims and locks the most slow and
        // most fast slots and re-enables the other three. Values outside -2 to 2 are ignored.
        if(disaleIndexs != null && !disaleIndexs.isEmpty()) { // 不可用的索引集为空时不做处理
            ArrayList<View> available = new ArrayList<>(); // 可用的索引集
            available.add(mMoreSlow);
            available.add(mSlow);
            available.add(mStandard);
            available.add(mFast);
            available.add(mMoreFast);

            for (Integer index : disaleIndexs) {
                if (index == -2) {
                    mMoreSlow.setClickable(false);
                    mMoreSlow.setAlpha(0.4f);
                    available.remove(mMoreSlow);
                } else if (index == -1) {
                    mSlow.setClickable(false);
                    mSlow.setAlpha(0.4f);
                    available.remove(mSlow);
                } else if (index == 0) {
                    mStandard.setClickable(false);
                    mStandard.setAlpha(0.4f);
                    available.remove(mStandard);
                } else if (index == 1) {
                    mFast.setClickable(false);
                    mFast.setAlpha(0.4f);
                    available.remove(mFast);
                } else if (index == 2) {
                    mMoreFast.setClickable(false);
                    mMoreFast.setAlpha(0.4f);
                    available.remove(mMoreFast);
                }
            }

            // Slots left off the list are explicitly made clickable and opaque again, undoing the
            // effect of an earlier call.
            if (!available.isEmpty()) {
                for (View view : available) {
                    view.setClickable(true);
                    view.setAlpha(1f);
                }
            }
        }
    }

    /**
     * Unlike enable, this also restores each slot's alpha, which disaleIndexs may have lowered to
     * 0.4.
     */
    public void enableAllIndexs() {
        mMoreSlow.setClickable(true);
        mMoreSlow.setAlpha(1f);
        mSlow.setClickable(true);
        mSlow.setAlpha(1f);
        mStandard.setClickable(true);
        mStandard.setAlpha(1f);
        mFast.setClickable(true);
        mFast.setAlpha(1f);
        mMoreFast.setClickable(true);
        mMoreFast.setAlpha(1f);
    }

    /**
     * This restores the bar's own alpha and every slot's clickability, but not per-slot alpha set
     * by disaleIndexs.
     */
    public void enable() {
        setAlpha(1f);
        setClickable(true);
        mMoreSlow.setClickable(true);
        mSlow.setClickable(true);
        mStandard.setClickable(true);
        mFast.setClickable(true);
        mMoreFast.setClickable(true);
    }

    public void disable() {
        // The click is sent through the standard slot's listener, so the listener receives success
        // true and the statistic code "3" is reported.
        mStandard.callOnClick();
        setAlpha(0.4f);
        setClickable(false);
        mMoreSlow.setClickable(false);
        mSlow.setClickable(false);
        mStandard.setClickable(false);
        mFast.setClickable(false);
        mMoreFast.setClickable(false);
    }

    /**
     * Indices outside 0 to 4 change nothing.
     */
    public void setSpeedMode(int index) {
        if (index == MORE_SLOW) {
            selectSpeed(mMoreSlow, MORE_SLOW, false, null, 4, 0.25f, -2);
        } else if (index == SLOW) {
            selectSpeed(mSlow, SLOW, false, null, 2, 0.5f, -1);
        } else if (index == STANDARD) {
            selectSpeed(mStandard, STANDARD, false, null, 1, 1f, 0);
        } else if (index == FAST) {
            selectSpeed(mFast, FAST, false, null, 0.5f, 2, 1);
        } else if (index == MORE_FAST) {
            selectSpeed(mMoreFast, MORE_FAST, false, null, 0.25f, 4, 2);
        }
    }

    public final void selectSpeed(
            TextView speedView, int index, boolean success, String extra,
            float showRecordSpeedToast, float playRate, int recordSpeedRate) {
        // Without a listener, the slot styles are not updated either.
        if (onSpeedChange != null) {
            resetTextStyles();
            updateTextStyle(speedView, true);
            onSpeedChange.onSpeedChanged(index, success, extra, showRecordSpeedToast, playRate, recordSpeedRate);
        }
    }

    public final void resetTextStyles() {
        // 重置所有 TextView，使其未选中时为常规样式
        updateTextStyle(mMoreSlow, false);
        updateTextStyle(mSlow, false);
        updateTextStyle(mStandard, false);
        updateTextStyle(mFast, false);
        updateTextStyle(mMoreFast, false);
    }

    public final void updateTextStyle(TextView textView, boolean selected) {
        // Unselected text is white with 0xcc alpha, and the SP size call below replaces the
        // earlier size, leaving 18sp when selected and 15sp otherwise.
        textView.setTextColor(selected ? getResources().getColor(R.color.common_orange_theme_color) : Color.parseColor("#ccffffff"));
        textView.setTextSize(selected ? 17 : 15);
        textView.getPaint().setFakeBoldText(selected);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 15);
    }

}
