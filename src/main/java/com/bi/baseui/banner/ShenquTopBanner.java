/*
 * Composite banner view that inflates a gallery and a row of radio-button dots. It gives the
 * gallery a copy of the banner list and keeps the checked dot in step with the selected gallery
 * position. initView runs from every constructor, so the gallery and the dot group exist before
 * setData or the scroll methods are called. setData builds one dot per item and checks the first.
 * The selection listener then maps each gallery position onto a dot by modulo.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.R;
import com.yy.mobile.ui.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ShenquTopBanner extends RelativeLayout {

    /**
     * Gallery flip interval in milliseconds.
     */
    private static final int THREE_SECOND_DURATION = 3000;
    private ShenquTopBannerGallery mGallery;
    private RadioGroup mRadios;
    private AdapterView.OnItemSelectedListener mListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selection events that arrive before data is set, or with an empty list, are dropped
            // so that the modulo below never divides by zero.
            if (mGallery.getData() == null || mGallery.getData().size() <= 0 || mData.isEmpty()) {
                return;
            }
            BannerItem item = mData.get(position % mData.size());

            //设置当前位置的圆点
            mRadios.check(mRadios.getChildAt(position % mGallery.getData().size()).getId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Local copy of the last list passed to setData. setData clears and refills it instead of
     * keeping the caller's list.
     */
    private List<BannerItem> mData = new ArrayList<BannerItem>();

    public ShenquTopBanner(Context context) {
        super(context);
        initView();
    }

    public ShenquTopBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShenquTopBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void startAutoScroll() {
        // A single banner is not flipped, which matches setData hiding the dots for one item.
        if (mData.size() > 1) {
            mGallery.startAutoScroll();
        }
    }

    public void endAutoScroll() {
        mGallery.endAutoScroll();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_shenqu_square_banner, this, true);
        mGallery = (ShenquTopBannerGallery) findViewById(R.id.banner_gallery);
        mRadios = (RadioGroup) findViewById(R.id.banner_radiogroup);
        RelativeLayout.LayoutParams mRadioParams = (LayoutParams) mRadios.getLayoutParams();
        // Lifts the dots above the bottom edge by 3.2 percent of the screen's shorter side.
        mRadioParams.bottomMargin = ScreenUtils.getInstance().percentOfShortSide(0.032f);
        mRadios.setLayoutParams(mRadioParams);
        mGallery.setFlipInterval(THREE_SECOND_DURATION);
        mGallery.setOnItemSelectedListener(mListener);
    }

    public List<BannerItem> getData() {
        return mData;
    }

    public boolean isFlipping() {
        return mGallery.isFlipping();
    }

    public void setData(List<BannerItem> data) {
        // A list equal element by element to the current one is skipped, so sending the same
        // banners again keeps the current position and dots. A null list is also ignored.
        if (!mData.equals(data)) {
            if (data != null) {
                mData.clear();
                mData.addAll(data);
                if (mRadios != null) {
                    // Hides the dots when there is one item or none.
                    if (mData.size() <= 1) {
                        mRadios.setVisibility(GONE);
                    } else {
                        mRadios.setVisibility(VISIBLE);
                    }
                }
                mGallery.setData(data);
                addRadioButtons(data);
                // Checks the first dot for the new list. An empty list leaves no dot to check.
                if (mRadios.getChildCount() > 0) {
                    mRadios.check(mRadios.getChildAt(0).getId());
                }
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mGallery.setOnItemClickListener(listener);
    }

    public final void addRadioButtons(List<BannerItem> data) {
        mRadios.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setPadding(6, 6, 6, 6);
            // Ids count up from a fixed base, so each dot has a distinct id for RadioGroup.check.
            radioButton.setId(0x1234 + i);
            radioButton.setButtonDrawable(getContext().getResources()
                    .getDrawable(R.drawable.shenqu_top_banner_selector));
            mRadios.addView(radioButton, createRadioLayoutParams());
        }
    }

    /**
     * Each dot is a 6 dp square with a 6 dp gap to its right.
     */
    public final RadioGroup.LayoutParams createRadioLayoutParams() {
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dip2px(getContext(), 6.0f),
                DensityUtil.dip2px(getContext(), 6.0f));
        params.rightMargin = DensityUtil.dip2px(getContext(), 6.0f);
        return params;
    }

}
