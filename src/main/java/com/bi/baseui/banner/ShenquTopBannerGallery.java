/*
 * AdGallery subclass that owns a single BannerImageAdapter. setData and addData stop auto scroll,
 * change the adapter's items and then attach the adapter again. getItemInfo reads those items with
 * wrapped indexes.
 */
package com.bi.baseui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yy.mobile.util.log.MLog;

import java.util.List;

public class ShenquTopBannerGallery extends AdGallery {
    private static final String TAG = "ShenquTopBannerGallery";
    private BannerImageAdapter mAdapter;

    public ShenquTopBannerGallery(Context context) {
        super(context);
        mAdapter = new BannerImageAdapter(context);
    }

    public ShenquTopBannerGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new BannerImageAdapter(context);
    }

    public ShenquTopBannerGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new BannerImageAdapter(context);
    }

    public void setData(List<BannerItem> data) {
        // Scrolling stops before the items change. setItems ignores null or empty lists, so those
        // leave the old banners in place.
        endAutoScroll();
        mAdapter.setItems(data);
        setAdapter(mAdapter);
    }

    public void addData(List<BannerItem> data) {
        endAutoScroll();
        mAdapter.addItems(data);
        setAdapter(mAdapter);
        endAutoScroll();
    }

    public List getData() {
        return mAdapter.getItems();
    }

    public BannerItem getItemInfo(int index) {
        List data = getData();
        // Indexes wrap: with 4 items, index 9 gives item 1. An empty list returns null.
        if (data.size() <= 0) {
            return null;
        }
        return (BannerItem) data.get(index % data.size());
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Any throwable from the base long-press handling is logged and swallowed instead of
        // propagated.
        try {
            super.onLongPress(e);
        } catch (Throwable throwable) {
            MLog.info(TAG, "onLongPress exception = " + throwable);
        }
    }
}
