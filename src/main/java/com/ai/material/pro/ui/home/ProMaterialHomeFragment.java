/*
 * Shows a two-column, paged grid of materials with pull-to-refresh, load-more and a status view
 * for loading, empty and error. initView wires the views, adapter and view model. initListener
 * routes user actions into loadData, which asks the view model for page mPageNum. It also observes
 * the view model's result. Each result either resets or appends to the adapter's list and advances
 * mPageNum, or marks the load as failed. A tap on an item hands that material to the edit service
 * to open it.
 */
package com.ai.material.pro.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.view.FastScrollUpController;
import com.ai.material.proeditorimpl.R;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.widget.MultiStatusView;

import java.util.Collections;
import java.util.List;

import tv.athena.core.axis.Axis;

/**
 * 素材列表页面
 */
public class ProMaterialHomeFragment extends BizBaseFragment {

    private static final String TAG = "MaterialHomeFragment";
    private static final String[] MODELS_FOR_MAGIC_PICTURE = {"vn2Portrait", "vn2Head"};
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mContentRv;
    private ProMaterialHomeListAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private MultiStatusView mMultiStatusView;
    private FastScrollUpController mFastScrollUpController;
    private LayoutInflater mLayoutInflater;
    /**
     * Next page to request, starting at 1. Refresh and retry reset it to 1, and only a successful
     * non-final page moves it forward.
     */
    private int mPageNum = 1;
    private ProMaterialHomeViewModel mViewModel;

    public static ProMaterialHomeFragment newInstance() {
        return new ProMaterialHomeFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.pro_home_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The first load always starts from page 1, so the observer treats its result as a refresh
     * that replaces the list.
     */
    @Override
    public void initData() {
        mPageNum = 1;
        loadData();
    }

    private void loadData() {
        // 1: 加载中
        mMultiStatusView.setStatus(1);
        // The result comes back asynchronously through materialListResult, which is observed in
        // initListener, not as a return value.
        mViewModel.loadData(mPageNum);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {

        mRefreshLayout.setOnRefreshListener(() -> {
            mPageNum = 1;
            loadData();
        });
        // Load-more reuses loadData with whatever page the observer last stored, so scrolling to
        // the end requests the next page.
        mAdapter.setOnLoadMoreListener(
                () -> loadData(),
                mContentRv);
        //点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter may return null for a position it cannot resolve, so a click there is
            // ignored. A click is also ignored once the fragment is detached from its activity.
            MaterialItem materialItem = mAdapter.getItem(position);
            if (materialItem != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Axis.Companion.getService(MaterialEditService.class).start(activity, materialItem);
                }
            }
        });

        // The status view doubles as the empty and error view, so tapping it retries from the
        // first page.
        mMultiStatusView.setOnClickListener(v -> {
            mPageNum = 1;
            loadData();
        });
        mContentRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });

        mViewModel.materialListResult.observe(this, apiResult -> {
            GetMaterialListRsp materialListRsp = apiResult.data;

            // A null body, a null data block or a negative code all count as failure.
            if (materialListRsp == null || materialListRsp.data == null || materialListRsp.code < 0) {
                // Page 1 is fetched cache-then-network by the service, so an unusable cached
                // result is not shown as an error. It just ends the spinner and shows status 0. A
                // network failure marks load-more as failed and sets status 2.
                if (apiResult.from == DataFrom.Cache) {
                    mAdapter.loadMoreComplete();
                    mMultiStatusView.setStatus(0);
                } else {
                    mAdapter.loadMoreFail();
                    mMultiStatusView.setStatus(2);
                }
                mRefreshLayout.setRefreshing(false);
                return;
            }

            GetMaterialListRsp.Data data = materialListRsp.data;
            // The page number in the response, not the requested one, decides between replacing
            // and appending the list. So a late page-1 response always resets the list.
            boolean isRefresh = data.page == 1;
            updateMaterialListUI(data.list, isRefresh);
            // totalCount is compared as the last page number. For example, page 2 with totalCount
            // 5 and a non-empty list completes normally and sets mPageNum to 3. Page 5 with
            // totalCount 5 ends load-more and leaves mPageNum unchanged. An empty or null list
            // also ends paging.
            if (data.page >= data.totalCount || data.list == null || data.list.isEmpty()) {
                mAdapter.loadMoreEnd();
            } else {
                //有更多数据
                mAdapter.loadMoreComplete();
                mPageNum = data.page + 1;
            }
            mMultiStatusView.setStatus(0);
            mRefreshLayout.setRefreshing(false);
        });
    }

    private void updateMaterialListUI(List<MaterialItem> list, boolean isRefresh) {
        // A null list becomes an empty one, so a refresh with no items still clears the adapter
        // and shows the empty view.
        if (list == null) {
            list = Collections.emptyList();
        }
        if (isRefresh) {
            mAdapter.setNewData(list);
        } else {
            mAdapter.addData(list);
        }
    }

    /**
     * initListener and initData use the fields set here, such as the view model, adapter, status
     * view and refresh layout, so they rely on this method having run first.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        mViewModel = new ViewModelProvider(this).get(ProMaterialHomeViewModel.class);
        mLayoutInflater = LayoutInflater.from(getContext());
        mRefreshLayout = (SwipeRefreshLayout) getMRootView().findViewById(R.id.content_srl);
        View offsetLayout = getMRootView().findViewById(R.id.offset_ll);
        adjustStatusBarHeight(offsetLayout);
        mContentRv = (RecyclerView) getMRootView().findViewById(R.id.content_rv);


        // Two spans produce the two-column grid. The adapter's padding is chosen per column to
        // match this.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mContentRv.setLayoutManager(mGridLayoutManager);

        mAdapter = new ProMaterialHomeListAdapter(getActivity());
        mContentRv.setAdapter(mAdapter);

        // The inflated status view is registered as the adapter's empty view. It starts in the
        // loading state so the grid never shows blank before the first result.
        mMultiStatusView = (MultiStatusView) mLayoutInflater.inflate(R.layout.include_multi_status_view, null);
        mMultiStatusView.setErrorText(R.string.app_load_material_info_failed);
        mMultiStatusView.setEmptyText(R.string.app_empty_status);
        mMultiStatusView.setStatus(1);
        mAdapter.setEmptyView(mMultiStatusView);

        mFastScrollUpController = new FastScrollUpController(
                this,
                mContentRv,
                (ImageView) getMRootView().findViewById(R.id.scroll_up_iv),
                0
        );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog opened through the base class so it does not outlive the
        // fragment.
        hideProgressDialog();
    }

    /**
     * 适配沉浸式播报
     *
     * @param offsetLayout 高度调整的控件
     */
    private void adjustStatusBarHeight(View offsetLayout) {
        // Looks up the platform's status bar height by its resource name and adds it to the offset
        // view's existing top margin, so content sits below an immersive status bar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) offsetLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
    }

}
