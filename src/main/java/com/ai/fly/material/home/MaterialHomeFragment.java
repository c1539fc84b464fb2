/*
 * Shows the template home screen: a two-column grid of materials loaded page by page from
 * MaterialHomeViewModel, topped by category icons, magic picture and magic video entries and an
 * image carousel, plus a bottom banner ad and a new-user floating window. initView builds the
 * views and the adapter, initListener wires clicks and LiveData observers, and initData asks for
 * the first page; handleMaterialListResult then replaces or appends grid data and advances
 * pageNum. EventBus subscriptions registered in onCreate refresh the avatar, the unread dot and
 * scroll-to-top requests. Template, category and magic clicks schedule an interstitial ad, and the
 * magic picture entry first makes sure its model files are downloaded, with progress and retry
 * dialogs.
 */
package com.ai.fly.material.home;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ad.admob.GpAdIds;
import com.ad.admob.OpenAdConfig;
import com.ai.bfly.calendar.CalendarService;
import com.ai.fly.base.service.IndiaCheckService;
import com.ai.fly.base.statistic.FirebaseStatistic;
import com.ai.fly.base.wup.VF.NotificationAmountRsp;
import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.login.LoginService;
import com.ai.fly.material.edit.MaterialEditService;
import com.ai.fly.material.home.banner.BannerImgAdapter;
import com.ai.fly.material.home.bean.GetMaterialListRsp;
import com.ai.fly.material.home.bean.MaterialBanner;
import com.ai.fly.material.home.bean.MaterialCategory;
import com.ai.fly.material.home.category.MaterialCategoryActivity;
import com.ai.fly.material.home.search.MaterialSearchActivity;
import com.ai.fly.user.UserService;
import com.ai.fly.utils.PlaceholderColors;
import com.ai.fly.view.FastScrollUpController;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velrolin.imageeditor.DavinciLauncher;
import com.dralavo.ad.AdService;
import com.dralavo.arch.repository.DataFrom;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import tv.athena.util.toast.ToastUtil;
import com.obdelia.webview.util.ImageLoader2;
import app.log.Logger;
import com.dralavo.router.UriRouter;
import com.dralavo.templatemaker.MaterialComponentService;
import com.dralavo.venus.VenusResourceService;
import com.dralavo.venus.VenusLoadListener;
import com.dralavo.venus.bean.VenusFailMsg;
import com.dralavo.widget.MultiStatusView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.indicator.CircleIndicator;

import ad.service.AdServiceHolder;
import app.ads.AdIdConfig;
import app.ads.OpenAdManager;
import app.ads.SeriesAdManager;
import app.ads2.BannerAdLoader;
import app.profile.MaterialEvent;
import com.ai.fly.event.MaterialPostEvent;
import com.ai.fly.event.ScrollTopRefreshEvent;
import app.fenmenix.FloatViewAdHelper;
import app.share.ShareListener;
import app.share.SocialShare;
import com.ai.fly.event.NotificationAmountEvent;
import network.NetworkUtil;
import data.ApiResult;
import app.stats.StatisticsReporter;
import app.stats.StatisticsReporter2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;

/**
 * 模板首页（视频编辑首页)
 */
public class MaterialHomeFragment extends BizBaseFragment {

    /**
     * Its selected state changes together with userIcon when updateTopBarAlpha crosses the fully
     * faded point.
     */
    public LinearLayout searchLayout;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Used as the adapter's empty view; loadData and cached results set status 1 on it, and a
     * failed network result sets status 2 after setting an error text.
     */
    public MultiStatusView statusView;
    public ImageView topImage, userIcon, msgRedPoint;
    public ImageView magicPictureIv, magicVideoIv;
    public Banner banner;
    public ViewGroup bannerContainer;

    public LinearLayout categoryLayout;

    /**
     * Scroll distance in pixels, 21dp converted in initView, over which the top image fades out.
     */
    public int maxScrollOffset;
    /**
     * Last selected state pushed to searchLayout and userIcon, kept so setSelected is only called
     * when the state flips.
     */
    public boolean isSearchSelected;

    public GridLayoutManager layoutManager;
    public MaterialHomeListAdapter adapter;
    public MaterialHomeViewModel viewModel;
    public LayoutInflater inflater;
    public FrameLayout adContainer;
    public FrameLayout adBannerContainer;
    // 数据源
    public List<MaterialBanner> banners = new LinkedList<>();
    /**
     * Copy of the latest category list, rebuilt in full by updateCategories; each entry becomes
     * the tag of one category view.
     */
    public List<MaterialCategory> categories = new LinkedList<>();
    /**
     * Next page to request. Refresh, retry and scroll-to-top set it to 1; a successful non-final
     * page sets it to that page plus 1, so after page 1 of several it is 2.
     */
    public int pageNum = 1;
    /**
     * 打开插屏广告时首次使用Id1，之后使用Id2
     */
    public boolean useFirstSplashAd = true;
    /**
     * Loader behind the bottom banner ad; replaced and destroyed by each loadBannerAd call, paused
     * and resumed with the fragment and destroyed in onDestroy.
     */
    public BannerAdLoader bannerAdLoader = null;
    /**
     * Ad id used by the last loadBannerAd call; it alternates between the two home banner ids on
     * each call.
     */
    public String homeBannerAdId = null;
    /**
     * Ad view currently added to adBannerContainer, removed before the next one is added so only
     * one is shown.
     */
    public View bannerAdView = null;
    /**
     * Both model types must be reported as loaded with every file present on disk before the magic
     * picture editor opens; the same array is given to the load listener and to startLoad.
     */
    public static final String[] MODEL_TYPES = {"vn2Portrait", "vn2Head"};

    // 模型加载（所有）
    public VenusLoadListener venusListener;
    /**
     * Set when the user cancels the progress dialog or the retry dialog; while true, progress
     * updates are ignored and a finished download does not auto-open the editor.
     */
    public boolean modelLoadCancelled;
    /**
     * Tracks which adapter positions became visible in the grid; its ranges are reset whenever
     * page 1 replaces the list.
     */
    public MaterialShowEvaluator showEvaluator;

    // 新用户模板暂存（主模板列表未加载时延迟插入）
    public List<MaterialItem> pendingNewUserItems;
    /**
     * Accumulates the biId of every new-user item received, so reportTopMaterialClick can tell
     * those clicks apart from others.
     */
    public List<String> newUserItemIds;

