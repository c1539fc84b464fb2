/*
 * Hosts the home screen's status strip and video feed. A horizontal status strip sits above a
 * two-column staggered feed of videos, and both are fed by VideoListViewModel LiveData. Feed
 * paging is driven by nextId: reloadVideoPage sends it, onVideoListResult advances it from each
 * page, and -1 marks the end. The status area's height is animated between fixed sizes chosen by
 * isExpanded and emptyState. initView builds the views, adapters and viewModel that initListener
 * and initData use, so it has to run first. EventBus subscriptions last from initListener until
 * onDestroyView.
 */
package com.ai.fly.video.home;

import com.ai.fly.event.LanguageChangedEvent;
import com.ai.fly.event.ScrollTopEvent;

import app.moment.FeedItem;
import app.moment.VideoCategoryList;

import app.stats.StatisticsReporter2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.event.AllNewFlagClearedEvent;
import com.ai.fly.event.StatusVideoChangeEvent;

import ad.service.AdServiceHolder;

import com.ad.admob.GpAdIds;
import com.ai.fly.base.service.IndiaCheckService;
import com.ai.fly.base.statistic.MomentLabels;
import com.ai.fly.base.statistic.StatisticDispatcher;
import com.ai.fly.base.statistic.StatisticJsonUtil;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MultiLangBase;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.ai.fly.base.wup.VF.PlatAdWrap;
import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.TempDataStore;
import com.ai.fly.video.MomentFeedHelper;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.home.status.StatusVideoActivity;
import com.ai.fly.video.home.widget.LanguageSelectDialog;
import com.ai.fly.video.widget.VideoFeedItemDecoration;
import com.ai.fly.view.BaseRecyclerView;
import com.ai.fly.view.FastScrollUpController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.ad.AdService;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.SharedPrefs;
import app.log.Logger;
import com.dralavo.router.UriRouter;
import com.dralavo.vod.manager.VideoPreloader;
import com.dralavo.vod.manager.VodMediaInfo;
import com.dralavo.widget.MultiStatusView;

import app.ads.AdIdConfig;

import app.video.ChannelOptionFactory;
import app.video.MomentVideoMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import data.ApiResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.athena.core.axis.Axis;

public class VideoHomeFragment extends BizBaseFragment {

    public FrameLayout contentLayout;
    public View openWhatsappLayout;
    public RecyclerView statusRv;
    public FrameLayout allStatusLayout;
    public BaseRecyclerView videoRv;
    public SwipeRefreshLayout refreshLayout;

    public VideoHomeStatusListAdapter statusAdapter;
    public VideoListAdapter videoAdapter;
    public MultiStatusView statusView;

    public RelativeLayout headLayout;
    public ImageView refreshIv;
    public ImageView switcherIv;
    public ImageView languageBtnIv;
    public View dividerView;

    public LinearLayout emptyLayout;
    public LinearLayout insideLayout;

    /**
     * isExpanded is whether the status content area is open. emptyState is whether the last status
     * list was empty; together they pick the content height (0, smallHeight or largeHeight).
     */
    public boolean isExpanded = true;
    public boolean emptyState = true;

    /**
     * Both heights are set in initView: smallHeight fits one row of status items, and largeHeight
     * is used while the status list is empty.
     */
    public int smallHeight;
    public int largeHeight;

    public VideoListViewModel viewModel;

    public LanguageSelectDialog languageDialog;

    public VisibleItemTracker visibleItemTracker;

    /**
     * True only until the first reloadVideoPage call, which passes it on so the very first page
     * request can be told apart.
     */
    public boolean isFirstLoad = true;

    /**
     * Feed paging cursor: 0 requests the first page, -1 means no more pages, any other value comes
     * from the last VideoCategoryList or from the preview screen's result.
     */
    public long nextId = 0;

    /**
     * The spin currently running on refreshIv, or null; stopRotateRunnable cancels and clears it.
     */
    public ValueAnimator rotateAnimator;

    /**
     * Counts consecutive pages whose merge left the adapter unchanged; it resets on any successful
     * merge, and reaching 3 ends paging in updateVideoListUI.
     */
    public int emptyDataCount = 0;

    public static VideoHomeFragment newInstance() {
        return new VideoHomeFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.video_home_fragment;
    }

