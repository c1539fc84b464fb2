/*
 * Shows one page of the category screen: a two-column grid of materials for a category and
 * sub-category, loaded ten at a time through MaterialCategoryViewModel. loadData requests the
 * current page, and the view model posts the result to resultLiveData. onMaterialListResult then
 * replaces or appends the list, inserts a native ad item, and advances page when more can load.
 * Initial setup, pull-to-refresh and retry reset page to 1, while load-more reuses the page set by
 * the last success.
 */
package com.ai.fly.material.home.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ad.service.AdServiceHolder;

import com.ad.admob.GpAdIds;
import com.ai.fly.login.LoginService;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.R;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.view.GridItemDecoration;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralavo.ad.AdService;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.router.UriRouter;
import com.dralavo.widget.MultiStatusView;

import app.ads.AdIdConfig;

import java.util.Collections;
import java.util.List;

import data.ApiResult;

import tv.athena.core.axis.Axis;

public class MaterialCategoryFragment extends Fragment {
    public RecyclerView recyclerView;
    public MaterialCategoryListAdapter listAdapter;
    public SwipeRefreshLayout refreshLayout;
    public MultiStatusView statusView;

    public MaterialCategoryViewModel viewModel;

    /**
     * Next page to request: 1 before a fresh load, then the received page plus one after a
     * non-empty page.
     */
    public int page = 1;

    public String category;
    public String subCategory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.content_rv);
        GridItemDecoration itemDecoration = new GridItemDecoration(DisplayUtil.dpToPx(8), 0);
        itemDecoration.setIncludeEdge(true);
        itemDecoration.setReverseOrder(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        listAdapter = new MaterialCategoryListAdapter(getActivity());
        recyclerView.setAdapter(listAdapter);

        // The status view serves as the adapter's empty view. loadData sets status 1, success or a
        // cached result sets 0, and failure sets 2.
        statusView = (MultiStatusView) LayoutInflater.from(getContext()).inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.app_load_material_info_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(1);
        listAdapter.setEmptyView(statusView);

        refreshLayout = view.findViewById(R.id.content_srl);

        Bundle arguments = getArguments();
        // Requires the arguments that newInstance sets.
        category = arguments.getString("category");
        subCategory = arguments.getString("sub_category");

        // The view model is scoped to this fragment, so each pager page keeps its own list and
        // request state.
        viewModel = ViewModelProviders.of(this).get(MaterialCategoryViewModel.class);

        initListener();

        page = 1;
        loadData();
    }

    /**
     * Sets multiItemType to 2, the ad type number that MaterialCategoryListAdapter registers and
     * binds through bindAdItem.
     */
    public final MaterialItem createAdItem() {
        MaterialItem item = new MaterialItem();
        item.multiItemType = 2;
        return item;
    }

    public final void initListener() {
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            loadData();
        });
        listAdapter.setOnLoadMoreListener(this::onLoadMore, recyclerView);
        listAdapter.setOnItemClickListener(this::onItemClick);
        statusView.setOnClickListener(this::onRetryClick);
        viewModel.resultLiveData.observe(getViewLifecycleOwner(), this::onMaterialListResult);
    }

    private void onLoadMore() {
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MaterialItem item = listAdapter.getItem(position);
        // Clicks on ad placeholders do nothing. Items whose biCateType is "ad" open their
        // actionUrl through the router when it is set, and all others open the material editor
        // with this page's category.
        if (item != null && item.getItemType() != 2) {
            if (item.biCateType != null && item.biCateType.equals("ad")) {
                if (!TextUtils.isEmpty(item.actionUrl)) {
                    UriRouter.tryNavigate(getContext(), item.actionUrl);
                }
            } else {
                Axis.Companion.getService(MaterialEditService.class).start(getContext(), item, category);
            }
        }
    }

    private void onRetryClick(View view) {
        page = 1;
        loadData();
    }

    public final void loadData() {
        statusView.setStatus(1);
        viewModel.fetchMaterialList(page, category, subCategory);
    }

    private void onMaterialListResult(ApiResult result) {
        // Before this point the view model has already replaced page with the page number that was
        // requested.
        GetMaterialListRsp materialListRsp = (GetMaterialListRsp) result.data;
        if (materialListRsp != null && materialListRsp.data != null && materialListRsp.code >= 0) {
            updateMaterialListUI(materialListRsp.data.list, materialListRsp.data.page == 1);
            // More pages stay allowed while page is below totalCount and the page had items. For
            // example, page 3 with totalCount 25 sets page to 4. An empty or null list ends
            // load-more.
            if (materialListRsp.data.page < materialListRsp.data.totalCount && materialListRsp.data.list != null && !materialListRsp.data.list.isEmpty()) {
                listAdapter.loadMoreComplete();
                page = materialListRsp.data.page + 1;
            } else {
                listAdapter.loadMoreEnd();
            }
            statusView.setStatus(0);
        } else if (result.from == DataFrom.Cache) {
            listAdapter.loadMoreComplete();
            statusView.setStatus(0);
        } else {
            listAdapter.loadMoreFail();
            statusView.setStatus(2);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * A null list becomes an empty list, which never reaches the add calls because those need at
     * least five items.
     */
    public final void updateMaterialListUI(List<MaterialItem> list, boolean newData) {
        if (list == null) {
            list = Collections.emptyList();
        }
        GpAdIds ids = AdIdConfig.INSTANCE.getAdmobIds();
        AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
        // For non-members with a flow ad id and native ads available, an ad item goes at index 5,
        // the sixth cell. A 5-item page gets it appended, an 8-item page gets it between its fifth
        // and sixth items, and shorter pages get none.
        if (!Axis.Companion.getService(LoginService.class).isMember() &&
                ids != null && !TextUtils.isEmpty(ids.getMaterialCategoryFlowAdId())  && (adService != null && adService.isNativeAdsAvailable())) {
            if (list.size() == 5) {
                list.add(createAdItem());
            } else   if (list.size() > 5) {
                list.add(5, createAdItem());
            }
        }
        // The ad is inserted per page, so each appended page of five or more items carries its own
        // ad item.
        if (newData) {
            listAdapter.setNewData(list);
        } else {
            listAdapter.addData(list);
        }
    }


    /**
     * Stores both values as arguments so they survive fragment recreation and are read back in
     * onViewCreated.
     */
    public static MaterialCategoryFragment newInstance(String category, String subCategory) {
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("sub_category", subCategory);
        MaterialCategoryFragment fragment = new MaterialCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
