/*
 * Shows one category's videos in a two-column staggered grid and pages through them with a cursor.
 * initView builds the views and runs ARouter injection before it sets the title; initListener uses
 * the objects initView creates, so it must run after it. Refresh, load-more and retry all call
 * loadVideos, which asks the view model for the page at nextCursor; onDataLoaded receives each
 * result and updates the header, the list, the load-more state and the cursor. When scrolling
 * settles, up to five visible videos are preloaded, and a tracker reports visible items split into
 * videos and ad items. A result from the preview screen with request code 66 replaces the list,
 * the cursor and the scroll position.
 */
package com.ai.fly.video.home;

import app.moment.VideoCategoryList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.base.statistic.MomentLabels;
import com.ai.fly.base.statistic.StatisticDispatcher;
import com.ai.fly.base.statistic.StatisticJsonUtil;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.OperAdInfo;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.utils.TempDataStore;
import com.ai.fly.video.MomentFeedHelper;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.widget.VideoFeedItemDecoration;
import com.ai.fly.view.AppToolbar;
import com.ai.fly.view.BaseRecyclerView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.commonutil.util.DisplayUtil;
import app.log.Logger;
import com.dralavo.router.UriRouter;
import com.dralavo.vod.manager.VideoPreloader;
import com.dralavo.vod.manager.VodMediaInfo;
import com.dralavo.widget.MultiStatusView;

import app.video.MomentVideoMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import data.ApiResult;

import tv.athena.core.axis.Axis;

@Route(path = "/moment/category")
public class VideoCategoryActivity extends BizBaseActivity {

    public BaseRecyclerView recyclerView;
    public MultiStatusView statusView;
    public TextView headerText;
    public SwipeRefreshLayout refreshLayout;
    public AppToolbar toolbar;

    public VideoListAdapter adapter;
    public VideoListViewModel viewModel;
    /**
     * Tracks which adapter positions become visible and hands each set to reportExposure; its
     * ranges are reset whenever a fresh first page is merged.
     */
    public VisibleItemTracker presenter;
    /**
     * 加载下一页视频游标，为0表示加载第一页
     */
    public long nextCursor = 0L;
    /**
     * 当前是否第一次加载数据
     */
    public boolean firstLoad = true;

    /**
     * Filled from the "id" extra during initView; it is sent with every page request and must
     * match the preview result's "result_ext_id".
     */
    @Autowired(name = "id")
    public int categoryId;

    /**
     * Null until injection runs; it is shown as the title until a first page supplies its own
     * non-empty title.
     */
    @Autowired(name = "title")
    public String categoryTitle;