    //region 生命周期方法


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister at the end of onDestroy; the subscriber methods below run on
        // the main thread.
        EventBus.getDefault().register(this);
        HomeLoadTimer.INSTANCE.markMainFragmentOnCreate();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume builds a new banner ad; since loadBannerAd alternates ids, resumes go id1,
        // id2, id1 and so on, each time replacing the previous ad view and loader before resume is
        // called on the new one.
        loadBannerAd();
        if (bannerAdLoader != null) {
            bannerAdLoader.resume();
        }
        // Restarts the carousel only if it already has items.
        startBanner();
    }

    @Override
    public void onPause() {
        // The carousel is stopped and the ad loader paused before the superclass pause runs.
        if (banner != null) {
            banner.stop();
        }
        if (bannerAdLoader != null) {
            bannerAdLoader.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad loader, the show evaluator's listener and the model load listener,
        // closes any model progress dialog and finally leaves the EventBus.
        super.onDestroy();
        if (bannerAdLoader != null) {
            bannerAdLoader.destroy();
        }
        if (showEvaluator != null) {
            showEvaluator.detachListener();
        }
        if (null != venusListener) {
            VenusResourceService venusResourceService =
                    Axis.Companion.getService(VenusResourceService.class);
            if (venusResourceService != null) {
                venusResourceService.unRegister(venusListener);
            }
        }
        hideProgressDialog();
        unregisterVenusListener();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show through fragment transactions do not pause the fragment, so the carousel
        // is stopped and restarted here as well.
        if (banner != null) {
            if (hidden) {
                stopBanner();
            } else {
                startBanner();
            }
        }
        super.onHiddenChanged(hidden);
    }

    //endregion

    //region 事件

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialEvent event) {
        // Reloads the avatar from the view model, falling back to the default drawable, and asks
        // UserService to fetch the unread message count.
        ImageLoader2.with(this).loadWithDefault(userIcon, viewModel.getUserIcon(),
                R.drawable.material_home_user_default_icon);
        Axis.Companion.getService(UserService.class).doGetUnreadMsg();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MaterialPostEvent event) {
        // Resets the avatar to the default drawable and hides the unread dot.
        userIcon.setImageResource(R.drawable.material_home_user_default_icon);
        msgRedPoint.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotificationAmountEvent event) {
        NotificationAmountRsp rsp = event.rsp;
        if (rsp != null) {
            // The dot is visible only for a positive amount; the same amount is stored in
            // UserService.
            msgRedPoint.setVisibility(rsp.iAmount > 0 ? View.VISIBLE : View.GONE);
            Axis.Companion.getService(UserService.class).setUnreadMsgCount(event.rsp.iAmount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollTopRefresh(ScrollTopRefreshEvent event) {
        // Only events for the home tab are handled; with refresh set, the list jumps to the top,
        // shows the spinner and reloads from page 1, otherwise it only jumps to the top.
        if (ScrollTopRefreshEvent.TAB_HOME.equals(event.tab)) {
            if (event.refresh) {
                recyclerView.scrollToPosition(0);
                refreshLayout.setRefreshing(true);
                pageNum = 1;
                loadData();
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    //endregion

    //region 初始化流程

    public static MaterialHomeFragment newInstance() {
        return new MaterialHomeFragment();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        // Starts the first page request; the floating view ad helper uses adContainer, which
        // initView has already looked up.
        pageNum = 1;
        loadData();
        new FloatViewAdHelper(requireContext(), adContainer).loadConfigIfNotMember();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // for it.
        viewModel = new ViewModelProvider(this).get(MaterialHomeViewModel.class);
        inflater = LayoutInflater.from(getContext());
        maxScrollOffset = DisplayUtil.dpToPx(21);
        adContainer = (FrameLayout) getMRootView().findViewById(R.id.adFl);

        adBannerContainer = (FrameLayout) getMRootView().findViewById(R.id.adBannerFl);
        topImage = (ImageView) getMRootView().findViewById(R.id.top_iv);
        userIcon = (ImageView) getMRootView().findViewById(R.id.user_icon_iv);
        msgRedPoint = (ImageView) getMRootView().findViewById(R.id.msg_red_point_tv);
        searchLayout = (LinearLayout) getMRootView().findViewById(R.id.search_ll);
        refreshLayout = (SwipeRefreshLayout) getMRootView().findViewById(R.id.content_srl);

        // adjust search layout based on status bar height
        adjustStatusBarHeight(getMRootView().findViewById(R.id.offset_ll));
        if (adContainer != null) {
            // Posted so the load timer records the view as shown later on the main thread, after
            // this initialization has finished, and then reports the timings.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    HomeLoadTimer.INSTANCE.markMainFragmentShowView();
                    HomeLoadTimer.INSTANCE.reportLoadTime();

                }
            });
        }

        recyclerView = (RecyclerView) getMRootView().findViewById(R.id.content_rv);
        // Two columns per row for template cards.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MaterialHomeListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Status 1 is set before the first request completes, and the view is shown by the adapter
        // while it has no data.
        statusView = (MultiStatusView) inflater.inflate(R.layout.include_multi_status_view, null);
        statusView.setErrorText(R.string.load_failed);
        statusView.setEmptyText(R.string.app_empty_status);
        statusView.setStatus(1);
        adapter.setEmptyView(statusView);

        // BaseQuickAdapter stacks all header views in one header row, so these three headers
        // occupy adapter position 0, which reportShownItems skips by subtracting 1.
        ViewGroup round = (ViewGroup) inflater.inflate(R.layout.home_rounded_top_layout, null);
        adapter.addHeaderView(round);

        ViewGroup headerLayout = (ViewGroup) inflater.inflate(R.layout.home_material_category_layout, null);
        categoryLayout = (LinearLayout) headerLayout.findViewById(R.id.category_layout);
        magicPictureIv = (ImageView) headerLayout.findViewById(R.id.magic_picture_iv);
        magicVideoIv = (ImageView) headerLayout.findViewById(R.id.magic_video_iv);
        adapter.addHeaderView(headerLayout);
        // Hidden until updateCategories receives at least one category.
        categoryLayout.setVisibility(View.GONE);

        ViewGroup bannerLayout = (ViewGroup) inflater.inflate(R.layout.home_banner_layout, null);
        bannerContainer = (ViewGroup) bannerLayout.findViewById(R.id.banner_cv);
        banner = (Banner) bannerLayout.findViewById(R.id.banner);
        initBanner();
        adapter.addHeaderView(bannerLayout);
        // The carousel height is set to the view model's card width for this activity.
        banner.getLayoutParams().height = viewModel.getCardWidth(getActivity());
        // Hidden until updateBanners receives a non-empty list.
        bannerContainer.setVisibility(View.GONE);

        new FastScrollUpController(
                this,
                recyclerView,
                (ImageView) getMRootView().findViewById(R.id.scroll_up_iv),
                0);
        // Only observes the grid here; the callback that turns positions into ids is attached in
        // initListener.
        showEvaluator = new MaterialShowEvaluator(recyclerView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        searchLayout.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MaterialSearchActivity.class));
        });

        magicPictureIv.setOnClickListener(this::onMagicPictureClick);
        magicVideoIv.setOnClickListener(this::onMagicVideoClick);

        // Pull-to-refresh restarts paging from page 1; load-more below calls loadData with
        // whatever pageNum the last result set.
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);

        adapter.setOnLoadMoreListener(this::loadData, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The outer adapter field is used because the callback parameter shadows it.
                MaterialItem item = MaterialHomeFragment.this.adapter.getItem(position);
                // Null positions and items whose getItemType() is 2 are ignored;
                // newPlaceholderItem marks ad placeholders with multiItemType 2.
                if (item == null || item.getItemType() == 2) {
                    return;
                }
                // Items with biCateType "ad" only navigate to their actionUrl when one is set;
                // other items open the editor with sourceFrom 1, schedule an interstitial ad and
                // report a new-user click if the id matches.
                if (item.biCateType != null && item.biCateType.equals("ad")) {
                    if (!TextUtils.isEmpty(item.actionUrl)) {
                        UriRouter.tryNavigate(getContext(), item.actionUrl);
                    }
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        item.sourceFrom = 1;
                        Axis.Companion.getService(MaterialEditService.class).start(activity, item);
                        scheduleInterstitialAd();
                        reportTopMaterialClick(item.biId);
                    }
                }
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            // Reports a BannerShow page start for the page that became current, provided it has a
            // url; the bounds check covers positions beyond the current banners list.
            public void onBannerChanged(int position) {
                if (banners == null || position >= banners.size()) {
                    return;
                }

                MaterialBanner banner = banners.get(position);
                if (banner != null
                        && !TextUtils.isEmpty(banner.url)) {
                    StatisticsReporter statics =
                            StatisticsReporter2.getInstance()
                                    .getListener(FirebaseStatistic.class);
                    if (statics != null) {
                        statics.onPageStart(
                                "BannerShow",
                                banner.url);
                    }
                }
            }

            @Override
            public void OnBannerClick(Object data, int position) {
                if (banners == null || position >= banners.size()) {
                    return;
                }
                MaterialBanner banner = banners.get(position);
                if (!TextUtils.isEmpty(banner.url)) {
                    UriRouter.tryNavigate(getContext(), banner.url);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", banner.id);
                    map.put("text", banner.text);
                    if (!TextUtils.isEmpty(banner.url) && banner.url.length() > 100) {
                        map.put("url", banner.url.substring(0, 100));
                        map.put("url1", banner.url.substring(100));
                    } else {
                        map.put("url", banner.url);
                    }
                    StatisticsReporter2.getInstance().onEventWithParams("BannerBtnClick", "bannner点击", map);
                }

            }
        });

        // Tapping the empty or error view retries from page 1.
        statusView.setOnClickListener(this::onEmptyRetryClick);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 只在第一个可见item是列表首项时更新顶部栏
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstItemPosition != 0) {
                    return;
                }
                View firstItem = layoutManager.findViewByPosition(firstItemPosition);
                if (firstItem != null) {
                    updateTopBarAlpha(-firstItem.getTop());
                }
            }
        });

        userIcon.setOnClickListener(this::onUserCenterClick);

        // LiveData wiring: categories and banners rebuild the headers, materialList feeds the
        // grid, top4Materials adds new-user items at the top and adsMaterial shows the floating
        // window.
        viewModel.categories.observe(this, this::updateCategories);
        viewModel.banners.observe(this, this::updateBanners);
        viewModel.materialList.observe(this, this::handleMaterialListResult);
        // Visible positions from the evaluator are converted to material ids and submitted back to
        // it.
        showEvaluator.attachListener(this::reportShownItems);
        viewModel.top4Materials.observe(this, this::insertNewUserItems);
        viewModel.adsMaterial.observe(this, this::showNewUserFloatWindow);

        requireView().findViewById(R.id.calendarIv).setOnClickListener(this::openCalendar);
    }

    /**
     * 上报用户已浏览素材
     */
    private void reportShownItems(Set<Integer> ids) {
        // Any failure while mapping positions is logged and swallowed, so reporting never
        // interrupts scrolling.
        try {
            List<Integer> itemIds = new ArrayList<>(ids.size());
            for (int pos : ids) {
                // recyclerview 列表第一个位置存在header, 所以需要规避
                int index = pos - 1;
                if (index < 0) {
                    continue;
                }

                MaterialItem item = adapter.getItem(index);
                if (item != null) {
                    // 不统计广告的 id
                    if (!TextUtils.isEmpty(item.biCateType) && "ad".equals(item.biCateType)) {
                        continue;
                    }
                    itemIds.add(item.id);
                }
            }
            showEvaluator.submitIdsIfPresent(itemIds);
        } catch (Exception e) {
            Logger.e("VideoHome", "处理素材上报统计异常", e);
        }
    }

    //endregion

    //region UI

    private void openCalendar(View v) {
        // Does nothing if no calendar service is registered.
        CalendarService calendarService = Axis.Companion.getService(CalendarService.class);
        if (calendarService != null) {
            calendarService.startCalendarActivity(getActivity());
        }
    }

    /**
     * 根据状态栏高度调整View的上边距
     */
    public final void adjustStatusBarHeight(View view) {
        // Looks up the system status_bar_height dimension by name at runtime.
        int statusBarHeightResId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightResId);

        // The view's layout params must be MarginLayoutParams; the status bar height is added to
        // the existing top margin, so the margin grows each time this runs.
        ViewGroup.MarginLayoutParams lParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lParams.setMargins(lParams.leftMargin,
                lParams.topMargin + statusBarHeight,
                lParams.rightMargin,
                lParams.bottomMargin);
    }

    /**
     * One listener shared by every category view; the category is read back from the view's tag.
     */
    public View.OnClickListener categoryClickListener = this::onCategoryClick;

    private void onCategoryClick(@NonNull View v) {
        // A url on the category takes precedence and just navigates; with no url and no type
        // nothing happens; otherwise the category activity opens, the click is reported and an
        // interstitial ad is scheduled.
        MaterialCategory category = (MaterialCategory) v.getTag();
        if (category == null) {
            return;
        }

        if (!TextUtils.isEmpty(category.url)) {
            UriRouter.tryNavigate(getContext(), category.url);
            return;
        } else if (TextUtils.isEmpty(category.type)) {
            return;
        }
        MaterialCategoryActivity.start(getContext(), category);
        StatisticsReporter2.getInstance()
                .onEventWithParams("CategoryBtnClick", category.type, null);

        scheduleInterstitialAd();
    }

    public final void updateCategories(List<MaterialCategory> data) {
        final int iconWidthDp = 52;
        final int iconMarginDp = 12;
        final int iconHeightDp = 40;
        final int paddingDp = 16;
        // Sizes scale from a 360-unit-wide design; on a 1080px screen scale is 3, giving padding
        // 48, margin 36, icon height 120 and width 156 pixels.
        float scale = DisplayUtil.getScreenWidth() / 360f;
        int padding = (int) (paddingDp * scale);
        int margin = (int) (iconMarginDp * scale);
        int size = (int) (iconHeightDp * scale);
        int sizeX = (int) (iconWidthDp * scale);

        // The list is replaced wholesale; null data clears it and hides the layout below.
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }

        categoryLayout.removeAllViews();
        int categoryCount = categories.size();
        for (int i = 0; i < categoryCount; i++) {
            MaterialCategory category = categories.get(i);
            // construct item
            ViewGroup categoryItem = (ViewGroup) inflater.inflate(R.layout.home_material_category_item, null);
            // Child 0 of the item layout is the icon, sized here, and child 1 is the title.
            ViewGroup.LayoutParams lp = categoryItem.getChildAt(0).getLayoutParams();
            lp.width = sizeX;
            lp.height = size;
            // padding
            if (i == 0) {
                categoryItem.setPaddingRelative(padding, 0, margin, 0);
            } else if (i == categoryCount - 1) {
                categoryItem.setPaddingRelative(margin, 0, padding, 0);
            } else {
                categoryItem.setPaddingRelative(margin, 0, margin, 0);
            }
            // tag
            categoryItem.setTag(category);
            // lp
            ViewGroup.LayoutParams clp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            categoryItem.setOnClickListener(categoryClickListener);

            ImageView icon = (ImageView) categoryItem.getChildAt(0);
            TextView title = (TextView) categoryItem.getChildAt(1);
            ImageLoader2.with(this)
                    .load(icon, category.icon);
            title.setText(category.name);

            categoryLayout.addView(categoryItem, clp);
        }

        if (categories.isEmpty()) {
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateBanners(List<MaterialBanner> data) {
        // The list is replaced wholesale and null is treated as empty.
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }

        if (banners.isEmpty()) {
            // With no banners the carousel stops and its container is hidden.
            banner.stop();
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            banner.setDatas(banners);
            banner.start();
            // The first banner's show is reported here on each update, in addition to the
            // page-change reports in initListener.
            MaterialBanner firstBanner = banners.get(0);
            if (firstBanner != null
                    && !TextUtils.isEmpty(firstBanner.url)) {
                StatisticsReporter statics =
                        StatisticsReporter2.getInstance()
                                .getListener(FirebaseStatistic.class);
                if (statics != null) {
                    statics.onPageStart(
                            "BannerShow",
                            firstBanner.url);
                }
            }

        }
    }

    public final void updateTopBarAlpha(int top) {
        //保证上下滑动时，透明度时刻变化
        int alpha = (int) (Math.min(maxScrollOffset, top) * 1f / maxScrollOffset * 255);
        topImage.setImageAlpha(255 - alpha);

        // Search and avatar switch to their selected look only once the top image is fully faded.
        boolean newSelect = (alpha == 255);
        if (isSearchSelected == newSelect) {
            return;
        }
        isSearchSelected = newSelect;
        searchLayout.setSelected(isSearchSelected);
        userIcon.setSelected(isSearchSelected);
    }

    //endregion

    //region 点击响应

    private void onRefreshRequested() {
        // Restarts paging from the first page.
        pageNum = 1;
        loadData();
    }

    private void onEmptyRetryClick(View v) {
        // Restarts paging from the first page.
        pageNum = 1;
        loadData();
    }

    private void onUserCenterClick(View v) {
        // Opens the current user's homepage using the uid from the view model and reports the
        // click.
        Axis.Companion.getService(UserService.class)
                .gotoUserHomepage(getActivity(),
                        viewModel.getUid());

        StatisticsReporter2.getInstance().onEvent("MaterialUserCenterBtnClick");
    }

    private void onMagicPictureClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // When the models are not ready, a download starts and this click ends; the load listener
        // clicks the view again once every model is present.
        if (!ensureVenusModelsLoaded()) {
            return;
        }

        {
            // Launches the image editor with an intent to the result activity class supplied by
            // MaterialEditService, then reports the click and schedules an interstitial ad.
            DavinciLauncher.launch(activity, new Intent(activity, Axis.Companion.getService(MaterialEditService.class).getImageEditorResultActivityCls()));
            StatisticsReporter2.getInstance().onEvent("MagicPictureBtnClick");
            scheduleInterstitialAd();
        }
    }

    private void onMagicVideoClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Opens the background category screen, reports the click and schedules an interstitial
        // ad.
        Axis.Companion.getService(MaterialComponentService.class).launchTmpBgCategoryActivity(activity);
        StatisticsReporter2.getInstance().onEvent("MagicVideoBtnClick");
        scheduleInterstitialAd();
    }

    /**
     * 进入魔法图片之前，需要先下载魔法模型
     *
     * @return true 魔法图片模型就绪，可直接进入编辑页面；否则正在加载魔法模型
     */
    public final boolean ensureVenusModelsLoaded() {
        // Fast path when every model type is already on disk.
        if (isVenusModelLoaded(MODEL_TYPES)) {
            return true;
        }

        final VenusResourceService venusResourceService = Axis.Companion.getService(VenusResourceService.class);
        if (venusResourceService == null) {
            // Without the resource service no dialog is shown and nothing loads.
            return false;
        }

        // Cancelling the progress dialog marks the load cancelled and unregisters the listener.
        final DialogInterface.OnCancelListener cancelListener = this::onModelDownloadCancel;
        // The anonymous listener is built on the first call only, so it keeps the cancel listener
        // and service instance captured at that time for every later retry.
        if (venusListener == null) {
            venusListener = new VenusLoadListener() {
                @Override
                public String[] validModelTypeList() {
                    return MODEL_TYPES;
                }

                @Override
                public void onSingleVenusLoading(@NotNull String modelType, float progress) {
                    Log.d("MaterialHomeFragment", "onSingleVenusLoading() modelType = [" + modelType + "], progress = [" + progress + "]");
                    // Progress after a cancel is ignored; the percentage truncates, e.g. 0.456
                    // becomes 45.
                    if (modelLoadCancelled) {
                        return;
                    }
                    showProgressDialog(getString(R.string.mh_loading_model_files, (int) (progress * 100)),
                            cancelListener);
                }

                @Override
                public void onSingleVenusSuccess(@NotNull String modelType, @NotNull String[] venusPath) {
                    Logger.debug("MaterialHomeFragment", "onSingleVenusSuccess() : modelType = [" + modelType + "]");
                    // Each single success rechecks all types, so the listener finishes only when
                    // every model type has its files on disk.
                    if (isVenusModelLoaded(MODEL_TYPES)) {
                        unregisterVenusListener();
                        hideProgressDialog();
                        if (modelLoadCancelled) {
                            return;
                        }
                        // auto enter
                        magicPictureIv.performClick();
                    }
                }

                @Override
                public void onSingleVenusFail(@NotNull String modelType, Throwable exception, VenusFailMsg venusFailMsg) {
                    // The failure is sent to Crashlytics and logged, and the listener is
                    // unregistered before any retry registers it again.
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    exception.printStackTrace();
                    Logger.debug("MaterialHomeFragment", "onSingleVenusFail() : modelType = [" + modelType + "]");
                    unregisterVenusListener();

                    String errMsg = exception.getMessage();
                    // Compared in lower case with Locale.US, so "No space left" in any case
                    // selects the no-space tip.
                    boolean isNoSpaceLeft = errMsg != null && errMsg.toLowerCase(Locale.US).contains("no space left");

                    String[] loadTypes = MODEL_TYPES;
                    // A retry dialog is shown only for a type in MODEL_TYPES, and the break keeps
                    // it to one dialog.
                    for (String type : loadTypes) {
                        if (modelType.equals(type)) {
                            hideProgressDialog();
                            String errTip = isNoSpaceLeft ? getString(R.string.str_venus_model_load_fail_no_space)
                                    : getString(R.string.str_venus_model_load_fail);
                            showRetryDialog(errTip, (d, w) -> retryLoad(cancelListener, venusResourceService, d, w), (d, w) -> retryCancel(d, w));
                            break;
                        }
                    }
                }

                private void retryLoad(DialogInterface.OnCancelListener cancelListener, VenusResourceService vrs, DialogInterface dialog, int which) {
                    // Clears the cancel flag, shows the dialog at 0%, re-registers the listener
                    // removed on failure and restarts the load.
                    modelLoadCancelled = false;

                    showProgressDialog(getString(R.string.mh_loading_model_files, 0), cancelListener);

                    vrs.register(venusListener);
                    vrs.startLoad(MODEL_TYPES);
                }

                private void retryCancel(DialogInterface dialog, int which) {
                    // Declining the retry marks the load cancelled; the listener was already
                    // unregistered on failure.
                    modelLoadCancelled = true;
                }
            };
        }

        // Every call that reaches here resets the cancel flag, shows the dialog at 0%, registers
        // the listener and starts loading, returning false so the caller waits.
        modelLoadCancelled = false;
        showProgressDialog(getString(R.string.mh_loading_model_files, 0), cancelListener);

        venusResourceService.register(venusListener);
        venusResourceService.startLoad(MODEL_TYPES);
        return false;
    }

    public final boolean isVenusModelLoaded(@NonNull String[] modelTypes) {
        VenusResourceService venusService = Axis.Companion.getService(VenusResourceService.class);
        if (venusService == null) return false;

        // The service returns a raw map from model type to an array of file paths.
        HashMap venusModelList = venusService.getVenusModelHadLoadList(modelTypes);
        for (String type : modelTypes) {
            String[] model = (String[]) venusModelList.get(type);
            // A missing or empty entry means not loaded; any listed path missing on disk also
            // returns false, which makes the caller start a new download.
            if (model == null || model.length <= 0) {
                return false;
            }
            boolean allFilesExist = true;
            for (String modelPath : model) {
                if (!new File(modelPath).exists()) {
                    allFilesExist = false;
                    break;
                }
            }
            if (!allFilesExist) {
                return false;
            }
        }
        return true;
    }

    private void onModelDownloadCancel(DialogInterface dialog) {
        // Later progress and success callbacks are ignored and the listener is removed.
        modelLoadCancelled = true;
        unregisterVenusListener();
    }

    /**
     * No-op when either the service or the listener is missing.
     */
    public final void unregisterVenusListener() {
        VenusResourceService service = Axis.Companion.getService(VenusResourceService.class);
        if (null != service) {
            if (null != venusListener)
                service.unRegister(venusListener);
        }
    }

    /**
     * 显示插屏广告
     */
    public final void showSplashInterstitialAd() {
        // Without configured ad ids nothing is shown or loaded.
        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();
        if (gpAdIds != null) {
            String splashAdId = useFirstSplashAd ? gpAdIds.getSplashAdId1() : gpAdIds.getSplashAdId2();
            AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
            if (adService != null) {
                SocialShare interstitialAdService = adService.interstitialAdService();
                if (interstitialAdService != null) {
                    // An available ad is shown at once and later calls switch to Id2; otherwise
                    // this click only starts loading the ad with its callbacks.
                    if (interstitialAdService.isAvailable(splashAdId)) {
                        useFirstSplashAd = false;
                        interstitialAdService.share(requireActivity(), splashAdId);
                    } else {
                        loadInterstitialAd(splashAdId);
                    }
                }
            }
        }
    }

    //endregion

    //region 辅助方法

    /**
     * 加载插屏广告，并设置加载事件的回调
     * @param adId 要加载的广告ID
     */
    public final void loadInterstitialAd(String adId) {
        // Registers callbacks for this ad id on the interstitial service; nothing is loaded when
        // the ad service or interstitial service is missing.
        AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
        if (adService != null) {
            SocialShare interstitialAdService = adService.interstitialAdService();
            if (interstitialAdService != null) {
                interstitialAdService.setListener(adId, new ShareListener() {
                    @Override
                    public void onResult(@Nullable String pid, @NonNull String eventName, @Nullable String msg) {

                    }

                    @Override
                    public void onStart(@Nullable String pid) {
                        // When the started ad is Id1 with splash ads enabled, or Id2 with the
                        // not-first option enabled, the open ad is scheduled after the configured
                        // delay.
                        OpenAdManager openAdManager = OpenAdManager.INSTANCE;
                        OpenAdConfig config = openAdManager.getOpenAdConfig();
                        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();

                        // Callbacks can arrive after the fragment is detached, so nothing is
                        // posted unless it is still added.
                        if (isAdded() && !isDetached() && gpAdIds != null) {
                            if (gpAdIds.getSplashAdId1() != null
                                    && gpAdIds.getSplashAdId1().equals(pid)
                                    && config.isEnableSplashAd()) {
                                openAdManager.postShowOpenAd(config.getDelayDuration());
                            } else if (gpAdIds.getSplashAdId2() != null
                                    && gpAdIds.getSplashAdId2().equals(pid)
                                    && config.isEnableNotFirst()) {
                                openAdManager.postShowOpenAd(config.getDelayDuration());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(@Nullable String pid) {
                        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();
                        OpenAdConfig config = OpenAdManager.INSTANCE.getOpenAdConfig();

                        if (gpAdIds == null || pid == null) {
                            return;
                        }

                        // When the config enables the open-ad path for this id nothing else
                        // happens; otherwise the matching series ad is preloaded if mapSplashAdId
                        // finds one.
                        if (pid.equals(gpAdIds.getSplashAdId2()) && config.isEnableNotFirst()) {
                            return;
                        } else if (pid.equals(gpAdIds.getSplashAdId1()) && config.isEnableSplashAd()) {
                            return;
                        }

                        String series = mapSplashAdId(pid);
                        if (series != null) {
                            SeriesAdManager.INSTANCE.preloadSeriesAd(series, null);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable String pid) {
                        //广告加载失败时加载广告Id2，并展示对应的二级插屏广告
                        AdIdConfig adIdConfig = AdIdConfig.INSTANCE;
                        // A failed load starts loading Id2 first, then, unless the config enables
                        // the open-ad path for the failed id, shows the matching series ad while
                        // an activity is attached.
                        loadInterstitialAd(adIdConfig.getAdmobIds().getSplashAdId2());

                        GpAdIds gpAdIds = adIdConfig.getAdmobIds();
                        OpenAdConfig config = OpenAdManager.INSTANCE.getOpenAdConfig();

                        if (gpAdIds == null || pid == null) {
                            return;
                        }

                        if (pid.equals(gpAdIds.getSplashAdId2()) && config.isEnableNotFirst()) {
                            return;
                        } else if (pid.equals(gpAdIds.getSplashAdId1()) && config.isEnableSplashAd()) {
                            return;
                        }

                        String series = mapSplashAdId(pid);
                        if (getActivity() != null) {
                            SeriesAdManager.INSTANCE.showSeriesAd(getActivity(), series);
                        }
                    }

                    @Override
                    public void onProgress(@Nullable String pid, @NonNull String event) {

                    }
                });
            }
        }
    }

    /**
     * 初始化Banner
     */
    public final void initBanner() {
        // The carousel starts with an empty image adapter and a 3000ms loop; updateBanners
        // supplies the data later.
        banner.setIndicator(new CircleIndicator(getActivity()))
                .setIndicatorGravity(1)
                .setIndicatorSelectedColor(Color.parseColor("#ffff6c1d"))
                .setIndicatorNormalColor(Color.parseColor("#99FFFFFF"))
                .setLoopTime(3000)
                .setAdapter(new BannerImgAdapter(this, new ArrayList<>()));
    }

    /**
     * 开始banner的轮播
     */
    public final void startBanner() {
        // Starting an empty carousel is avoided by checking its adapter's item count.
        if (banner != null
                && banner.getAdapter() != null
                && banner.getAdapter().getItemCount() > 0) {
            banner.start();
        }
    }

    /**
     * 停止banner的轮播
     */
    public final void stopBanner() {
        // Stops only a carousel that has items.
        if (banner != null
                && banner.getAdapter() != null
                && banner.getAdapter().getItemCount() > 0) {
            banner.stop();
        }
    }

    /**
     * 根据开屏广告Id找到二级插屏广告的Id
     *
     * @param key 开屏广告Id
     * @return 二级插屏广告的Id
     */
    public final String mapSplashAdId(String key) {
        // Id1 maps to Id1_1 and Id2 maps to Id2_1; any other key, null key or missing ids give
        // null.
        if (key == null) {
            return null;
        }

        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();
        if (gpAdIds != null) {
            if (key.equals(gpAdIds.getSplashAdId1())) {
                return gpAdIds.getSplashAdId1_1();
            } else if (key.equals(gpAdIds.getSplashAdId2())) {
                return gpAdIds.getSplashAdId2_1();
            }
        }

        return null;
    }

    public final void loadData() {
        // Marks the request time, shows status 1 and asks the view model for the current pageNum;
        // the result returns through handleMaterialListResult.
        HomeLoadTimer.INSTANCE.markMainFragmentRequestList();
        statusView.setStatus(1);
        viewModel.loadData(pageNum);
    }

    private void handleMaterialListResult(ApiResult data) {
        // A non-negative code with data counts as success, and page 1 replaces the grid while
        // later pages append.
        GetMaterialListRsp resp = (GetMaterialListRsp) data.data;
        if (resp != null
                && resp.data != null
                && resp.code >= 0) {
            updateMaterialListUI(resp.data.list, resp.data.page == 1);

            // Paging ends when page reaches totalCount or the list is empty, e.g. page 3 of 3 ends
            // it, while page 2 of 5 completes and sets pageNum to 3.
            if (resp.data.page >= resp.data.totalCount
                    || resp.data.list == null
                    || resp.data.list.isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
                pageNum = resp.data.page + 1;
            }
        } else if (data.from == DataFrom.Cache) {
            // 来自缓存的结果不展示错误状态
            adapter.loadMoreComplete();
            statusView.setStatus(1);
        } else {
            // When NetworkUtil.getNetworkType() returns -1 the null-network message is shown as
            // toast and error text; otherwise a generic load failure is shown.
            if (NetworkUtil.getNetworkType() == -1) {
                ToastUtil.showResMessage(R.string.str_error_null_network);
                statusView.setErrorText(R.string.str_error_null_network);
            } else {
                statusView.setErrorText(R.string.app_load_material_info_failed);
                ToastUtil.showResMessage(R.string.load_failed);
            }
            adapter.loadMoreFail();
            statusView.setStatus(2);
        }

        // The refresh spinner stops in every branch.
        refreshLayout.setRefreshing(false);
    }

    /**
     * 更新素材列表
     * @param materialList 新的素材列表
     * @param needRefresh 是否为第一页（替换列表数据），否则追加
     */
    public final void updateMaterialListUI(List<MaterialItem> materialList, boolean needRefresh) {
        // A null list becomes empty, so a failed page-1 list still clears the grid instead of
        // leaving old data.
        if (materialList == null) {
            materialList = new ArrayList<>();
        }

        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();
        AdService adService = AdServiceHolder.Companion.getInstance().getAdService();

        // Ads are allowed when IndiaCheckService is absent or does not disable them; the user must
        // also not be a member, a flow ad id must be set and an ad service must exist.
        if (Axis.Companion.getService(IndiaCheckService.class) == null || !Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable()) {
            // 非会员才加载信息流广告
            if (!Axis.Companion.getService(LoginService.class).isMember()
                    && gpAdIds != null
                    && !TextUtils.isEmpty(gpAdIds.getHomeMaterialFlowAdId())
                    && adService != null) {
                // One placeholder per page at index 5: 5 items get it appended, 20 items get it
                // inserted before the sixth, and fewer than 5 get none.
                if (materialList.size() == 5) {
                    materialList.add(newPlaceholderItem());
                } else if (materialList.size() > 5) {
                    materialList.add(5, newPlaceholderItem());
                }
            }
        }

        if (needRefresh) {
            // Page 1 changes every position, so the show evaluator's recorded ranges are reset.
            showEvaluator.resetRanges();
            List<MaterialItem> pendingNewUserItems = this.pendingNewUserItems;
            // Pending items are inserted one by one at index 0, so [A, B, C] ends up as C, B, A at
            // the top; items whose biId is already in the page are skipped.
            if (pendingNewUserItems != null && pendingNewUserItems.size() > 0) {
                for (MaterialItem newItem : pendingNewUserItems) {
                    boolean isExists = false;
                    for (MaterialItem item : materialList) {
                        if (TextUtils.equals(item.biId, newItem.biId)) {
                            isExists = true;
                            break;
                        }
                    }
                    if (!isExists) {
                        materialList.add(0, newItem);
                        Logger.info("NewUserArrangement", "延迟插入 id:" + newItem.biId + ", name:" + newItem.biName);
                    } else {
                        Logger.info("NewUserArrangement", "已存在 id:" + newItem.biId);
                    }
                }
                // Cleared so the pending items are inserted only once.
                this.pendingNewUserItems = null;
            }
            adapter.setNewData(materialList);
        } else {
            adapter.addData(materialList);
        }
    }

    /**
     * 用户点击浮窗，直接进入编辑界面
     * @param item 浮窗的模板实体和来源
     * @param floatView 浮窗的View
     * @param view 被点击的View
     */
    public static void onNewUserFloatClick(Pair<MaterialItem, String> item, View floatView, View view) {
        // Opens the editor for the float's material by biId, hides the float and reports the click
        // with its media source.
        Axis.Companion.getService(MaterialEditService.class).start(view.getContext(),item.getFirst().biId);
        floatView.setVisibility(View.GONE);
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("id", item.getFirst().biId);
        statisticsMap.put("media_source", item.getSecond());
        StatisticsReporter2.getInstance().onEventWithParams("NewUserClickFloatWindow", item.getFirst().biId, statisticsMap);
    }

    /**
     * 隐藏浮窗
     * @param floatView 浮窗的View
     * @param view 被点击的View
     */
    public static void hideView(View floatView, View view) {
        // The clicked view is not used; only the float is hidden.
        floatView.setVisibility(View.GONE);
    }

    /**
     * 上报在素材中心顶部点击的素材
     * @param biId 点击的素材的ID
     */
    public final void reportTopMaterialClick(String biId) {
        // Only clicks on items that arrived as new-user items are reported, tagged with the view
        // model's last media source.
        if (newUserItemIds != null
                && newUserItemIds.contains(biId)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("media_source", viewModel.getLastMediaSource());
            map.put("id", biId);
            StatisticsReporter2.getInstance().onEventWithParams("NewUserClickTopMaterial", "", map);
        }
    }

    /**
     * 加载横向Banner广告
     */
    public final void loadBannerAd() {
        // Same gating as the flow ads: IndiaCheckService absent or not disabling ads, non-member,
        // a home banner id set and an ad service present.
        GpAdIds gpAdIds = AdIdConfig.INSTANCE.getAdmobIds();
        AdServiceHolder.Companion holder = AdServiceHolder.Companion;
        AdService adService = holder.getInstance().getAdService();

        boolean canLoadAd = true;
        if (Axis.Companion.getService(IndiaCheckService.class) != null) {
            canLoadAd = !Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable();
        }
        if (canLoadAd
                && !Axis.Companion.getService(LoginService.class).isMember()
                && gpAdIds != null
                && !TextUtils.isEmpty(gpAdIds.getHomePageBannerAdId())
                && adService != null) {
            // First call uses the primary id, and each later call switches to the other one, so
            // ids alternate primary, second, primary.
            if (homeBannerAdId == null) {
                homeBannerAdId = gpAdIds.getHomePageBannerAdId();
            } else if (homeBannerAdId.equals(gpAdIds.getHomePageBannerAdId())) {
                homeBannerAdId = gpAdIds.getHomePageBannerAdId2();
            } else {
                homeBannerAdId = gpAdIds.getHomePageBannerAdId();
            }

            if (homeBannerAdId != null) {
                // The previous ad view is removed before a new loader is created, so only one
                // banner ad view is in the container. The old loader is destroyed before being
                // replaced.
                if (bannerAdView != null) {
                    // The old ad view is removed and its loader destroyed before the replacement
                    // is created.
                    adBannerContainer.removeView(bannerAdView);
                }
                if (holder.getInstance().getAdService() != null) {
                    if (bannerAdLoader != null) {
                        bannerAdLoader.destroy();
                    }
                    bannerAdLoader = holder.getInstance().getAdService().createBannerAdLoader();
                    if (bannerAdLoader != null) {
                        // A new ad view is created for the chosen id, sized to full width and 60dp
                        // high, added to the container and then loaded.
                        bannerAdView = bannerAdLoader.createAdView(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, homeBannerAdId, null);
                        if (bannerAdView != null) {
                            RelativeLayout.LayoutParams bannerAdLp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(60));
                            bannerAdLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bannerAdView.setLayoutParams(bannerAdLp);
                            adBannerContainer.addView(bannerAdView);
                            bannerAdLoader.loadAd();
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取一个占位Item
     * @return 一个占位Item
     */
    public final MaterialItem newPlaceholderItem() {
        // Empty item whose multiItemType 2 reserves the grid slot for a flow ad.
        MaterialItem item = new MaterialItem();
        item.multiItemType = 2;
        return item;
    }

    /**
     * 将新用户模板插入到列表顶部，列表未加载时暂存后延迟插入
     * @param top4Items 新用户模板列表
     */
    public final void insertNewUserItems(List<MaterialItem> top4Items) {
        // Items are accepted only while pageNum is 1 or 2, i.e. before a third page has been set
        // up; the same log line is used for both early returns.
        if (pageNum != 1 && pageNum != 2) {
            Logger.info("NewUserArrangement", "mPageNum != 1 || materialItems == null || materialItems.size() <= 0");
            return;
        }

        if (top4Items == null || top4Items.size() <= 0) {
            Logger.info("NewUserArrangement", "mPageNum != 1 || materialItems == null || materialItems.size() <= 0");
            return;
        }

        // Every received id is recorded, even duplicates and items later skipped as already
        // present.
        for (MaterialItem item : top4Items) {
            if (newUserItemIds == null) {
                newUserItemIds = new ArrayList<>();
            }
            newUserItemIds.add(item.biId);
        }

        // The adapter's own list is mutated in place and then redrawn with notifyDataSetChanged;
        // inserting each at index 0 reverses the order.
        List<MaterialItem> originItems = adapter.getData();
        if (originItems.size() > 0) {
            pendingNewUserItems = null;
            for (MaterialItem newItem : top4Items) {
                Logger.info("NewUserArrangement", "id:" + newItem.biId + ", name:" + newItem.biName);
                boolean isExists = false;
                for (MaterialItem item : originItems) {
                    if (TextUtils.equals(item.biId, newItem.biId)) {
                        isExists = true;
                        break;
                    }
                }
                if (!isExists) {
                    originItems.add(0, newItem);
                    Logger.info("NewUserArrangement", "插入 id:" + newItem.biId + ", name:" + newItem.biName);
                } else {
                    Logger.info("NewUserArrangement", "已存在 id:" + newItem.biId);
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            // The grid is still empty, so the items wait for the next page-1 update in
            // updateMaterialListUI.
            pendingNewUserItems = top4Items;
            Logger.info("NewUserArrangement", "主模板列表未加载，延迟插入");
        }
    }

    /**
     * 展示新用户浮窗
     * @param item 要展示的素材
     */
    public final void showNewUserFloatWindow(@Nullable Pair<MaterialItem, String> item) {
        if (item == null) {
            return;
        }

        // A ViewStub is replaced by its layout once inflated, so later calls find no stub and show
        // nothing.
        ViewStub stub = (ViewStub) requireView().findViewById(R.id.materialViewStub);
        if (stub != null) {
            View floatView = stub.inflate();
            floatView.setOnClickListener(view -> onNewUserFloatClick(item, floatView, view));
            ImageView iconView = floatView.findViewById(R.id.singleMaterialIv);
            ImageLoader2.with(this)
                    .loadWithPlaceholderColor(
                            iconView,
                            item.getFirst().biImg,
                            PlaceholderColors.INSTANCE.randomPlaceholderColor());
            View closeView = floatView.findViewById(R.id.singleMaterialClose);
            closeView.setOnClickListener(view -> hideView(floatView, view));

            // The jump animation runs only when the fragment is at least started.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                floatView.startAnimation(AnimationUtils.loadAnimation(floatView.getContext(),
                        R.anim.material_home_jump_material_anim));
            }

            // Reports the float's display with its id and media source.
            HashMap<String, String> statisticsMap = new HashMap<>();
            statisticsMap.put("id", item.getFirst().biId);
            statisticsMap.put("media_source", item.getSecond());
            StatisticsReporter2.getInstance().onEventWithParams("NewUserShowFloatWindow", item.getFirst().biId, statisticsMap);
        }
    }

    /**
     * 延迟展示插屏广告
     */
    public final void scheduleInterstitialAd() {
        // Skipped entirely when IndiaCheckService disables ad loading, and for members.
        if (Axis.Companion.getService(IndiaCheckService.class) != null &&
                Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable()) {
            return;
        }

        if (!Axis.Companion.getService(LoginService.class).isMember()) {
            // The ad attempt runs 100ms later on the main thread, after the click handler that
            // called this has returned.
            ThreadUtil.postDelayedToMain(() -> {
                showSplashInterstitialAd();
            }, 100);
        }
    }

    //endregion

}
