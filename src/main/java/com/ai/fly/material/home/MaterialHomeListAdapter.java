/*
 * Binds a two-column grid of materials and native ads, where each MaterialItem's item type picks
 * the layout: type 1 is a material card and type 2 an ad card. Material cards get side padding
 * mirrored by position, a cover of fixed height, corner badges and an optional hot count gated by
 * an A/B flag. Ad cards choose an ad unit ID by rotating over getAdIds. bindAdView then puts the
 * loader's view into the card's CardView and tags it, so a recycled card reuses the same
 * BannerAdLoader. coverHeight is computed once in the constructor and used by both card kinds.
 */
package com.ai.fly.material.home;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ad.admob.GpAdIds;
import com.ai.fly.base.service.ABTestService;
import com.ai.fly.utils.HotCountFormatter;
import com.ai.fly.utils.PlaceholderColors;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.util.DisplayUtil;
import com.obdelia.webview.util.ImageLoader2;

import java.util.ArrayList;

import app.ads.AdIdConfig;
import ad.service.AdServiceHolder;
import app.ads2.BannerAdLoader;
import app.log.Logger;
import tv.athena.core.axis.Axis;

public class MaterialHomeListAdapter extends BaseMultiItemQuickAdapter<MaterialItem, BaseViewHolder> {

    /**
     * Context for image loading and ad view creation; held for the adapter's lifetime.
     */
    public Activity activity;

    /**
     * Stays false unless the A/B service reports materialHot == 1 at construction.
     */
    public boolean hotEnabled;
    public int coverHeight;
    public int adWidth;

    /**
     * Doubles as the View tag key for the BannerAdLoader. View.setTag(int, Object) needs a
     * resource ID as key, which a layout ID is.
     */
    public final static int adItemLayout = R.layout.home_material_list_ad_item;

    /**
     * Filled lazily by getAdIds and then never refilled while it holds entries.
     */
    public ArrayList<String> adIds;

    /**
     * Reused for every ad log line and cleared before each one, so messages never pile up.
     */
    public StringBuilder logBuilder = new StringBuilder();

