/*
 * Binds the category grid. Type 1 items become material cards with a cover, title and badge icons,
 * type 2 items host a native flow ad, and other types are hidden. Cover and ad container heights
 * come from a screen-width calculation done once in the constructor. An ad container keeps its
 * BannerAdLoader as a tag on its child view, so a recycled holder reuses its loader instead of
 * creating a new one.
 */
package com.ai.fly.material.home.category;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.ad.admob.GpAdIds;
import com.ai.fly.material.home.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.util.DisplayUtil;
import com.obdelia.webview.util.ImageLoader2;

import app.ads.AdIdConfig;
import ad.service.AdServiceHolder;
import app.ads2.BannerAdLoader;

public class MaterialCategoryListAdapter extends BaseMultiItemQuickAdapter<MaterialItem, BaseViewHolder> {

    public Activity activity;
    public int coverHeight;

    public static final int adItemLayoutRes = R.layout.home_material_list_ad_item;
    public int adHeight = 0;
    public MaterialCategoryListAdapter(Activity activity) {
        super(null);
        addItemType(1,R.layout.category_material_list_item);
        addItemType(2,R.layout.home_material_list_ad_item);
        this.activity=activity;
        // Half the screen width minus 32dp, scaled by 1.121 and rounded. For example, a 1080px
        // screen at 3x density gives (1080-96)/2*1.121+0.5 = 552.03, so the height is 552.
        int width = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(32)) / 2.0 * 1.121 + 0.5);
        this.coverHeight=width;
        // Height requested for the ad view itself, while the container is later sized to
        // coverHeight.
        this.adHeight=DisplayUtil.dipToPixels(90);
    }



    @Override
    public void convert(BaseViewHolder helper, MaterialItem item) {
        switch (item.getItemType()) {
            case 1:
                convertMaterialItem(helper, item);
                break;
            case 2:
                bindAdItem(helper,item);
                break;
            default:
                // Unknown types are bound invisible, so they still occupy a grid cell.
                helper.itemView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public final void convertMaterialItem(BaseViewHolder helper, MaterialItem item) {
        ImageView coverIv = helper.getView(R.id.material_cover_iv);

        ViewGroup.LayoutParams layoutParams = coverIv.getLayoutParams();
        layoutParams.height = coverHeight;

        // Subscript 1 shows the new badge, 2 shows the hot badge, and anything else hides it. The
        // hide branch matters because holders are reused.
        switch (item.subscript()) {
            case 1:
                helper.setVisible(R.id.material_subscript_hot_iv, true);
                helper.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_new_icon);
                break;
            case 2:
                helper.setVisible(R.id.material_subscript_hot_iv, true);
                helper.setImageResource(R.id.material_subscript_hot_iv, R.drawable.subscript_hot_icon);
                break;
            default:
                helper.setVisible(R.id.material_subscript_hot_iv, false);
                break;
        }
        helper.setText(R.id.material_title_tv,item.biName);
        // "gif" is checked before "pic", so a server value containing both shows the gif icon.
        if (item.server != null && item.server.contains("gif")) {
            helper.setVisible(R.id.material_subscript_gif_iv, true);
            helper.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_gif_icon);
        } else if (item.server != null && item.server.contains("pic")) {
            helper.setVisible(R.id.material_subscript_gif_iv, true);
            helper.setImageResource(R.id.material_subscript_gif_iv, R.drawable.subscript_image_icon);
        } else {
            helper.setVisible(R.id.material_subscript_gif_iv, false);
        }

        ImageLoader2.with(activity).load(coverIv, item.biImg);

    }


    public final void bindAdItem(BaseViewHolder helper, MaterialItem item) {
        GpAdIds admobIds =  AdIdConfig.INSTANCE.getAdmobIds();
        if(admobIds !=null){
            String adId = admobIds.getMaterialCategoryFlowAdId();
            if(!TextUtils.isEmpty(adId)){
                CardView adContainerView = helper.getView(R.id.adContainerView);
                // A reused holder already has an ad child, and its tagged loader is reused so the
                // same container never gets a second loader.
                if (adContainerView.getChildCount() > 0) {
                    // 快速滑动的时候  界面会出现复用

                    Object tag = adContainerView.getChildAt(0).getTag(adItemLayoutRes);
                    loadFlowAd(adId, adContainerView, tag instanceof BannerAdLoader ? (BannerAdLoader) tag : null);
                } else {
                    AdService mAdService = AdServiceHolder.Companion.getInstance().getAdService();
                    // adId was already checked non-empty, so only a missing service stops a new
                    // loader here.
                    if (mAdService != null && adId != null) {
                        BannerAdLoader bannerAdLoader = mAdService.createFlowNativeUnifiedViewLoader();
                        loadFlowAd(adId, adContainerView, bannerAdLoader);
                    }
                }
            }
        }
    }

    /**
     * Creates the ad view from the given loader, sizes the container to coverHeight and tags the
     * view with its loader. loadAd runs even when no view was created.
     */
    public final void loadFlowAd(String adId, CardView adContainerView, BannerAdLoader bannerAdLoader) {
        View  adView = bannerAdLoader.createAdView(activity, ViewGroup.LayoutParams.MATCH_PARENT
                , adHeight, adId, null);
        if(adView !=null){
            ViewGroup.LayoutParams layoutParams = adContainerView.getLayoutParams();
            layoutParams.height = coverHeight;
            adContainerView.setBackgroundResource(R.drawable.material_load_bg);
            adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The key is the ad layout resource id, which bindAdItem reads back to find the loader
            // of a reused container.
            adView.setTag(adItemLayoutRes,bannerAdLoader);
            // A rebound container drops its old ad view, so it holds a single one.
            adContainerView.removeAllViews();
            adContainerView.addView(adView);
        }
        bannerAdLoader.loadAd();
    }

}
