/*
 * Multi-type adapter for a two-column video feed of MomentWrap items. Types 0 and 1 render video
 * and operation-ad cells through bindVideo, with cover heights taken from the video's aspect
 * ratio. Type 2 hosts a native flow ad whose view is created once per container and whose loader
 * is reloaded on every bind. momIds and adKeys mirror the keys of the current data: setNewData
 * rebuilds them, and mergeNewData hands them, with the current list, to
 * MomentFeedHelper.mergeMomentList.
 */
package com.ai.fly.video.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.admob.GpAdIds;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.utils.PlaceholderColors;
import com.ai.fly.video.MomentFeedHelper;
import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.util.DisplayUtil;
import com.obdelia.webview.util.ImageLoader2;
import app.log.Logger;

import ad.service.AdServiceHolder;

import app.ads.AdIdConfig;

import app.ads2.BannerAdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * video list adapter
 */
public class VideoListAdapter extends BaseMultiItemQuickAdapter<MomentWrap, BaseViewHolder> {
    /**
     * This layout id doubles as the view-tag key under which a flow-ad view stores its
     * BannerAdLoader, so a recycled holder can find its loader again.
     */
    public static final int gpAdItemLayout = R.layout.video_list_gp_ad_item;


    /**
     * Ids of the wrap-type-0 moments in the current data, rebuilt on every setNewData.
     */
    public Set<Long> momIds = new HashSet<>();
    /**
     * Ad keys in the current data: operation-ad timestamps and platform-ad hash codes, both stored
     * as strings.
     */
    public Set<String> adKeys = new HashSet<>();
    public Context context;
    /**
     * Column width for two columns with 2dp between them; for example, a 1080px screen at density
     * 3 gives (1080 - 6) / 2 = 537.
     */
    public float itemWidth;
    /**
     * Flow-ad cell height, itemWidth * 1.4; for example, 537 * 1.4 = 751.8, which truncates to
     * 751.
     */
    public int itemHeight;
    /**
     * 105dp, the height requested when the native ad view is created.
     */
    public int adHeight;

