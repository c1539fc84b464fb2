/*
 * Shows status videos in a two-column staggered grid that reloads on pull-to-refresh, on a tap on
 * the status view, and on change events, and syncs on resume. initView builds the grid, its
 * adapter, the status view and the VideoListViewModel, and initListener and initData depend on
 * those fields already being set. Every load path ends in the ViewModel's videoListLiveData. Its
 * observer hands the list to the adapter, resets the status view and stops the refresh spinner.
 * Tapping an item opens the video viewer through VideoService with all loaded moments.
 */
package com.ai.fly.video.home.status;

import app.moment.FeedItem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.event.StatusVideoChangeEvent;

import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.video.R;
import com.ai.fly.video.VideoService;
import com.ai.fly.video.home.VideoListViewModel;
import com.ai.fly.video.widget.VideoFeedItemDecoration;
import com.ai.fly.view.AppToolbar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.commonutil.util.DisplayUtil;
import app.log.Logger;
import com.dralavo.widget.MultiStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.axis.Axis;

public class StatusVideoActivity extends BizBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, StatusVideoActivity.class);
        context.startActivity(intent);
    }

    public VideoListViewModel viewModel;
    public RecyclerView contentRv;
    public StatusVideoListAdapter adapter;
    public MultiStatusView statusView;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.video_status_activity;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public void initListener() {
        // This registration is paired with the unregister in onDestroy, so the activity does not
        // stay subscribed to the bus after it is destroyed.
        EventBus.getDefault().register(this);

        refreshLayout.setOnRefreshListener(this::onRefresh);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> onItemClick(baseQuickAdapter, view, i));
        statusView.setOnClickListener(view -> onStatusViewClick(view));

        // The observer is bound to this activity's lifecycle, so list updates arrive only while it
        // is at least started.
        viewModel.videoListLiveData.observe(this, list -> onListLoaded(list));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initToolbar((AppToolbar) findViewById(R.id.toolbarView));

        contentRv = findViewById(R.id.content_rv);
        VideoFeedItemDecoration d = new VideoFeedItemDecoration(DisplayUtil.dpToPx(1.0F));
        contentRv.addItemDecoration(d);
        contentRv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new StatusVideoListAdapter(this);
        contentRv.setAdapter(adapter);

        // Inflated without a parent because the adapter hosts it as its empty view, which shows
        // when the list has no items.
        statusView = (MultiStatusView) LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        adapter.setEmptyView(statusView);

        refreshLayout = findViewById(R.id.content_srl);
        viewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
    }

    public final void loadData() {
        // Status 1 is set before each request, and onListLoaded switches back to status 0 when the
        // data arrives.
        statusView.setStatus(1);
        viewModel.loadVideoList();
        viewModel.clearNewFlags();
    }

    private void onRefresh() {
        loadData();
        // A pull also syncs status videos, in addition to reloading and clearing the new flags.
        viewModel.syncStatusVideos();
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        FeedItem feedItem = adapter.getItem(i);
        List<MomentWrap> items = new ArrayList<>();
        // Collects the moment of each loaded item in adapter order, so the viewer gets the whole
        // list along with the clicked item's lMomId.
        for (FeedItem fi : adapter.getData()) {
            items.add(fi.moment);
        }
        Axis.Companion.getService(VideoService.class).startVideoLookActivity(
                StatusVideoActivity.this,
                view,
                items,
                feedItem.moment.lMomId,
                "enter_from_status");
    }

    private void onStatusViewClick(View view) {
        loadData();
    }

    /**
     * Takes a raw list from the LiveData. setListData treats its elements as FeedItem and turns
     * null into an empty list, which leaves the adapter showing the status view.
     */
    private void onListLoaded(List list) {
        setListData(list);
        adapter.loadMoreComplete();
        statusView.setStatus(0);
        refreshLayout.setRefreshing(false);
    }

    public final void setListData(List<FeedItem> list) {
        if (list == null) list = Collections.emptyList();
        adapter.setNewData(list);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation.
        viewModel.syncStatusVideos();
    }

    /**
     * Runs on the main thread and reloads only the list, without setting the status view or
     * clearing the new flags as loadData does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusVideoChangeEvent(StatusVideoChangeEvent event) {
        Logger.info("StatusVideo", "StatusVideoChangeEvent");
        viewModel.loadVideoList();
    }
}
