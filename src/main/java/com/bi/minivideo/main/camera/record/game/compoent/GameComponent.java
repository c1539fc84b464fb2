/*
 * Fragment for the expression panel, with two categories: effects shown in `pager` with a tab
 * strip, and magic music shown in `secondPager`, each backed by a GameTypeAdapter. A caller
 * creates it with newInstance, hands it a presenter, then adds or shows it inside the root view's
 * expression_fragment container. onCreateView binds the views, attaches the presenter, asks it to
 * refresh data and subscribes to Sly. The presenter answers through the GameDownloadView
 * callbacks, and onGameDataLoaded pushes the group lists and item maps into the adapters. Item
 * clicks from the pages come back as OnItemClickEvent and are forwarded to the presenter.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelp;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.data.GameSelection;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnHideLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;
import com.bi.minivideo.main.camera.record.game.event.OnScrollToPositionEvent;
import com.bi.minivideo.main.camera.record.game.event.OnShowLoadingEvent;
import com.bi.minivideo.main.camera.record.game.event.OnUpdateAllEvent;
import com.bi.minivideo.main.camera.record.game.event.OnUpdateItemEvent;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.GameDownloadView;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.RecordNewSettingFragment;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.yy.mobile.ui.widget.PagerSlidingTabStrip;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.List;
import java.util.Map;

import app.log.Logger;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class GameComponent extends Fragment implements GameDownloadView {

    public static final String TAG = "GameComponent";
    public ImageView clearButton;
    public TextView loadingText;
    /**
     * Set when effect data has loaded while the music category is not shown; selectCategory(1)
     * then loads the music lists once and clears it.
     */
    public boolean needsMagicRefresh = false;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager pager;
    public TextView category1Tab;
    public TextView category2Tab;
    public View maskView;
    public View category1Indicator;
    public View category2Indicator;
    /**
     * Host layout passed to newInstance; every add, show, hide and isShowing check goes through
     * its expression_fragment container, and each is skipped when this is null.
     */
    public View rootView;
    public ExpressionRecordPresenter presenter;
    public List<GameSelection> effectGroups;
    public List<GameSelection> musicGroups;
    public ViewPager secondPager;
    /**
     * True from bindPagerViews until the first onPageScrolled, which uses it to report the initial
     * group and restore the current effect selection exactly once.
     */
    public boolean pageChangePending = false;
    public GameTypeAdapter effectAdapter;
    public GameTypeAdapter musicAdapter;
    public TextView emptyDataText;
    /**
     * Set when a category's item map is empty; together with emptyTabPosition (0 effects, 1 music,
     * -1 not set yet) it decides whether the empty-data text is shown for a tab.
     */
    public boolean emptyCategory = false;
    public int emptyTabPosition = -1;

    public GameComponent() {
        MLog.info(TAG, "new GameListComponent");
    }

    /**
     * Only stores the host view; the fragment has no presenter until setPresenter is called, and
     * until then loading and selection calls are skipped.
     */
    public static GameComponent newInstance(View view) {
        GameComponent component = new GameComponent();
        component.rootView = view;
        return component;
    }

    private void onCategory1Click(View view) {
        selectCategory(0);
        updateEmptyTextVisibility(0);
        RecordHiido.reportEffectTypeClick();
    }

    private void onCategory2Click(View view) {
        selectCategory(1);
        updateEmptyTextVisibility(1);
        RecordHiido.reportMagicMusicTypeClick();
    }

    /**
     * Called by the tab strip for each tab as its selected state changes; the effect adapter
     * stores the flag in the group and restyles the tab's text, and any exception is logged
     * instead of breaking the strip.
     */
    private void onTabDecorate(int position, boolean select, View view) {
        MLog.info(TAG, "setTabDecorator position:" + position + " selected:" + select);
        try {
            // 第一次会view为空，需要做判断
            if (view == null) {
                return;
            }
            if (effectAdapter != null) {
                effectAdapter.updateTabSelection(view, position, select);
            }
        }catch (Throwable throwable) {
            MLog.error(TAG, throwable);
        }
    }

    /**
     * Marks the clear button selected, which here means no effect is chosen, and asks the
     * presenter to drop the effect selection and broadcast an empty selection for the effect type.
     * The setting screen's static sticker game mode flag is switched off even without a presenter.
     */
    private void onClearClick(View view) {
        clearButton.setSelected(true);
        if (presenter != null) {
            presenter.clearEffectSelection();
            presenter.postNoneSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
        }
        RecordNewSettingFragment.stickerGameMode = false;
    }

    /**
     * Event code 3 reapplies the pre-selected items of both types. It is ignored without a
     * presenter.
     */
    private void onDebugEvent(OfDebugEvent event) {
        if(event != null && event.getEvent() == 3 && presenter != null) {
            presenter.selectPreSelected(GroupExpandJson.ExpressionType.EFFECT); //恢复恢复显示的选中状态
            presenter.selectPreSelected(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            ToastUtil.showToast("已更新调试素材");
        }
    }

    @Override
    public void updateProgress(int position, int groupId) {
        // A non-positive group id or negative item index means there is nothing to restore.
        // Example: with effectGroups ids [5, 9, 12], updateProgress(3, 9) jumps the pager to page
        // 1 without animation, then posts OnScrollToPositionEvent(9, 3) so the page for group 9
        // can scroll to item 3.
        if(groupId <= 0 || position < 0) {
            return;
        }
        int groupPosition = findGroupPosition(groupId);
        if (groupPosition < 0) {
            return;
        }
        pager.setCurrentItem(groupPosition,false);
        Sly.Companion.postMessage(new OnScrollToPositionEvent(groupId, position));
    }

    /**
     * Shown only when a category was found empty and the given tab is that category; e.g. effects
     * loaded but music empty gives emptyTabPosition 1, so tab 1 shows the text and tab 0 hides it.
     * INVISIBLE keeps the text's layout space.
     */
    public final void updateEmptyTextVisibility(int position) {
        emptyDataText.setVisibility(emptyCategory && position == emptyTabPosition ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 根据ID,返回位置
     */
    public final int findGroupPosition(int id) {
        // Matches against each group's getPosition value, which serves as the group id here, not
        // against list indices; returns -1 when the list is null or empty or no group matches.
        if (FP.empty(effectGroups)) {
            return -1;
        }
        for (int i = 0; i < effectGroups.size(); i++) {
            GameSelection group = effectGroups.get(i);
            if(id == group.getPosition()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hiding the fragment is skipped without a host view, but the statistics and events below are
     * still handled.
     */
    public void hideComponent(FragmentManager fragmentManager) {
        if(rootView != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out);
            transaction.hide(this);
            transaction.commitAllowingStateLoss();
        }
        // The effect type ids gathered by reportGroupSelected while the panel was open are
        // reported before the helper is reset for the next opening.
        ExpressionStatisticHelp.reportPendingTypes();
        ExpressionStatisticHelp.reset();

        MLog.info(TAG, "hide");
        // Tells Sly subscribers that the record dialog is gone and that loading should be hidden.
        Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
        Sly.Companion.postMessage(new OnHideLoadingEvent());
    }

    /**
     * Adds the fragment ahead of time while keeping its container invisible: commitNow runs the
     * replace synchronously, so the view is created at once, and isShowing still returns false
     * until showComponent makes the container visible. Nothing is added if the fragment is already
     * added or no host view is set.
     */
    public void initComponent(FragmentManager fragmentManager) {
        Logger.i(TAG, "init component");
        if(rootView != null) {
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.INVISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (!isAdded()) {
                Logger.i(TAG, "init replace");
                ft.replace(R.id.expression_fragment, this, "tag_expression_fragment").commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * 绑第一页的类目控制机器UI
     */
    public final void bindCategoryViews(View view) {
        // Category 0 is effects and category 1 is magic music; each click restyles both tabs,
        // updates the empty text for that tab and reports a click statistic.
        category1Tab = view.findViewById(R.id.layout_category1);
        category1Tab.setOnClickListener(v -> onCategory1Click(v));
        category2Tab = view.findViewById(R.id.layout_category2);
        category2Tab.setOnClickListener(v -> onCategory2Click(v));
        category1Indicator = view.findViewById(R.id.layout_category_view1);
        category2Indicator = view.findViewById(R.id.layout_category_view2);
    }

    /**
     * 绑定ViewPager
     */
    public final void bindPagerViews(View view) {
        // Set before the pager is wired, so the first scroll callback after setupPagers triggers
        // the one-time selection restore.
        pageChangePending = true;
        pager = view.findViewById(R.id.pager);
        secondPager = view.findViewById(R.id.pager2);
        tabStrip = view.findViewById(R.id.tabs);
        tabStrip.setUnderlineColor(0);
        tabStrip.setTabDecorator((position, select, v) -> onTabDecorate(position, select, v));
        setupPagers();
    }

    /**
     * 绑定View
     */
    public final void bindViews(View view) {
        bindCategoryViews(view);
        bindPagerViews(view);
        maskView  = view.findViewById(R.id.rt_view_mask);
        // Tapping the mask outside the panel hides it through the activity's fragment manager;
        // nothing happens once the fragment has no activity.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null)
                    return;
                hideComponent(getActivity().getSupportFragmentManager());
            }
        });

        clearButton = view.findViewById(R.id.img_clear);
        clearButton.setOnClickListener(v -> onClearClick(v));

        // The clear button starts selected only when no effect is currently applied; later item
        // clicks and clear clicks keep that state in step.
        IExpressionCore iExpressionCore = Axis.Companion.getService(IExpressionCore.class);
        // 没有服务时也视为未选中
        boolean isSelectNone = true;
        if (iExpressionCore != null) {
            isSelectNone = iExpressionCore.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) == null;
        }

        if (isSelectNone) {
            clearButton.setSelected(true);
        }
        ProgressBar progressBar = view.findViewById(R.id.loading);
        loadingText = view.findViewById(R.id.loading_text);
        emptyDataText = view.findViewById(R.id.text_empty_data);
    }

    @Override
    public void hideLoading() {
        // Called as a GameDownloadView callback; it only shows a not-found toast, and the loading
        // text is left for onGameDataLoaded to hide.
        ToastUtil.showToast(R.string.game_not_found);
    }

    public final void observeDebugEvents() {
        // Bound to the view lifecycle, so debug events stop arriving after onDestroyView, and a
        // new observer is added on each onCreateView.
        OfDebugCmdLiveData.INSTANCE.observe(getViewLifecycleOwner(), ofDebugEvent -> onDebugEvent(ofDebugEvent));
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 处理子listComponent的点击
     */
    @MessageBinding
    public void onItemClickEvent(OnItemClickEvent event) {
        MLog.info(TAG, "onItemClickEvent mGame.name=" + (event.gameItem != null ? event.gameItem.mGame.name : null));

        GameItem gameItem = event.gameItem;
        int position = event.position;
        if (gameItem != null) {
            if (presenter != null) {
                if (gameItem.type == GroupExpandJson.ExpressionType.EFFECT) {
                    clearButton.setSelected(false);
                }
                presenter.selectItem(position, gameItem);
            }
            RecordHiido.reportExpressionClick(event.typeId, gameItem);
        }
    }

    /**
     * 释放presenter
     */
    public void releasePresenter() {
        // Only drops the reference; the presenter is detached in onDestroyView. After this call
        // every presenter call here is skipped until setPresenter is called again.
        if (presenter != null) {
            presenter = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if ((BaseActivity) getActivity() != null) {
            // Requests full screen each time the fragment resumes; a failure from that activity
            // call is logged rather than crashing.
            try {
                ((BaseActivity) getActivity()).setFullScreen();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.error(TAG, "onResume ClassCastException", e);
            }
        }
    }

    public void onUpdateAll() {
        // Tells Sly subscribers that all items should be redrawn.
        Sly.Companion.postMessage(new OnUpdateAllEvent());
    }

    public void onRecordModelChanged(RecordModel recordModel) {
    }

    @Override
    public void onGameItemUpdated(GameItem gameItem) {

    }


    @Override
    public void showLoading() {
    }

    /**
     * 开始数据加载
     */
    public final void startLoading() {
        if (presenter != null) {
            // Shows the loading text and hides any earlier empty message before asking the
            // presenter for data; onGameDataLoaded hides the loading text again. Without a
            // presenter the panel stays as it is.
            loadingText.setVisibility(View.VISIBLE);
            emptyDataText.setVisibility(View.GONE);
            presenter.refreshData();
        }
    }

    /**
     * 切换类目
     */
    public final void selectCategory(int index) {
        Logger.i(TAG, "resetCategoryWithIndex index=" + index);
        // Index 0 styles the effects tab as selected and index 1 the music tab; any other value is
        // treated as 1. Switching to music performs the music load deferred by onGameDataLoaded,
        // if one is pending.
        if (index == 0) {
            category1Tab.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left);
            category1Tab.setTextColor(Color.parseColor("#FFFFFFFF"));
            category2Tab.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right_unselect);
            category2Tab.setTextColor(Color.parseColor("#66FFFFFF"));
            category1Indicator.setVisibility(View.VISIBLE);
            category2Indicator.setVisibility(View.INVISIBLE);
        } else {
            category1Tab.setBackgroundResource(R.drawable.bg_record_video_beauty_top_left_unselect);
            category1Tab.setTextColor(Color.parseColor("#66FFFFFF"));
            category2Tab.setBackgroundResource(R.drawable.bg_record_video_beauty_top_right);
            category2Tab.setTextColor(Color.parseColor("#FFFFFFFF"));
            category1Indicator.setVisibility(View.INVISIBLE);
            category2Indicator.setVisibility(View.VISIBLE);
            if (needsMagicRefresh) {
                refreshMagicMusic();
            }
        }
    }

    /**
     * 恢复当前选中
     */
    public final void resumeCurrentSelection(GroupExpandJson.ExpressionType type) {
        // Reads the applied expression of the given type, parses its image id and type id, and
        // asks the presenter for the item index within that type group; the index stays 0 without
        // a presenter. The type id is then used as the group id for updateProgress, which ignores
        // it if it is not positive or matches no effect group.
        IExpressionCore iExpressionCore = Axis.Companion.getService(IExpressionCore.class);
        if (iExpressionCore == null) {
            MLog.error(TAG, "service is null");
            return;
        }
        ExpressionInfo currResource = iExpressionCore.getCurrentExpression(type);
        if (currResource == null) {
            return;
        }
        int expressionId = StringUtils2.safeParseInt(currResource.mImgId);
        int expressionTypeId = StringUtils2.safeParseInt(currResource.mType);

        int position = 0;
        if (presenter != null) {
            position = presenter.findItemIndex(type, expressionTypeId, expressionId);
        }

        MLog.info(TAG, "resumeCurSelect position:" + position + " type:" + type);
        updateProgress(position, expressionTypeId);
    }

    public void applyRestoredSelection(int[] selectId) {
        // Passed to the presenter for auto selection; dropped when no presenter is set yet.
        if (presenter != null) {
            presenter.setAutoSelectIds(selectId);
        }
    }

    public boolean isShowing() {
        // True only when the fragment itself is visible and the host's container is VISIBLE, so
        // after initComponent, which leaves the container INVISIBLE, this returns false.
        if (isVisible() && rootView != null) {
            return rootView.findViewById(R.id.expression_fragment).getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void setPresenterPosition(int position) {
        // Forwarded to the presenter for auto selection; ignored without a presenter.
        if (presenter != null) {
            presenter.setAutoSelId(position);
        }
    }

    public void setupPagers() {
        // Runs while views are bound, before startLoading, so effectGroups and musicGroups may
        // still be null and both adapters start empty; onGameDataLoaded and refreshMagicMusic fill
        // them later through updateAdapter. Only the effect pager is linked to the tab strip.
        effectAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), effectGroups);
        pager.setAdapter(effectAdapter);
        tabStrip.setViewPager(pager);

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);

        tabStrip.setOnPageChangeListener(new PagerSlidingTabStrip.SlidingTabListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                MLog.info(TAG, "onPageScrollStateChanged");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                MLog.info(TAG, "onPageScrolled position:" + position);

                // The first scroll after binding reports the starting group and restores the
                // effect selection; the restore is posted to the pager's queue, so it runs after
                // this callback returns rather than inside the scroll pass.
                if (pageChangePending) {
                    pageChangePending = false;
                    reportGroupSelected(position);
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resumeCurrentSelection(GroupExpandJson.ExpressionType.EFFECT); //恢复恢复显示的选中状态
                        }
                    }, 0L);
                }
            }

            @Override
            public void onPageSelected(int oldCategory, int newCategory) {
                MLog.info(TAG, "onPageSelected oldPosition:" + oldCategory + " newPosition:" + newCategory);
                // Each page change records the newly shown group's id for the statistics reported
                // on hide.
                reportGroupSelected(newCategory);
            }
        });
        tabStrip.setTabPaddingLeftRight(0);


        musicAdapter = new GameTypeAdapter(getActivity(), getChildFragmentManager(), musicGroups);
        secondPager.setAdapter(musicAdapter);
    }

    public void setPresenter(ExpressionRecordPresenter mExpressionPresenter) {
        presenter = mExpressionPresenter;
    }

    public final void reportGroupSelected(int position) {
        // Expects effectGroups to be loaded and position to be a valid index; it records the
        // group's id (getPosition), not the page index.
        GameSelection group = effectGroups.get(position);
        if (group != null) {
            ExpressionStatisticHelp.addTypeId(group.getPosition());
        }
    }


    @Override
    public void onStatusChanged(int groupId, int itemId) {
        // Relays a status change for one item to Sly subscribers as OnUpdateItemEvent with the
        // group and item ids.
        Sly.Companion.postMessage(new OnUpdateItemEvent(groupId, itemId));
    }

    /**
     * 展示面具面板
     */
    public void showComponent(FragmentManager fragmentManager) {

        Logger.i(TAG, "show component");
        if (rootView != null) {
            // If the fragment is already visible, it is first hidden synchronously, so the show
            // below starts from a hidden fragment and plays the enter animation.
            if(isVisible()) {
                Logger.i(TAG, "show isVisible");
                FragmentTransaction ft = fragmentManager.beginTransaction().hide(this);
                ft.commitNowAllowingStateLoss();
            }
            rootView.findViewById(R.id.expression_fragment).setVisibility(View.VISIBLE);
            FragmentTransaction ft = fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out);
            // A fragment not yet added is placed by replace, which creates its view through
            // onCreateView; one already added, for example by initComponent, is only shown.
            if (!this.isAdded()) {
                Logger.i(TAG, "replace component");
                ft.replace(R.id.expression_fragment, this, "tag_expression_fragment");
                ft.commitAllowingStateLoss();
            } else {
                Logger.i(TAG, "show component");
                Logger.i(TAG, "findFragmentByTag(TAG_EXPRESSION_FRAGMENT) : " + fragmentManager.findFragmentByTag("tag_expression_fragment"));
                Logger.i(TAG, "isAdded() : " + isAdded());
                ft.show(this).commitAllowingStateLoss();
            }
        }
        // Starts a fresh statistics session for this opening before posting OnShowLoadingEvent.
        ExpressionStatisticHelp.reset();

        Sly.Companion.postMessage(new OnShowLoadingEvent());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_game_component_layout, container, false);
        MLog.info(TAG, "onCreateView");
        // Views must be bound before startLoading, which uses loadingText and emptyDataText, and
        // before the presenter is attached to this view.
        bindViews(result);
        if (presenter != null) {
            presenter.bindView(this);
        }
        startLoading();

        observeDebugEvents();

        // Subscribes on every onCreateView and unsubscribes in onDestroyView.
        Sly.Companion.subscribe(this);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy");
        // Also unsubscribes when the fragment itself is destroyed.
        Sly.Companion.unSubscribe(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "onDestroyView");
        Sly.Companion.unSubscribe(this);
        // Detaches the presenter from this view but keeps the reference, so a view created later
        // can bind it again in onCreateView.
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onZipPathReady(String zipPath) {
        // Shows whatever string it is given as a toast; this class also uses it for the no-data
        // message.
        ToastUtil.showToast(zipPath);
    }
    /**
     * 刷新魔性音乐
     */
    public final void refreshMagicMusic() {
        Logger.i(TAG, "updateMagicMusic");
        // Without a presenter the pending flag stays set, so a later switch to music tries again;
        // after this point it is cleared even if the music list turns out null. An empty map sets
        // emptyCategory, and the toast and empty text appear only while the music tab is the one
        // shown.
        if (presenter == null) {
            return;
        }
        needsMagicRefresh = false;
        musicGroups = presenter.getExpressionList(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if (musicGroups == null) {
            return;
        }
        Map<Integer, List<GameItem>> result = presenter.getCategoryMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        if(FP.empty(result)) {
            emptyCategory = true;
        }
        if (FP.empty(result) && category2Indicator.getVisibility() == View.VISIBLE) {
            onZipPathReady(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }
        updateAdapter(musicAdapter, musicGroups, result);
    }

    /**
     * 刷新表现
     */
    public final void notifyTabsChanged() {
        // Rebuilds the tab strip's tabs after the effect groups change.
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    @Override
    public void onGameDataLoaded(GameData gameData) {
        // The loading text is hidden first, even when there is no presenter or no effect list.
        loadingText.setVisibility(View.GONE);
        if (presenter == null) {
            return;
        }
        effectGroups = presenter.getExpressionList(GroupExpandJson.ExpressionType.EFFECT);
        if (effectGroups == null) {
            return;
        }
        Map<Integer, List<GameItem>> result = presenter.getCategoryMap(GroupExpandJson.ExpressionType.EFFECT);
        Map<Integer, List<GameItem>> result2 = presenter.getCategoryMap(GroupExpandJson.ExpressionType.MUSIC_MAGIC);
        // Example: an empty effect map with a filled music map gives emptyCategory true and
        // emptyTabPosition 0; filled effects with empty music give 1; both empty give 0, since the
        // effect check comes first. When both have data, emptyCategory is cleared and
        // emptyTabPosition keeps its old value, which updateEmptyTextVisibility then ignores.
        if (FP.empty(result) || FP.empty(result2)) {
            emptyCategory = true;
            if (FP.empty(result)) {
                emptyTabPosition = 0;
            } else if (FP.empty(result2)){
                emptyTabPosition = 1;
            }
        } else {
            emptyCategory = false;
        }
        // The toast and empty text appear only if the effect tab is the one shown.
        if (FP.empty(result) && category1Indicator.getVisibility() == View.VISIBLE) {
            onZipPathReady(getString(R.string.no_list_data));
            emptyDataText.setVisibility(View.VISIBLE);
        }
        updateAdapter(effectAdapter, effectGroups, result);
        notifyTabsChanged();
        // Music data is pushed now if the music tab is shown; otherwise needsMagicRefresh defers
        // it until selectCategory(1).
        if (category2Indicator.getVisibility() == View.VISIBLE) {
            refreshMagicMusic();
        } else {
            needsMagicRefresh = true;
        }
    }

    /**
     * A null adapter, before setupPagers has run, makes this do nothing.
     */
    public final void updateAdapter(GameTypeAdapter adapter, List<GameSelection> groups, Map<Integer, List<GameItem>> result) {
        if (adapter != null) {
            adapter.setData(groups, result);
        }
    }

}
