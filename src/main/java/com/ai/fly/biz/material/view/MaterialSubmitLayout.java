/*
 * Bottom action button for a material page that switches between a single submit button and a pair
 * of watermark and no-watermark buttons, depending on the purchase state. initView inflates the
 * layout and wires every tappable child. The single button's views report to mSubmitClickListener
 * through onClick, while the pair reports through wrapper listeners to whatever listeners are set
 * later. setSubmitBtnState uses updateSubmitLayout to pick the visible group and fills in labels,
 * prices and icons. setSubmitText supplies the label that the submit and pay states reuse, and
 * refreshes it at once only while currentState is STATUS_SUBMIT.
 */
package com.ai.fly.biz.material.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ai.fly.R;
import com.dralavo.commonutil.util.DisplayUtil;

import java.util.Locale;

public class MaterialSubmitLayout extends FrameLayout implements View.OnClickListener {

    private static final String SUBMIT_TEXT = "submit_text";
    /**
     * State codes accepted by setSubmitBtnState; STATUS_HAD_WATER_PAY has no case of its own there
     * and is shown like STATUS_SUBMIT.
     */
    public static final int STATUS_SUBMIT = 0;
    // 锁定内容未支付
    public static final int STATUS_NEED_PAY = 1;
    // 锁定内容已支付，展示去视频制作页
    public static final int STATUS_HAD_PAY = 2;
    // 水印的价格
    public static final int STATUS_NEED_WATER_PAY = 3;
    // 已经支付水印价格，展示去制作
    public static final int STATUS_HAD_WATER_PAY = 4;
    // 已观看广告
    public static final int STATUS_HAD_SHOW_AD = 5;
    public static final int STATUS_DOWNLOAD = -1;

    public View mSubmitLayout = null;
    public TextView mSubmitTv = null;
    public TextView mDeletePriceTv = null;

    /**
     * Label used by the submit and pay states; it is set only through setSubmitText, which
     * replaces an empty value with the default submit string.
     */
    private String submitBtnText;
    private View.OnClickListener mSubmitClickListener;
    private View.OnClickListener mSubmitWaterListener;
    private View.OnClickListener mSubmitNoWaterlistener;

    private View mSubmitWaterContainer, mSubmitWaterLin, mSubmitNoWaterLin;
    private TextView mSubmitWaterTv, mSubmitNoWaterTv, mSubmitWaterSubTv, mSubmitNoWaterSubTv;