    public MaterialHomeListAdapter(Activity activity) {
        // Starts with no data; items arrive later through the base adapter.
        super(null);
        addItemType(1, R.layout.home_material_list_item);
        addItemType(2, R.layout.home_material_list_ad_item);
        this.activity = activity;

        // Two columns share the screen width less 32dp, and the cover is 1.121 times a column's
        // width, rounded by +0.5. Example: a 1080px screen at density 3 gives (1080 - 96) / 2 =
        // 492, then 492 * 1.121 + 0.5 = 552.03, so the height is 552px.
        coverHeight = (int) (((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(32)) / 2.0) * 1.121 + 0.5);

        // Ad view width passed to createAdView: 90dp in pixels.
        adWidth = DisplayUtil.dipToPixels(90);

        ABTestService service = Axis.Companion.getService(ABTestService.class);
        // Missing service or A/B info leaves the hot count off.
        if (service != null && service.getCurAbInfo() != null) {
            hotEnabled = (service.getCurAbInfo()).getMaterialHot() == 1;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, MaterialItem item) {

        // Any type other than 1 or 2 hides the cell but keeps its space in the grid.
        switch (item.getItemType()) {
            case 1:
                convertMaterialItem(helper, item);
                break;
            case 2:
                convertAdItem(helper, item);
                break;
            default:
                helper.itemView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 处理封面，小图标，标题、热度等显示
     */
    public final void convertMaterialItem(BaseViewHolder helper, MaterialItem wrapperItem) {

        long layoutPosition = helper.getLayoutPosition();

        Rect outRect = new Rect();

        // Odd positions get 12dp start and 4dp end, even positions the mirror, so the outer edge
        // of each column is wider than the gap between cards. Bottom stays 0 from the new Rect.
        if (layoutPosition % 2 == 1) {
            outRect.left = DisplayUtil.dpToPx(12);
            outRect.right = DisplayUtil.dpToPx(4);
        } else {
            outRect.left = DisplayUtil.dpToPx(4);
            outRect.right = DisplayUtil.dpToPx(12);
        }
        outRect.top = DisplayUtil.dpToPx(8);

        // Relative padding, so left and right become start and end in right-to-left layouts.
        helper.itemView.setPaddingRelative(outRect.left, outRect.top, outRect.right, outRect.bottom);

        ImageView imageView = helper.getView(R.id.material_cover_iv);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Edits the existing params object in place so every cover has the shared height.
        params.height = coverHeight;

        // The new (1) and hot (2) badges share one ImageView. The default branch hides it because
        // recycled holders may still show a badge from an earlier item.
        switch (wrapperItem.subscript()) {
            case 1:
                int subscriptNewIvId = R.id.material_subscript_hot_iv;
                helper.setVisible(subscriptNewIvId, true);
                helper.setImageResource(subscriptNewIvId, R.drawable.subscript_new_icon);
                break;
            case 2:
                int subscriptHotIvId = R.id.material_subscript_hot_iv;
                helper.setVisible(subscriptHotIvId, true);
                helper.setImageResource(subscriptHotIvId, R.drawable.subscript_hot_icon);
                break;
            default:
                helper.setVisible(R.id.material_subscript_hot_iv, false);
                break;
        }

        helper.setText(R.id.material_title_tv, wrapperItem.biName);

        // 显示 gif 或 pic
        if (wrapperItem.server != null && wrapperItem.server.contains("gif")) {
            int subscriptGifIvId = R.id.material_subscript_gif_iv;
            helper.setVisible(subscriptGifIvId, true);
            helper.setImageResource(subscriptGifIvId, R.drawable.subscript_gif_icon);
        } else if (wrapperItem.server != null && wrapperItem.server.contains("pic")) {
            int subscriptPicIvId = R.id.material_subscript_gif_iv;
            helper.setVisible(subscriptPicIvId, true);
            helper.setImageResource(subscriptPicIvId, R.drawable.subscript_image_icon);
        } else {
            helper.setVisible(R.id.material_subscript_gif_iv, false);
        }

        // A random placeholder color shows while the cover loads.
        ImageLoader2.with(activity)
                .load(imageView, wrapperItem.biImg, PlaceholderColors.INSTANCE.randomPlaceholderColor());

        TextView hotTv = helper.getView(R.id.material_hot_tv);

        // 判断是否是广告
        boolean isAdCategory = "ad".equals(wrapperItem.biCateType);

        // Ad-category materials never show a hot count, even with the flag on.
        if (hotEnabled && !isAdCategory) {
            hotTv.setVisibility(View.VISIBLE);
            hotTv.setText(HotCountFormatter.getMessage(wrapperItem.hot));
        } else {
            hotTv.setVisibility(View.GONE);
        }
    }

    /**
     * 处理广告显示
     */
    public final void convertAdItem(BaseViewHolder helper, MaterialItem adItem) {
        // Same mirrored padding as material cards, so ads line up in the grid.
        int layoutPosition = helper.getLayoutPosition();
        Rect outRect = new Rect();
        if (layoutPosition % 2 == 1) {
            outRect.left = DisplayUtil.dpToPx(12);
            outRect.right = DisplayUtil.dpToPx(4);
        } else {
            outRect.left = DisplayUtil.dpToPx(4);
            outRect.right = DisplayUtil.dpToPx(12);
        }
        outRect.top = DisplayUtil.dpToPx(8);

        helper.itemView.setPaddingRelative(outRect.left, outRect.top, outRect.right, outRect.bottom);

        ArrayList<String> adIds = getAdIds();
        // With no ad IDs the card keeps whatever its container already holds.
        if (adIds.isEmpty()) return;

        // 根据位置轮换选取广告 ID
        int realAdIndex = 1;
        // Position 0 maps to 1; other positions map to (position + 4) % 10, and that value is
        // wrapped by the list size. Example: position 7 with three IDs gives 11 % 10 = 1, then 1 %
        // 3 = 1; position 6 gives 0, so the first ID.
        if (layoutPosition > 0) {
            realAdIndex = (layoutPosition + 4) % 10;
        }
        int adIdIndex = realAdIndex % adIds.size();
        String adId = adIds.get(adIdIndex);

        logBuilder.setLength(0);
        logBuilder.append("adListSize: ").append(adIds.size()).append(", ")
                .append("realAdIndex: ").append(realAdIndex).append(", ")
                .append("adIdIndex: ").append(adIdIndex).append(", ")
                .append("adId: ").append(adId);
        Logger.debug("MaterialHomeListAdapter", logBuilder.toString());
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        CardView adContainerView = helper.getView(R.id.adContainerView);
        // A recycled container carries its loader as a tag on its first child, so it is reused
        // instead of creating another.
        if (adContainerView.getChildCount() > 0) {
            BannerAdLoader adLoader = null;
            Object tag = adContainerView.getChildAt(0).getTag(adItemLayout);
            if (tag instanceof BannerAdLoader) {
                adLoader = (BannerAdLoader) tag;
            }
            bindAdView(adId, adContainerView, adLoader);
        } else {
            // A fresh container gets a new loader from the ad service. Nothing is bound when the
            // service is absent.
            AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
            if (adService != null && adId != null) {
                bindAdView(adId, adContainerView, adService.createFlowNativeUnifiedViewLoader());
            }
        }
    }

    /**
     * Returns the shared field itself. It is filled only while empty: the single flow ID first,
     * then the ID list, so later config changes are not picked up once it has entries. Empty or
     * null config entries are skipped.
     */
    public final ArrayList<String> getAdIds() {
        if (adIds == null) {
            adIds = new ArrayList<>();
        }
        GpAdIds ids = AdIdConfig.INSTANCE.getAdmobIds();
        if (adIds.isEmpty() && ids != null) {
            if (!TextUtils.isEmpty(ids.getHomeMaterialFlowAdId())) {
                adIds.add(ids.getHomeMaterialFlowAdId());
            }
            if (ids.getHomeMaterialFlowAdList() != null && !ids.getHomeMaterialFlowAdList().isEmpty()) {
                adIds.addAll(ids.getHomeMaterialFlowAdList());
            }
        }
        return adIds;
    }

    public final void bindAdView(String adId, CardView view, BannerAdLoader adLoader) {
        // The view may be null; loadAd still runs below either way.
        View adView = adLoader.createAdView(activity, -1, adWidth, adId, null);
        if (adView != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The ad card takes the cover height, so ads and materials share a row height.
            layoutParams.height = coverHeight;
            view.setBackgroundResource(R.drawable.material_load_bg);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Tags the view with its loader so convertAdItem can find it when the holder is
            // reused.
            adView.setTag(adItemLayout, adLoader);
            // Old children are removed first, so a recycled container holds a single ad view.
            view.removeAllViews();
            view.addView(adView);
        }
        adLoader.loadAd();
    }
}