    @Override
    public void initData() {
        // Starting the cursor at 0 makes reloadVideoPage fetch the first feed page; the status
        // list is requested separately.
        nextId = 0;
        reloadVideoPage();
        viewModel.loadVideoList();
    }

    @Override
    public void initListener() {
        // Paired with the unregister in onDestroyView; the subscriber methods below run on the
        // main thread.
        EventBus.getDefault().register(this);

        languageBtnIv.setOnClickListener(this::onLanguageBtnClick);

        // Empty listeners make these layouts clickable, so taps on them are consumed rather than
        // reaching the views behind.
        headLayout.setOnClickListener(v -> {
        });
        contentLayout.setOnClickListener(v -> {
        });

        refreshIv.setOnClickListener(this::onRefreshStatusClick);
        switcherIv.setOnClickListener(this::onSwitcherClick);
        statusAdapter.setOnItemChildClickListener(this::onStatusItemClick);
        openWhatsappLayout.setOnClickListener(this::onOpenWhatsappClick);
        allStatusLayout.setOnClickListener(this::onAllStatusClick);

        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
        videoAdapter.setOnLoadMoreListener(this::onLoadMoreRequested, videoRv);
        videoAdapter.setOnItemClickListener(this::onVideoItemClick);
        statusView.setOnClickListener(this::onRetryClick);

        // resultLiveData carries feed pages to onVideoListResult, while videoListLiveData carries
        // status items to onStatusListResult.
        viewModel.resultLiveData.observe(this, this::onVideoListResult);
        viewModel.videoListLiveData.observe(this, this::onStatusListResult);

        videoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Prefetching waits until scrolling stops, so only items that settle on screen are
                // preloaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    prefetchVisibleVideos();
                }
            }
        });

        viewModel.langLiveData.observe(this, this::onLangResult);

        // 曝光日志
        visibleItemTracker.attach(this::reportExposedItems);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        headLayout = (RelativeLayout) getMRootView().findViewById(R.id.status_head_layout);
        refreshIv = (ImageView) getMRootView().findViewById(R.id.status_refresh_iv);
        switcherIv = (ImageView) getMRootView().findViewById(R.id.status_layout_switcher_iv);
        languageBtnIv = (ImageView) getMRootView().findViewById(R.id.language_btn_iv);
        dividerView = getMRootView().findViewById(R.id.divider);
        // Pushes the header below the system status bar.
        adjustStatusBarHeight(headLayout);

        contentLayout = (FrameLayout) getMRootView().findViewById(R.id.status_content_layout);

        emptyLayout = (LinearLayout) getMRootView().findViewById(R.id.status_content_empty_layout);
        insideLayout = (LinearLayout) getMRootView().findViewById(R.id.status_content_inside_layout);
        allStatusLayout = (FrameLayout) getMRootView().findViewById(R.id.all_status_fl);
        openWhatsappLayout = getMRootView().findViewById(R.id.open_whatsapp_ll);

        statusRv = (RecyclerView) getMRootView().findViewById(R.id.status_content_rv);
        // width of the status list area scaled against a 336dp design width
        float scale = (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(24f)) / 336f;
        // Worked example: a 1080px screen at density 3 gives (1080 - 72) / 336 = 3.0, so itemSize
        // is 180px and the adapter's second size is (int)(3 * 9 + 1) = 28.
        int itemSize = (int) (60f * scale);

        statusRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        statusAdapter = new VideoHomeStatusListAdapter(getContext(), itemSize, (int) (scale * 9f + 1f));
        statusRv.setAdapter(statusAdapter);
        allStatusLayout.getLayoutParams().width = itemSize;
        allStatusLayout.getLayoutParams().height = itemSize;
        statusRv.getLayoutParams().height = itemSize;
        // smallHeight is one status item plus 12dp; largeHeight is a fixed 98dp.
        smallHeight = DisplayUtil.dipToPixels(12f) + itemSize;
        largeHeight = DisplayUtil.dipToPixels(98f);

        videoRv = (BaseRecyclerView) getMRootView().findViewById(R.id.video_content_rv);
        videoRv.addItemDecoration(new VideoFeedItemDecoration(DisplayUtil.dpToPx(1f), 1));
        videoRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        videoAdapter = new VideoListAdapter(getContext());
        videoRv.setAdapter(videoAdapter);

        // The empty header occupies adapter position 0, which is why reportExposedItems subtracts
        // one to get a data index.
        View headerView = new View(getContext());
        videoAdapter.addHeaderView(headerView);

        // Inflated without a parent and used as the adapter's empty view; reloadVideoPage and
        // onVideoListResult switch its status.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        videoAdapter.setEmptyView(statusView);

        refreshLayout = (SwipeRefreshLayout) getMRootView().findViewById(R.id.content_srl);

        // Created after statusView so later calls to reloadVideoPage have both.
        viewModel = new ViewModelProvider(this).get(VideoListViewModel.class);

        // Matches the initial isExpanded = true.
        rotateSwitcher(true);
        checkStoragePermission();

        visibleItemTracker = new VisibleItemTracker(videoRv);

        new FastScrollUpController(this, videoRv, (ImageView) getMRootView().findViewById(R.id.scroll_up_iv), 1);

        // "hindi" is used when no language code has been saved.
        String langCode = SharedPrefs.getString(R.string.pre_key_language_code, "hindi");
        languageBtnIv.setImageResource(viewModel.getLanguageIcon(langCode));

        initLanguageDialog();

        // Language options are requested only when the view model reports the India region; the
        // response arrives in onLangResult.
        if (viewModel.isIndiaRegion()) {
            viewModel.loadLanguageInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 66 with RESULT_OK (-1) and all three required extras. Only
        // results tagged source_from_popular, the source this fragment passes when opening the
        // preview, replace the feed.
        if (requestCode == 66) {
            if (resultCode == -1) {
                if (data != null && data.hasExtra("result_moment_list_share_id") && data.hasExtra("result_source") && data.hasExtra("result_ext_next_id")) {
                    String source = data.getStringExtra("result_source");
                    if (source != null && source.equals("source_from_popular")) {
                        String shardId = data.getStringExtra("result_moment_list_share_id");
                        long curSelId = data.getLongExtra("result_cur_sel_id", -1);
                        // Defaults to -100 only if the extra is absent, which the hasExtra check
                        // above already rules out.
                        long nextId = data.getLongExtra("result_ext_next_id", -100);
                        // The list is handed over through TempDataStore under the share id and
                        // removed once read; if no entry exists, the feed becomes empty.
                        ArrayList<MomentWrap> momentList = (ArrayList<MomentWrap>) TempDataStore.get(shardId);
                        if (momentList == null) {
                            momentList = new ArrayList<>();
                        }
                        // remove shareId
                        TempDataStore.remove(shardId);
                        videoAdapter.setNewData(momentList);
                        this.nextId = nextId;
                        // -1 from the preview screen means it reached the last page, so load-more
                        // is closed.
                        if (nextId == -1) {
                            videoAdapter.loadMoreEnd();
                        } else {
                            videoAdapter.loadMoreComplete();
                        }
                        refreshLayout.setRefreshing(false);

                        // Scrolls back to the moment that was selected in the preview; a negative
                        // index (not found) is clamped to 0.
                        int pos = MomentFeedHelper.INSTANCE.indexOfMoment(momentList, curSelId);
                        pos = Math.max(0, pos);
                        videoRv.scrollToPosition(pos);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The spin is stopped at once (delay 0), which also drops any pending delayed stop before
        // the view goes away.
        if (visibleItemTracker != null) {
            visibleItemTracker.detach();
        }
        hideRefreshAnimation(0);

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-syncs statuses whenever the fragment becomes visible again, as onResume does.
        if (!hidden) {
            viewModel.syncStatusVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.syncStatusVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopRefresh(ScrollTopEvent event) {
        // Ignores events for other targets. With needRefresh it scrolls up, shows the spinner and
        // reloads the feed from page one plus the statuses; otherwise it only scrolls.
        if (ScrollTopEvent.TARGET_VIDEO_HOME.equals(event.target)) {
            if (event.needRefresh) {
                videoRv.scrollToPosition(0);
                refreshLayout.setRefreshing(true);
                nextId = 0;
                reloadVideoPage();
                viewModel.syncStatusVideos();
            } else {
                videoRv.scrollToPosition(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoChangeEvent(StatusVideoChangeEvent event) {
        Logger.info("VideoHome", "onStatusVideoChangeEvent");
        // Both status change events simply reload the status list.
        viewModel.loadVideoList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoClearAllNewFlagEvent(AllNewFlagClearedEvent event) {
        Logger.info("VideoHome", "onStatusVideoClearAllNewFlagEvent");
        viewModel.loadVideoList();
    }

    /**
     * Used as the grant callback in checkStoragePermission.
     */
    private void loadVideoList() {
        viewModel.loadVideoList();
    }

    private void onLanguageSelected(@Nullable MultiLangBase langBase) {
        // A null selection is ignored. Otherwise the choice is saved, broadcast, shown on the
        // button, and the feed restarts from page one in the new language.
        if (langBase != null) {
            viewModel.saveLangBase(langBase);
            EventBus.getDefault().post(new LanguageChangedEvent());
            languageBtnIv.setImageResource(viewModel.getLanguageIcon(langBase.sLangCode));
            nextId = 0;
            reloadVideoPage();
            StatisticsReporter2.getInstance().onEventWithParams("VideoLangSelect", langBase.sLangEng, null);
        }
    }

    private void onLanguageBtnClick(View v) {
        showLanguageDialog();
        StatisticsReporter2.getInstance().onEvent("VideoLangBtnClick");
    }

    /**
     * Dispatch by iWrapType: 2 (platform ad placeholder) does nothing. For 1 (operation slot),
     * tOperAd.iType 0 follows a non-empty jump URL, 1 opens a channel and 2 opens the preview. Any
     * other type opens the preview with the whole feed and nextId so it can keep paging; its
     * result returns through onActivityResult.
     */
    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        MomentWrap moment = videoAdapter.getItem(position);
        if (moment == null) {
            return;
        }

        // Platform ad item
        if (moment.iWrapType == 2) {
            return;
        }

        if (moment.iWrapType == 1) {
            // 运营位
            if (moment.tOperAd != null) {
                if (moment.tOperAd.iType == 0) {
                    if (!TextUtils.isEmpty(moment.tOperAd.sJumpUrl)) {
                        UriRouter.tryNavigate(getContext(), moment.tOperAd.sJumpUrl);
                        String val = StatisticJsonUtil.keyValueJson("v1", String.valueOf(moment.lMomId));
                        StatisticDispatcher.getInstance().onEventWithContext(getContext(), "VideoStatusOperationClick", val);
                    }
                } else if (moment.tOperAd.iType == 1) {
                    // 频道
                    ChannelOptionFactory.INSTANCE.openChannelWithTitle(getActivity(), moment.tOperAd.lId, moment.tOperAd.sTitle);
                    StatisticsReporter2.getInstance().onEventWithParams("50001", "0003", null);
                } else if (moment.tOperAd.iType == 2) {
                    Axis.Companion.getService(VideoService.class).startVideoPreviewActivity(getContext(), view, videoAdapter.getData(), moment.lMomId,
                            0, "source_from_popular", "enter_from_popular", nextId);
                }
            }
        } else {
            Axis.Companion.getService(VideoService.class).startVideoPreviewActivity(getContext(), view, videoAdapter.getData(), moment.lMomId,
                    0, "source_from_popular", "enter_from_popular", nextId);
        }
    }

    /**
     * The retry tap on the status view restarts the feed from the first page.
     */
    private void onRetryClick(View v) {
        nextId = 0;
        reloadVideoPage();
    }

    private void onVideoListResult(ApiResult<VideoCategoryList> result) {
        VideoCategoryList data = result.data;
        // No data from the cache keeps status 1, the value reloadVideoPage sets, and completes
        // load-more. No data from any other source marks load-more as failed and sets status 2.
        if (data == null) {
            if (result.from == DataFrom.Cache) {
                videoAdapter.loadMoreComplete();
                statusView.setStatus(1);
            } else {
                videoAdapter.loadMoreFail();
                statusView.setStatus(2);
            }
        } else {
            // A page with sessionId 0 is treated as a refresh and replaces the list instead of
            // appending.
            boolean nextPage2FallBack = updateVideoListUI(data.moments, data.sessionId == 0, result.from);
            if (nextPage2FallBack || data.nextId == -1) { // reach the end
                videoAdapter.loadMoreEnd();
            } else {
                videoAdapter.loadMoreComplete();
            }
            // After the fallback the cursor is forced to -1, so paging stays at its end even if
            // the server sent another id.
            if (nextPage2FallBack) {
                nextId = -1;
            } else {
                nextId = data.nextId;
            }
            statusView.setStatus(0);
        }

        // Runs in every branch, so the pull-to-refresh spinner always stops.
        refreshLayout.setRefreshing(false);
    }

    private void onLangResult(@Nullable MultiLangRsp rsp) {
        if (rsp != null) {
            // The button and divider are hidden when the server hides the button or sends no
            // language list; a null response changes nothing.
            if (!rsp.bBtnVisible || rsp.vMultiLang == null) {
                dividerView.setVisibility(View.GONE);
                languageBtnIv.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
                languageBtnIv.setVisibility(View.VISIBLE);
                languageDialog.setLanguageList(rsp.vMultiLang);
                // The flag is written before showing, so the dialog pops up automatically only
                // once per stored preferences.
                if (!SharedPrefs.getBoolean(R.string.pre_key_had_pop_language_dialog, false)) {
                    SharedPrefs.putBoolean(R.string.pre_key_had_pop_language_dialog, true);
                    showLanguageDialog();
                }
            }
        }
    }

    /**
     * Receives adapter positions, which include the header, so each is decremented. Exposed {0, 1,
     * 2} becomes data items 0 and 1, and the header is skipped. Operation slots whose ad iType is
     * 2 are reported with 6, other operation slots with 1, and plain videos (type 0) as views.
     * Platform ad placeholders are not reported. momentTypeName gets the last item looked at, and
     * any exception is logged and swallowed.
     */
    private void reportExposedItems(Set<Integer> exposedItems) {
        MomentWrap momentWrap = null;
        try {
            List<Long> videoIds = new ArrayList<>(exposedItems.size());
            List<Long> plaOperIds = new ArrayList<>();
            List<Long> plaAdIds = new ArrayList<>();
            for (int exposedItem : exposedItems) {
                int realItem = --exposedItem;
                if (realItem < 0) {
                    continue;
                }

                momentWrap = videoAdapter.getItem(realItem);
                if (momentWrap == null) {
                    continue;
                }

                if (momentWrap.iWrapType == 1) {
                    if (momentWrap.tOperAd != null && momentWrap.tOperAd.iType == 2) {
                        plaAdIds.add(momentWrap.lMomId);
                    } else {
                        plaOperIds.add(momentWrap.lMomId);
                    }
                } else if (momentWrap.iWrapType == 0) {
                    videoIds.add(momentWrap.lMomId);
                }
            }

            visibleItemTracker.reportVideoView(videoIds, 1, 0);
            visibleItemTracker.reportAdExposure(plaOperIds, 1, 0, MomentLabels.momentTypeName(momentWrap));
            visibleItemTracker.reportAdExposure(plaAdIds, 6, 0, MomentLabels.momentTypeName(momentWrap));
        } catch (Exception e1) {
            Logger.error("VideoHome", "处理瀑布统计异常", e1);
        }
    }

    /**
     * The spin started here is stopped one second after the next status list arrives (see
     * onStatusListResult).
     */
    private void onRefreshStatusClick(View v) {
        startRefreshAnimation();

        checkStoragePermission();

        viewModel.syncStatusVideos();

        viewModel.loadVideoList();

        StatisticDispatcher.getInstance().onEvent("VideoStatusWhatsappRefreshClick");
    }

    /**
     * The open height depends on emptyState. Example: collapsing while statuses exist animates
     * smallHeight to 0; expanding again animates 0 to smallHeight.
     */
    private void onSwitcherClick(View v) {
        isExpanded = !isExpanded;
        int startHeight = emptyState ? largeHeight : smallHeight;
        animateContentHeight(isExpanded ? 0 : startHeight, isExpanded ? startHeight : 0);
        rotateSwitcher(isExpanded);
    }

    /**
     * Opens the viewer with every status moment and the tapped one's id.
     */
    private void onStatusItemClick(BaseQuickAdapter adapter, View view, int position) {
        FeedItem data = statusAdapter.getItem(position);

        List<MomentWrap> statusWraps = new ArrayList<>();
        for (FeedItem feedItem : statusAdapter.getData()) {
            statusWraps.add(feedItem.moment);
        }
        Axis.Companion.getService(VideoService.class).startVideoLookActivity(getContext(), view, statusWraps, data.moment.lMomId, "enter_from_status");
    }

    private void onOpenWhatsappClick(View v) {
        viewModel.openWhatsApp(getActivity());
        StatisticDispatcher.getInstance().onEvent("VideoStatusOpenWhatsapp");
    }

    private void onAllStatusClick(View v) {
        StatusVideoActivity.start(getContext());
    }

    /**
     * Pull-to-refresh restarts the feed from the first page and re-syncs statuses.
     */
    private void onRefreshRequested() {
        nextId = 0;
        reloadVideoPage();
        viewModel.syncStatusVideos();
    }

    /**
     * Load-more reuses the current cursor, so it fetches the page after the last one received.
     */
    private void onLoadMoreRequested() {
        reloadVideoPage();
    }

    /**
     * Called on each animation frame to set the content area's height to the animated value.
     */
    private void updateContentHeight(final ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
        lp.height = value;
        contentLayout.setLayoutParams(lp);
        contentLayout.requestLayout();
    }

    /**
     * Prefetches at most five items starting at the first visible position, clamped to the list
     * size. Example: first 3, last 10, size 8 gives end = min(10, 8, 8) = 8, so items 3..7 are
     * used. If first and last are both 0, end becomes min(size, 5). A -1 position or an empty
     * range does nothing.
     */
    public final void prefetchVisibleVideos() {
        int startIdx = videoRv.firstVisibleItemPosition();
        int endIdx = videoRv.lastVisibleItemPosition();
        List<MomentWrap> momentWraps = videoAdapter.getData();
        int listSize = momentWraps.size();
        if (startIdx == 0 && endIdx == 0) {
            endIdx = Math.min(listSize, 5);
        }
        endIdx = Math.min(endIdx, startIdx + 5);
        endIdx = Math.min(listSize, endIdx);
        if (startIdx == -1 || endIdx == -1 || startIdx >= endIdx) {
            return;
        }

        ArrayList<VodMediaInfo> mediaInfos = MomentVideoMapper.toVideoItems(momentWraps.subList(startIdx, endIdx));
        if (mediaInfos != null && mediaInfos.size() > 0) {
            // Fast start is turned off before each prefetch batch.
            VideoPreloader.getInstance().setFastStart(false);
            VideoPreloader.getInstance().prefetch(mediaInfos);
        }
    }

    public final void showLanguageDialog() {
        languageDialog.show();
        StatisticsReporter2.getInstance().onEvent("VideoLangDialogShow");
    }

    public final void rotateSwitcher(boolean expanded) {
        // Expanded turns the switcher icon from 0 to -180 degrees, and collapsed turns it back,
        // over 300ms.
        float start = expanded ? 0 : -180f;
        float end = expanded ? -180f : 0;
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(switcherIv, "rotation", start, end);
        rotationAnim.setDuration(300);
        rotationAnim.start();
    }

    public final void animateContentHeight(int start, int end) {
        ValueAnimator dividerAnimator = ValueAnimator.ofInt(start, end);
        dividerAnimator.setDuration(300);
        dividerAnimator.addUpdateListener(this::updateContentHeight);
        dividerAnimator.start();
    }

    /**
     * Any earlier spin is cancelled first, so only one runs; each turn takes 800ms at constant
     * speed, and the animator is kept for stopRotateRunnable.
     */
    public final void startRefreshAnimation() {
        hideRefreshAnimation(0);

        ValueAnimator animator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0f, 360f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.setRepeatCount(10000);
        animator.start();

        rotateAnimator = animator;
    }

    public final void hideRefreshAnimation(long delay) {
        // Removes a pending stop first, so only the latest request counts; a delay of 0 or less
        // stops now.
        refreshIv.removeCallbacks(stopRotateRunnable);
        if (delay <= 0) {
            stopRotateRunnable.run();
        } else {
            refreshIv.postDelayed(stopRotateRunnable, delay);
        }
    }

    /**
     * A null list is treated as empty. The "all status" tile shows only for more than five items.
     * Height animates only when emptyState flips while expanded. Example: empty to three items
     * animates largeHeight down to smallHeight; the spin stops one second later.
     */
    public final void onStatusListResult(List<FeedItem> statuses) {
        hideRefreshAnimation(1000);

        if (statuses == null) {
            statuses = Collections.emptyList();
        }
        statusAdapter.setNewData(statuses);
        boolean newEmptyState;
        if (statuses.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            insideLayout.setVisibility(View.GONE);
            newEmptyState = true;
        } else {
            emptyLayout.setVisibility(View.GONE);
            insideLayout.setVisibility(View.VISIBLE);

            if (statuses.size() > 5) {
                allStatusLayout.setVisibility(View.VISIBLE);
            } else {
                allStatusLayout.setVisibility(View.GONE);
            }
            newEmptyState = false;
        }

        if (emptyState != newEmptyState) {
            emptyState = newEmptyState;
            if (isExpanded) {
                int end = emptyState ? largeHeight : smallHeight;
                int start = emptyState ? smallHeight : largeHeight;
                animateContentHeight(start, end);
            }
        }
    }

    /**
     * Inserts an ad placeholder when ads are allowed, the user is not a member, a home feed ad id
     * is set and native ads are available. A page of exactly 5 gets it appended, a larger page
     * gets it at index 5, and a smaller page gets none. The caller's list is changed in place.
     * Returns true once three merges in a row left the adapter unchanged, after which
     * onVideoListResult ends paging.
     */
    public final boolean updateVideoListUI(List<MomentWrap> momentWrapList, boolean isRefresh, DataFrom dataFrom) {
        if (momentWrapList == null) {
            momentWrapList = Collections.emptyList();
        }

        boolean nextPage2FallBack = false;

        GpAdIds adIds = AdIdConfig.INSTANCE.getAdmobIds();
        AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
        // Ad loading is allowed unless the IndiaCheckService exists and reports it disabled.
        boolean admobAdLoadEnabled = !(Axis.Companion.getService(IndiaCheckService.class) != null && Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable());

        if (admobAdLoadEnabled && !Axis.Companion.getService(LoginService.class).isMember() && !(adIds == null || TextUtils.isEmpty(adIds.getHomeMaterialFlowAdId())) && adService != null && adService.isNativeAdsAvailable()) {
            if (momentWrapList.size() == 5) {
                momentWrapList.add(createAdPlaceholder());
            } else if (momentWrapList.size() > 5) {
                momentWrapList.add(5, createAdPlaceholder());
            }
        }

        // 更新视频数据到UI
        boolean updated = videoAdapter.mergeNewData(momentWrapList, isRefresh);
        if (!updated) {
            emptyDataCount++;
            Logger.debug("VideoHome", "updateVideoListUI 无效数据次数 %d", emptyDataCount);
        } else {
            emptyDataCount = 0;
        }

        // A refresh resets exposure ranges, and a refresh from the network also prefetches the new
        // visible items.
        if (isRefresh) {
            visibleItemTracker.resetRanges();
            if (dataFrom == DataFrom.NET) {
                prefetchVisibleVideos();
            }
        }

        if (emptyDataCount >= 3) {
            nextPage2FallBack = true;
        }

        return nextPage2FallBack;
    }

    /**
     * Adds the platform's status_bar_height dimension to the view's top margin; the view's layout
     * params must be MarginLayoutParams.
     */
    public final void adjustStatusBarHeight(@NonNull View view) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int h = getResources().getDimensionPixelSize(resourceId);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin + h, lp.rightMargin, lp.bottomMargin);
    }

    public final void checkStoragePermission() {
        if (isStoragePermissionGranted()) {
            return;
        }

        // Once storage permission is granted the status list is reloaded; denial does nothing.
        requestStoragePermission(10086, this::loadVideoList, () -> {
        });
    }

    /**
     * The third argument is true only for a first-page request made before any other load;
     * isFirstLoad is cleared after every call.
     */
    public final void reloadVideoPage() {
        statusView.setStatus(1);
        viewModel.loadVideoPage(nextId, -1, nextId == 0 && isFirstLoad);
        isFirstLoad = false;
    }

    /**
     * Builds a type-2 feed item with an ad wrap whose id comes from the current thread's CPU time
     * in milliseconds; clicks and exposure reporting skip such items.
     */
    public final MomentWrap createAdPlaceholder() {
        MomentWrap wrap = new MomentWrap();
        PlatAdWrap adWrap = new PlatAdWrap();
        adWrap.sAdsId = String.valueOf(SystemClock.currentThreadTimeMillis());
        wrap.tPlatAd = adWrap;
        wrap.iWrapType = 2;
        return wrap;
    }

    public final void initLanguageDialog() {
        languageDialog = new LanguageSelectDialog(getActivity());
        languageDialog.setListener(this::onLanguageSelected);
    }

    /**
     * Cancels the spin if one is running and always clears the field.
     */
    public Runnable stopRotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            rotateAnimator = null;
        }
    };
}
