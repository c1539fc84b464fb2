/*
 * Binds material items into two-column grid cells. Only item type 1 gets a real layout; other
 * types keep their slot but are made invisible. The constructor fixes the cover image height from
 * the screen width and reads an A/B flag once; both values apply to every cell. For each material
 * cell, binding sets column padding, a hot/new corner badge, a gif/pic badge, the cover image, and
 * a hot count that is shown only when the flag is on and the item is not an ad.
 */
package com.ai.material.pro.ui.home;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ai.fly.base.service.ABTestService;
import com.ai.fly.utils.HotCountFormatter;
import com.ai.fly.utils.PlaceholderColors;
import com.ai.material.proeditorimpl.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.obdelia.webview.util.ImageLoader2;

import tv.athena.core.axis.Axis;

public class ProMaterialHomeListAdapter extends BaseMultiItemQuickAdapter<MaterialItem, BaseViewHolder> {


    /**
     * 内容区图片宽高比
     */
    private static final double ITEM_WIDTH_HEIGHT_RATE = 1.121;
    /**
     * Subscript values from MaterialItem.subscript() that reveal the corner badge.
     */
    private static final int MATERIAL_SUBSCRIPT_HOT = 1;
    private static final int MATERIAL_SUBSCRIPT_NEW = 2;
    /**
     * Cover height in pixels, computed once and applied to every bound cell.
     */
    private int mItemHeight;
    private Activity mContext;
    private boolean isMaterialHotTest;
    private int adMediaViewHeightPx;

    public ProMaterialHomeListAdapter(Activity context) {
        // The adapter starts with no data, and the fragment supplies lists later through
        // setNewData and addData.
        super(null);
        addItemType(1, R.layout.pro_home_material_list_item);
        mContext = context;
        // Two columns share the screen width minus 32dp of total padding, and the height follows
        // the width-to-height rate, rounded. For example, a 1080px screen at density 3 gives (1080
        // - 96) / 2 = 492, then 492 * 1.121 + 0.5 = 552.0, which truncates to 552.
        mItemHeight = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(32.0f)) / 2.0 * ITEM_WIDTH_HEIGHT_RATE + 0.5d);
        adMediaViewHeightPx = DisplayUtil.dipToPixels(90.0f);
        ABTestService abInfo = Axis.Companion.getService(ABTestService.class);
        // If the service or its A/B info is missing, the flag stays false and hot counts stay
        // hidden.
        if (abInfo != null && (abInfo.getCurAbInfo() != null)) {
            isMaterialHotTest =  abInfo.getCurAbInfo().getMaterialHot() == 1;

        }
    }


    @Override
    public void convert(BaseViewHolder helper, MaterialItem item) {
        switch (item.getItemType()) {
            case 1:
                convertMaterialItem(helper, item);
                break;
            default:
                //其他类型的条目仍占一个位置，隐藏处理
                helper.itemView.setVisibility(View.INVISIBLE);
                break;
        }

    }



    private void convertMaterialItem(BaseViewHolder helper, MaterialItem item) {
        long layoutPos = helper.getLayoutPosition();
        Rect rect = new Rect();
        // Column choice rests on layout-position parity, so cells alternate 12dp/4dp and 4dp/12dp
        // horizontal padding to give even outer and inner gutters. Bottom padding stays 0.
        if (layoutPos % 2 == 1) {
            //左列
            rect.left = DisplayUtil.dpToPx(12.0f);
            rect.right = DisplayUtil.dpToPx(4.0f);
        } else {
            //右列
            rect.left = DisplayUtil.dpToPx(4.0f);
            rect.right = DisplayUtil.dpToPx(12.0f);
        }
        rect.top = DisplayUtil.dpToPx(8.0f);
        helper.itemView.setPaddingRelative(rect.left, rect.top, rect.right, rect.bottom);

        ImageView iv = helper.getView(R.id.material_cover_iv);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The height is written into the existing layout params object for this cell's cover
        // image.
        layoutParams.height = mItemHeight;

        // Subscripts 1 and 2 both reveal the same badge view, and any other value hides it. Every
        // branch sets visibility because recycled holders keep their previous state.
        switch (item.subscript()) {
            case MATERIAL_SUBSCRIPT_HOT:
                helper.setVisible(R.id.material_subscript_hot_iv, true);
                break;
            case MATERIAL_SUBSCRIPT_NEW:
                helper.setVisible(R.id.material_subscript_hot_iv, true);
                break;
            default:
                helper.setVisible(R.id.material_subscript_hot_iv, false);
                break;
        }

        helper.setText(R.id.material_title_tv, item.biName);
        String server = item.server;
        // The gif badge shows when the server string contains "gif" or "pic". A null server string
        // hides it.
        if (server != null && server.contains("gif")) {
            helper.setVisible(R.id.material_subscript_gif_iv, true);
        } else if (server != null && server.contains("pic")) {

            helper.setVisible(R.id.material_subscript_gif_iv, true);
        } else {
            helper.setVisible(R.id.material_subscript_gif_iv, false);
        }
        ImageLoader2.with(mContext).load(iv, item.biImg, PlaceholderColors.INSTANCE.randomPlaceholderColor());

        TextView hotView = (TextView) helper.getView(R.id.material_hot_tv);

        // Ads never show a hot count, whatever the A/B flag says.
        boolean isAd = "ad".equals(item.biCateType);
        if (!isMaterialHotTest || isAd) {
            hotView.setVisibility(View.GONE);
        } else {
            hotView.setVisibility(View.VISIBLE);
            hotView.setText(HotCountFormatter.getMessage(item.hot));

        }

    }

}
