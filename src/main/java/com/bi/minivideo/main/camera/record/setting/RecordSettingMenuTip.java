/*
 * Bubble popup holding a one-line guide text, built in code. Showing it through showArrowTo stores
 * a preference flag and schedules an automatic dismiss 2 s later on the main thread. Every
 * dismissal path removes the pending callback. The constructor casts its first argument to
 * ViewGroup, so that argument must be one, and the text is attached only when it is a
 * BubbleRelativeLayout.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.ScreenUtil;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.yy.mobile.util.pref.CommonPref;

public class RecordSettingMenuTip extends BubblePopupWindow {
    /**
     * Bound to the main looper, so the timed dismiss runs on the UI thread whichever thread shows
     * the popup.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Kept as one Runnable instance so removeCallbacks can match and remove it.
     */
    private Runnable firstDelayDismiss = this::onDelayDismiss;

    public RecordSettingMenuTip(View anchor, BubbleStyle bubbleStyle) {
        super(anchor, bubbleStyle);
        initView((ViewGroup) anchor);
    }

    public final void cancelDelayDismiss() {
        if (handler != null) {
            handler.removeCallbacks(firstDelayDismiss);
        }
    }


    private void onDelayDismiss() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Manual and timed dismissals both pass through here, so no stale callback is left queued.
        cancelDelayDismiss();
    }

    public final void showAndScheduleDismiss() {
        // Marks the guide as shown each time the popup is displayed.
        CommonPref.instance().putBoolean("record_setting_menu_guid", true);
        // Any pending callback on the earlier handler is cancelled before a new Handler replaces it.
        cancelDelayDismiss();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(firstDelayDismiss, 2_000L);
    }

    public void initView(ViewGroup anchor) {
        View contentView = getContentView();
        TextView guidTextView = new TextView(contentView.getContext());
        guidTextView.setTextSize(16f);
        guidTextView.setTextColor(Color.parseColor("#0d0012"));
        guidTextView.setGravity(Gravity.CENTER_VERTICAL| Gravity.CENTER);
        guidTextView.setText("美颜和高级设置在这里噢");
        // The text row is 42dp tall, has 15dp side margins and is aligned to the bottom of its
        // parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ScreenUtil.dpToPx(42f, contentView.getContext()));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.leftMargin = (int) ScreenUtil.dpToPx(15f, contentView.getContext());
        params.rightMargin = (int) ScreenUtil.dpToPx(15f, contentView.getContext());

        // Only a BubbleRelativeLayout gets a fill colour, corner radius and arrow size and
        // receives the text. Any other ViewGroup is left unchanged.
        if (anchor instanceof BubbleRelativeLayout) {
            BubbleRelativeLayout bubbleRelativeLayout = (BubbleRelativeLayout) anchor;
            bubbleRelativeLayout.setFillColor(Color.parseColor("#DB00ffc0"));
            bubbleRelativeLayout.setCornerRadius(ScreenUtil.dpToPx(2f, contentView.getContext()));
            bubbleRelativeLayout.setArrowWidth(ScreenUtil.dpToPx(10f, contentView.getContext()));
            bubbleRelativeLayout.setArrowHeight(ScreenUtil.dpToPx(5f, contentView.getContext()));
            RelativeLayout relativeLayout = new RelativeLayout(contentView.getContext());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ScreenUtil.dpToPx(42f, contentView.getContext()));
            relativeLayout.addView(guidTextView, params);
            bubbleRelativeLayout.addView(relativeLayout, layoutParams);
        }
    }

    @Override
    public void showArrowTo(View target, BubbleStyle.ArrowDirection arrowDirection, int arrowCenterToRight) {
        super.showArrowTo(target, arrowDirection, arrowCenterToRight);
        // super runs first so the popup is on screen before the 2 s timer starts.
        showAndScheduleDismiss();
    }
}