    /**
     * Counts consecutive merges that the adapter rejected; a successful merge resets it to 0, and
     * reaching 3 stops paging.
     */
    public int invalidDataCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.video_category_activity;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        nextCursor = 0L;
        loadVideos();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        statusView.setOnClickListener(this::onRetryClick);
        // Each page result, from cache or network, arrives in onDataLoaded.
        viewModel.resultLiveData.observe(this, this::onDataLoaded);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Preloading waits until the list stops moving, so it does not run for every
                // scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    VideoCategoryActivity.this.preloadVisibleVideos();
                }
            }
        });
        presenter.attach(this::reportExposure);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbarView);
        initToolbar(toolbar);
        // Must come before setTitle and before any load, or categoryTitle is still null and
        // categoryId still 0.
        ARouter.getInstance().inject(this);
        toolbar.setTitle(categoryTitle);

        recyclerView = (BaseRecyclerView) findViewById(R.id.content_rv);
        recyclerView.addItemDecoration(new VideoFeedItemDecoration(DisplayUtil.dpToPx(1.0F), 1));
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new VideoListAdapter(VideoCategoryActivity.this);
        recyclerView.setAdapter(adapter);

        // Inflated without a parent because the adapter hosts it as its empty view, so load status
        // shows inside the list area.
        statusView = (MultiStatusView) LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        adapter.setEmptyView(statusView);

        ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.video_category_head, null);
        // The header takes adapter position 0, which is why reportExposure subtracts one from each
        // position.
        headerText = (TextView) headerLayout.getChildAt(0);
        adapter.addHeaderView(headerLayout);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.content_srl);

        viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
        presenter = new VisibleItemTracker(recyclerView);
    }

    private void onRefresh() {
        nextCursor = 0L;
        loadVideos();
    }

    private void onLoadMore() {
        loadVideos();
    }

    private void onRetryClick(View view) {
        nextCursor = 0L;
        loadVideos();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        MomentWrap momentWrapper = adapter.getItem(position);
        // Type 1 items open their jump URL and log a click only when that URL is non-empty; every
        // other item opens the preview with the whole list, the category id and the current
        // cursor.
        if (momentWrapper.iWrapType == 1) {
            OperAdInfo operAdInfo = momentWrapper.tOperAd;
            if (operAdInfo != null && !TextUtils.isEmpty(operAdInfo.sJumpUrl)) {
                UriRouter.tryNavigate(this, momentWrapper.tOperAd.sJumpUrl);
                String ext = StatisticJsonUtil.keyValueJson("v1", String.valueOf(momentWrapper.lMomId));
                StatisticDispatcher.getInstance().onEventWithContext(this,
                        "VideoStatusOperationClick", ext);
            }
        } else {
            Axis.Companion.getService(VideoService.class)
                    .startVideoPreviewActivity(this, view, adapter.getData(), momentWrapper.lMomId,
                            categoryId,
                            "source_from_category", "enter_from_category", nextCursor);
        }
    }

    private void onDataLoaded(ApiResult<VideoCategoryList> result) {
        VideoCategoryList categoryList = result.data;
        // Null data from cache ends the load-more spinner and leaves status 1; null data from any
        // other source marks load-more as failed and sets status 2.
        if (categoryList == null) {
            if (result.from == DataFrom.Cache) {
                adapter.loadMoreComplete();
                statusView.setStatus(1);
            } else {
                adapter.loadMoreFail();
                statusView.setStatus(2);
            }
        } else {
            // A sessionId of 0 is treated as a fresh first page: only then are the header
            // description and the toolbar title updated, and the adapter is told to refresh.
            if (categoryList.sessionId == 0L) {
                if (!TextUtils.isEmpty(categoryList.description)) {
                    headerText.setText(categoryList.description);
                    headerText.setVisibility(View.VISIBLE);
                } else {
                    headerText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(categoryList.title)) {
                    toolbar.setTitle(categoryList.title);
                }
            }

            boolean hasInvalidData = updateVideoList(categoryList.moments, categoryList.sessionId == 0L, result.from);
            // For example, nextId of -1 ends paging and stores -1 as the cursor; three invalid
            // merges end paging the same way, whatever nextId says.
            if (hasInvalidData || categoryList.nextId == -1L) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
            if (hasInvalidData) {
                nextCursor = -1L;
            } else {
                nextCursor = categoryList.nextId;
            }
            statusView.setStatus(0);
        }
        // The refresh spinner is stopped on every outcome, including failures.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 预加载即将播放的视频 5 个
     */
    public final void preloadVisibleVideos() {
        // Example: first 3, last 12, 20 items: last stays 12, preFetchEnd becomes 8, so sublist
        // 3..8 (exclusive) prefetches five items.
        int first = recyclerView.firstVisibleItemPosition();
        int last = recyclerView.lastVisibleItemPosition();
        List<MomentWrap> momentList = adapter.getData();
        final int listSize = momentList.size();
        last = Math.min(listSize, last);
        int preFetchEnd = 5;
        if (first == 0 && last == 0) {
            // 首屏可视区域不应该超过 preFetchEnd 此处将结束的区域置后
            last = Math.min(listSize, preFetchEnd);
        }
        preFetchEnd = first + preFetchEnd;
        last = Math.min(last, preFetchEnd);

        // -1 means no visible position; first >= last leaves an empty range, so nothing is
        // prefetched.
        if (first == -1 || last == -1 || first >= last) {
            return;
        }
        List<MomentWrap> needPreFetchList = momentList.subList(first, last);
        ArrayList<VodMediaInfo> listOfVideo = MomentVideoMapper.toVideoItems(needPreFetchList);
        if (listOfVideo != null && listOfVideo.size() > 0) {
            VideoPreloader.getInstance().setFastStart(false);
            VideoPreloader.getInstance().prefetch(listOfVideo);
        }
    }

    /**
     * 加载数据后更新视频列表
     *
     * @param videoList    新的视频列表
     * @param hasNextValid 当前加载位置是否刷新
     * @param source       确认本次数据更新的来源，只有从网络加载数据后才需要预加载
     */
    public final boolean updateVideoList(List<MomentWrap> videoList, boolean hasNextValid, DataFrom source) {
        // A null list is merged as empty, so it still counts toward the invalid-merge counter if
        // the adapter rejects it.
        if (videoList == null) {
            videoList = Collections.emptyList();
        }
        boolean unValid = !adapter.mergeNewData(videoList, hasNextValid);
        if (unValid) {
            Logger.info("VideoCategory", "updateVideoListUI 无效数据次数 %d", invalidDataCount += 1);
        } else {
            invalidDataCount = 0;
        }
        // On a refresh the exposure ranges start over; cached data is shown but not preloaded,
        // only network data is.
        if (hasNextValid) {
            presenter.resetRanges();
            if (DataFrom.NET == source) {
                preloadVisibleVideos();
            }
        }
        // Example: three rejected merges in a row give counts 1, 2, 3, and only the third returns
        // true.
        return invalidDataCount >= 3;
    }

    /**
     * Shows status 1 first; the third argument is true only for the very first load of page one,
     * because firstLoad is cleared after the first call.
     */
    public final void loadVideos() {
        statusView.setStatus(1);
        viewModel.loadVideoPage(nextCursor, categoryId, nextCursor == 0L && firstLoad);
        firstLoad = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four extras must be present; an entry without the selected id falls back to -1.
        if (requestCode == 66 && resultCode == RESULT_OK
                && data != null
                && data.hasExtra("result_moment_list_share_id")
                && data.hasExtra("result_source")
                && data.hasExtra("result_ext_next_id")
                && data.hasExtra("result_ext_id")) {
            String from = data.getStringExtra("result_source");
            long sourceId = data.getLongExtra("result_ext_id", -1L);
            // Results from another source or another category are ignored, so this list is not
            // overwritten with foreign data.
            if (from != null && from.equals("source_from_category")
                    && categoryId == sourceId) {
                String key = data.getStringExtra("result_moment_list_share_id");
                long curSelMomId = data
                        .getLongExtra("result_cur_sel_id", -1L);
                long nextId = data
                        .getLongExtra("result_ext_next_id", -100L);
                // The shared list is removed right after it is read; a missing entry yields an
                // empty list.
                Object cached = TempDataStore.get(key);
                ArrayList<MomentWrap> list;
                if (cached != null) {
                    list = (ArrayList<MomentWrap>) cached;
                } else {
                    list = new ArrayList<>();
                }
                TempDataStore.remove(key);
                adapter.setNewData(list);
                nextCursor = nextId;
                if (nextId == -1) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                refreshLayout.setRefreshing(false);
                // If the selected moment is not found, the index -1 is clamped to 0 and the list
                // scrolls to the top.
                int selIdx = MomentFeedHelper.INSTANCE.indexOfMoment(list, curSelMomId);
                selIdx = Math.max(0, selIdx);
                recyclerView.scrollToPosition(selIdx);
            }
        }
    }

    /**
     * Receives adapter positions; after removing the header offset, null items are skipped, and
     * the last item processed supplies the type label for the ad report.
     */
    private void reportExposure(Set<Integer> positionSet) {
        MomentWrap momentWrapper = null;
        try {
            List<Long> exposureVideo = new ArrayList<>(positionSet.size());
            List<Long> exposureAd = new ArrayList<>();
            for (Integer position : positionSet) {
                // 减去头部视图所占的位置
                position = position - 1;
                if (position < 0) {
                    continue;
                }
                momentWrapper = adapter.getItem(position);
                if (momentWrapper == null) {
                    continue;
                }
                if (momentWrapper.iWrapType == 1) {
                    exposureAd.add(momentWrapper.lMomId);
                } else {
                    exposureVideo.add(momentWrapper.lMomId);
                }
            }
            presenter.reportVideoView(exposureVideo, 2, categoryId);
            presenter.reportAdExposure(exposureAd, 2, categoryId, MomentLabels.momentTypeName(momentWrapper));
        } catch (Exception e) {
            Logger.e("VideoCategory", "处理瀑布统计异常", e);
        }
    }

    @Override
    public void onDestroy() {
        // presenter is created in initView, so it may still be null if the activity is destroyed
        // before that ran.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }
}