    /**
     * The wrappers read the outer listener field at click time, so setWaterListener and
     * setNoWaterListener may be called any time after inflation, and a click with no listener set
     * does nothing.
     */
    private View.OnClickListener mWaterListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSubmitWaterListener != null) {
                mSubmitWaterListener.onClick(v);
            }
        }
    };

    private View.OnClickListener mNoWaterListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSubmitNoWaterlistener != null) {
                mSubmitNoWaterlistener.onClick(v);
            }
        }
    };

    /**
     * Last state passed to setSubmitBtnState; STATUS_DOWNLOAD until the first call.
     */
    private int currentState = STATUS_DOWNLOAD;

    public MaterialSubmitLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MaterialSubmitLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Being final, this cannot be overridden, so each constructor runs this version. The views
     * found here are used without null checks, so the layout must contain every one of these ids.
     */
    public final void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_edit_btn_item, this, true);
        mSubmitLayout = findViewById(R.id.submit_view);
        mSubmitTv = findViewById(R.id.submit_tv);
        mDeletePriceTv = findViewById(R.id.del_price);
        mSubmitWaterContainer = findViewById(R.id.submit_water_container);
        mSubmitWaterLin = findViewById(R.id.submit_water_btn);
        mSubmitNoWaterLin = findViewById(R.id.submit_no_water_btn);
        mSubmitWaterTv = findViewById(R.id.submit_water_tv);
        mSubmitNoWaterTv = findViewById(R.id.submit_no_water_tv);
        mSubmitWaterSubTv = findViewById(R.id.submit_water_sub_tv);
        mSubmitNoWaterSubTv = findViewById(R.id.submit_no_water_sub_tv);

        mDeletePriceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下滑线
        mDeletePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        mDeletePriceTv.getPaint().setAntiAlias(true);//抗锯齿
        // The struck-through old price starts hidden; only the pay state with a non-empty delPrice
        // shows it.
        mDeletePriceTv.setVisibility(View.GONE);
        mDeletePriceTv.setOnClickListener(this);

        // The label, its container and the struck-through price all route to this view's onClick,
        // and so to the single submit listener.
        mSubmitTv.setOnClickListener(this);
        mSubmitLayout.setOnClickListener(this);
        mSubmitWaterLin.setOnClickListener(mWaterListener);
        mSubmitWaterTv.setOnClickListener(mWaterListener);
        mSubmitWaterSubTv.setOnClickListener(mWaterListener);
        mSubmitNoWaterLin.setOnClickListener(mNoWaterListener);
        mSubmitNoWaterTv.setOnClickListener(mNoWaterListener);
        mSubmitNoWaterSubTv.setOnClickListener(mNoWaterListener);
    }

    @Override
    public void onClick(View v) {
        if (mSubmitClickListener != null) {
            mSubmitClickListener.onClick(v);
        }
    }

    public void setNoWaterListener(OnClickListener l) {
        this.mSubmitNoWaterlistener = l;
    }

    /**
     * 设置按钮状态
     */
    public void setSubmitBtnState(int state, String pay, String delPrice, float price, boolean isHaveLimit) {
        currentState = state;
        // The state is stored first so setSubmitText knows whether it may overwrite the label.
        // Every branch calls updateSubmitLayout before setting text, because that call switches
        // between the single button and the pair and hides the struck-through price.
        switch (state) {
            case STATUS_DOWNLOAD:
                updateSubmitLayout(false);
                String mSbTxt = "";
                if (price == 0) {
                    mSbTxt = getResources().getString(R.string.make_a_video);
                } else if (price > 20) {
                    mSbTxt = getResources().getString(R.string.make_a_video);
                } else {
                    mSbTxt = getResources().getString(R.string.make_a_video);
                }
                mSubmitTv.setText(mSbTxt);
                break;
            case STATUS_NEED_PAY:// 需要支付
                updateSubmitLayout(false);
                // With isHaveLimit the fixed unlock label is used, and the icon and price steps
                // below are skipped.
                if (isHaveLimit) {
                    mSubmitTv.setText(R.string.mv_unlock_and_make);
                    break;
                }
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_need_pay);
                if (drawable != null) {
                    // The icon is sized to 22dp square and placed left of the label;
                    // setCompoundDrawables needs bounds already set on the drawable.
                    drawable.setBounds(0, 0, DisplayUtil.dpToPx(22.0F), DisplayUtil.dpToPx(22.0F));
                    mSubmitTv.setCompoundDrawables(drawable, null, null, null);
                }
                if (!(TextUtils.isEmpty(pay))) {
                    if (!TextUtils.isEmpty(delPrice)) {
                        // The label is followed by the price in a red HTML font. For example, a
                        // submitBtnText of "Unlock" with pay "6" renders as "Unlock ￥6" with the
                        // amount in red, and a delPrice of "9" shows "￥9" struck through.
                        mSubmitTv.setText(Html.fromHtml(String.format(Locale.getDefault(),
                                "%s <font color='#ff0000'>￥%s</font><small>",
                                submitBtnText, pay)));
                        mDeletePriceTv.setVisibility(View.VISIBLE);
                        mDeletePriceTv.setText(String.format("￥%s", delPrice));
                    } else {
                        // Without an old price, the pay string is shown exactly as given, with no
                        // currency sign added.
                        mSubmitTv.setText(Html.fromHtml(String.format(Locale.getDefault(), "%s <font color='#ff0000'>%s</font>",
                                submitBtnText, pay)));
                    }

                } else {
                    // An empty pay string leaves just the plain submit label.
                    mSubmitTv.setText(submitBtnText);
                }
                break;
            case STATUS_HAD_PAY:// 已支付，跳转至视频制作
                updateSubmitLayout(false);
                Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.ic_has_pay);
                if (drawable1 != null) {
                    drawable1.setBounds(0, 0, DisplayUtil.dpToPx(22.0F), DisplayUtil.dpToPx(22.0F));
                    mSubmitTv.setCompoundDrawables(drawable1, null, null, null);
                }
                mSubmitTv.setText(R.string.make_a_video);
                break;
            case STATUS_NEED_WATER_PAY:
                // This shows the watermark pair, and only the no-watermark sub label gets the
                // price: pay "3" becomes "(￥3)". An empty pay keeps whatever that label held
                // before.
                updateSubmitLayout(true);
                if (!TextUtils.isEmpty(pay)) {
                    mSubmitNoWaterSubTv.setText(String.format("(￥%s)", pay));
                }
                break;
            case STATUS_HAD_SHOW_AD:
                updateSubmitLayout(false);
                // Clears any pay or paid icon left from an earlier state.
                mSubmitTv.setCompoundDrawables(null, null, null, null);
                mSubmitTv.setText(getResources().getString(R.string.watch_to_get_video));
                break;
            case STATUS_SUBMIT:
            default:
                updateSubmitLayout(false);
                mSubmitTv.setCompoundDrawables(null, null, null, null);
                mSubmitTv.setText(submitBtnText);
                break;
        }
    }

    public void setSubmitClickListener(View.OnClickListener listener) {
        mSubmitClickListener = listener;
    }

    public void setSubmitText(String text) {
        // An empty or null text falls back to the default submit string, so submitBtnText is
        // non-null after any call.
        if (TextUtils.isEmpty(text)) {
            text = getContext().getString(R.string.video_submit_btn);
        }
        submitBtnText = text;

        // In other states the new label waits until setSubmitBtnState next uses it.
        if (currentState == STATUS_SUBMIT) {
            mSubmitTv.setText(text);
        }
    }

    public void setWaterListener(View.OnClickListener l) {
        this.mSubmitWaterListener = l;
    }

    /**
     * After each call exactly one of the single button and the watermark pair is visible; showing
     * the single button also hides the struck-through price.
     */
    public void updateSubmitLayout(boolean isShowSW) {
        if (isShowSW) {
            mSubmitLayout.setVisibility(View.GONE);
            mSubmitWaterContainer.setVisibility(View.VISIBLE);
        } else {
            mSubmitLayout.setVisibility(View.VISIBLE);
            mSubmitWaterContainer.setVisibility(View.GONE);
            mDeletePriceTv.setVisibility(View.GONE);
        }
    }
}