    /**
     * @param context context
     */
    public VideoListAdapter(Context context) {
        // Starts with no data; the three item types are registered below.
        super(null);
        // item types: 0 = video, 1 = operation ad, 2 = flow ad
        addItemType(0, R.layout.video_list_item);
        addItemType(1, R.layout.video_list_item);
        addItemType(2, R.layout.video_list_gp_ad_item);
        this.context = context;
        itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(2.0f)) / 2;
        itemHeight = (int) (itemWidth * 1.4f);
        adHeight = DisplayUtil.dipToPixels(105.0f);
    }

    @Override
    public void convert(BaseViewHolder helper, MomentWrap item) {
        // Video and operation-ad wraps share one binder. Unknown types become INVISIBLE, which
        // keeps their grid space, unlike GONE.
        switch (item.getItemType()) {
            case 1:
            case 0:
                bindVideo(helper, item);
                break;

            case 2:
                bindFlowAd(helper, item);
                break;

            default:
                helper.itemView.setVisibility(View.INVISIBLE);
        }
    }

    public final void bindFlowAd(BaseViewHolder helper, MomentWrap item) {

        // With no AdMob ids or an empty flow ad id, the method returns before touching the
        // container.
        GpAdIds adIds = AdIdConfig.INSTANCE.getAdmobIds();
        if (adIds == null) {
            return;
        }

        String adId = adIds.getHomeMaterialFlowAdId();
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        ViewGroup vgContainer = (ViewGroup) helper.getView(R.id.adContainerView);
        vgContainer.setBackgroundColor(PlaceholderColors.INSTANCE.randomPlaceholderColor());

        BannerAdLoader adLoader = null;
        // A recycled holder already has its ad view as the first child, so the loader is taken
        // from that view's tag instead of building a second view.
        if (vgContainer.getChildCount() > 0) {
            Object myTag = vgContainer.getChildAt(0).getTag(gpAdItemLayout);
            if (myTag instanceof BannerAdLoader) {
                adLoader = (BannerAdLoader) myTag;
            }
        } else {
            AdService service = AdServiceHolder.Companion.getInstance().getAdService();
            if (service != null && adId != null) {
                adLoader = service.createVideoFlowNativeUnifiedAdLoader();
                View adItem = adLoader.createAdView(this.context, ViewGroup.LayoutParams.MATCH_PARENT,
                        adHeight, adId, null);

                if (adItem != null) {
                    // The ad view is created at adHeight but then laid out, together with its
                    // container, at the full cell height.
                    vgContainer.getLayoutParams().height = itemHeight;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    adItem.setLayoutParams(params);
                    // If createAdView returns null, nothing is added and the child count stays 0,
                    // so the next bind of this holder tries to create the view again.
                    adItem.setTag(gpAdItemLayout, adLoader);
                    vgContainer.addView(adItem);
                }
            }
        }

        // loadAd runs on every bind, for both a reused loader and a new one.
        if (adLoader != null) {
            adLoader.loadAd();
        }

    }

    public final void bindVideo(BaseViewHolder helper, MomentWrap item) {
        ImageView ivCover = helper.getView(R.id.cover_iv);
        try {
            helper.itemView.setVisibility(View.VISIBLE);
            // The default height is a 16:9 portrait cell, for example 537 * 1.7778 = 954. Cells
            // with a positive video size use its real ratio instead: 1080x1080 gives 537.
            int itemHeight = (int) (itemWidth * 1.7777778f);
            String coverUrl = null;

            // Wrap type 0 is a plain moment. Its cover comes from tVideo, and a null tVideo ends
            // in the catch block, which hides the row.
            if (item.iWrapType == 0) {
                if (item.tVideo != null && item.tVideo.iHeight > 0 && item.tVideo.iWidth > 0) {
                    itemHeight = (int) (itemWidth * (item.tVideo.iHeight * 1.0f / item.tVideo.iWidth));
                }

                // set share count
                helper.setVisible(R.id.share_count_ll, true);
                helper.setGone(R.id.ad_title_tv, false);
                helper.setText(R.id.share_count_tv, formatShareCount(item.iShareNum));
                ivCover.getLayoutParams().height = itemHeight;
                coverUrl = item.tVideo.sCoverUrl;

            } else if (item.iWrapType == 1) {

                // Operation ads of type 2 are drawn like videos, with the share count taken from
                // their referral, or 0 when there is none.
                if (item.tOperAd.iType == 2) {

                    if (item.tVideo != null && item.tVideo.iHeight > 0 && item.tVideo.iWidth > 0) {
                        itemHeight = (int) (itemWidth * (item.tVideo.iHeight * 1.0f / item.tVideo.iWidth));
                    }

                    // set share count
                    helper.setVisible(R.id.share_count_ll, true);
                    helper.setGone(R.id.ad_title_tv, false);
                    helper.setText(R.id.share_count_tv,
                            formatShareCount(item.tOperAd == null ?
                                0 :
                                (item.tOperAd.tReferral == null ? 0 : item.tOperAd.tReferral.iShareNum)
                            )
                    );
                    ivCover.getLayoutParams().height = itemHeight;
                    coverUrl = item.tOperAd.sCoverUrl;

                } else {

                    // Other operation ads hide the share row, show their title instead, and keep
                    // the default 16:9 height.
                    helper.setGone(R.id.share_count_ll, false);
                    helper.setGone(R.id.ad_title_tv, true);
                    helper.setText(R.id.ad_title_tv, item.tOperAd.sTitle);

                    ivCover.getLayoutParams().height = itemHeight;
                    coverUrl = item.tOperAd.sCoverUrl;

                    // Only types 1 and 0 set a title background; any other type keeps whatever
                    // background the recycled view already had.
                    if (item.tOperAd.iType == 1) {
                        helper.setBackgroundRes(R.id.ad_title_tv, R.drawable.video_list_sexy_lady_title_bg);
                    } else if (item.tOperAd.iType == 0) {
                        helper.setBackgroundRes(R.id.ad_title_tv, R.drawable.video_list_item_ad_title_bg);
                    }
                }

            }

            // coverUrl stays null for wrap types other than 0 and 1, so only the random
            // placeholder color is shown.
            ImageLoader2.with(context).loadWithPlaceholder(ivCover, coverUrl,
                    PlaceholderColors.INSTANCE.randomPlaceholderColor());
        } catch (Exception e) {
            Logger.error("VideoListAdapter", e);
            // GONE drops the row's space in the grid after a failed bind.
            helper.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Below 1000 the count is shown as is, otherwise in thousands with one decimal: 999 gives
     * "999" and 1234 gives "1.2k". String.format uses the default locale, so the decimal mark may
     * be a comma.
     */
    public final String formatShareCount(int shareCount) {
        if (shareCount < 1000) {
            return String.valueOf(shareCount);
        }

        return String.format("%.1fk", shareCount / 1000f);
    }

    public boolean mergeNewData(@NonNull Collection<? extends MomentWrap> newData,
                                boolean filter) {

        // The merge receives the filter flag, the new page, the current list (an empty list if
        // there is none) and both key sets.
        List<MomentWrap> result = MomentFeedHelper.INSTANCE.mergeMomentList(filter, newData != null ? ((List) newData) : null,
                getData() == null ? new ArrayList<>() : getData(), momIds, adKeys);
        // The old size is read before setNewData replaces the list.
        int oldSize = getData().size();
        // This goes through the override below, so the key sets are rebuilt from the merged
        // result.
        setNewData(result);

        // With filter set the method always reports a change. Otherwise it returns true only if
        // the page was non-empty and the merged size differs: 20 old items that merge back into 20
        // give false.
        if (filter) {
            return true;
        } else {
            return !newData.isEmpty() && oldSize != result.size();
        }
    }

    @Override
    public final void setNewData(@Nullable List<MomentWrap> data) {
        // Both sets are cleared even for null data, so they always describe exactly the list being
        // set.
        momIds.clear();
        adKeys.clear();
        if (data != null) {
            for (MomentWrap wrap : data) {
                if (wrap.iWrapType == 0) {
                    momIds.add(wrap.lMomId);
                } else if (wrap.iWrapType == 1) {
                    if (wrap.tOperAd != null) {
                        adKeys.add(String.valueOf(wrap.tOperAd.lTimestamp));
                    }
                } else if (wrap.iWrapType == 2) {
                    if (wrap.tPlatAd != null) {
                        // Platform ads have no id here, so the object's hash code serves as the
                        // key.
                        adKeys.add(wrap.tPlatAd.hashCode() + "");
                    }
                }
            }
        }

        super.setNewData(data);
    }


}
