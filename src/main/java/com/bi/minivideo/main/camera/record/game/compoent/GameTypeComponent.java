/*
 * Shows one category of game items in a grid fragment and relays item events. onCreateView reads
 * the type name and id from the arguments, then initView builds the list and loadBrickData pulls
 * that type's items from the GameItemSource. For this reason setDataSource must run before the
 * view is created. Clicks from item views arrive at onGameItemSelected and are reposted as
 * OnItemClickEvent. Scroll, single-item and whole-list update events arrive through the Sly
 * binder, and the first two are filtered by typeId. Completely visible items are reported to
 * ExpressionStatisticHelp when scrolling stops, and once more on the first scroll while the type's
 * flag is enabled.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.basesdk.SdkConstants;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.ExpressionStatisticHelp;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.event.OnItemClickEvent;
import com.bi.minivideo.main.camera.record.game.event.OnScrollToPositionEvent;
import com.bi.minivideo.main.camera.record.game.event.OnUpdateAllEvent;
import com.bi.minivideo.main.camera.record.game.event.OnUpdateItemEvent;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;

public class GameTypeComponent extends BaseLinkFragment {

    private static final String TAG = "GameTypeComponent";

    public View rootView;
    public String typeName = "";
    public BrickRecyclerView recyclerView;
    /**
     * Read only once, by loadBrickData from initView; if it is still null at that point, the list
     * stays empty.
     */
    public GameItemSource dataSource;
    /**
     * Stays -1 until onCreateView reads KEY_TYPE_ID, and -1 is also the default when that key is
     * missing.
     */
    public int typeId = -1;


    public interface GameItemSource {
        List<GameItem> getGameItems(int typeId);
    }

    /**
     * The bundle should carry KEY_TYPE_NAME and KEY_TYPE_ID, which onCreateView reads back.
     */
    public static GameTypeComponent newInstance(Bundle data) {

        GameTypeComponent gameTypeComponent = new GameTypeComponent();
        gameTypeComponent.setArguments(data);
        return gameTypeComponent;
    }

    /**
     * Called by the brick framework when a GameTypeItem fires GAME_LIST_TYPE_ITEM_SELECT_EVENT.
     * The position is the item's index within its group, and typeId tags the posted event with
     * this category. A BrickInfo whose extra is null posts nothing.
     */
    @OnBrickEvent(eventType = GameTypeItem.GAME_LIST_TYPE_ITEM_SELECT_EVENT, value = "GAME_TYPE_ITEM_TYPE")
    public void onGameItemSelected(BrickInfo item, Object... args) {
        GameItem gameItem = (GameItem) item.getExtra();
        int position = item.getPositionInfo().getIdxInGroup();
        MLog.info(TAG, "onItemSelected item:" + gameItem + "position:" + position + "name:" + typeName);
        SdkConstants.emptyValue = "2";
        if (gameItem != null) {
            Sly.Companion.postMessage(new OnItemClickEvent(typeId, position, gameItem));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_type, container, false);
        // getArguments() is assumed non-null, which holds when the fragment comes from
        // newInstance.
        typeName = getArguments().getString("KEY_TYPE_NAME");
        typeId = getArguments().getInt("KEY_TYPE_ID", -1);
        MLog.info(TAG, " Name:" + typeName);
        initView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info(TAG, "onDestroy name:" + typeName);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info(TAG, "onDestroyView name:" + typeName);
    }

    public final void initView() {
        recyclerView = rootView.findViewById(R.id.game_list_view);
        recyclerView.setOrientation(RecyclerView.VERTICAL);
        // The value 20 is a common multiple of the two column counts, 4 and 5, that loadBrickData
        // assigns to bricks.
        recyclerView.setNormalLayout(getContext(), 4 * 5);
        recyclerView.setEventHandler(GameTypeComponent.this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reporting only when the list settles means items that merely pass by during a
                // fling are not reported.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG, "onScrollStateChanged mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG, "onScrolled");
                // The per-type flag makes this report happen once. The first scroll callback
                // clears it, so later onScrolled calls only log.
                if (ExpressionStatisticHelp.isTypeEnabled(typeId)) {
                    ExpressionStatisticHelp.setTypeEnabled(typeId, false);
                    MLog.info(TAG, "onScrolled mTypeId:" + typeId);
                    reportVisibleItems(recyclerView);
                }
            }
        });
        loadBrickData();
    }

    /**
     * Adds each completely visible item's category and id to ExpressionStatisticHelp. With no
     * completely visible item, both positions are RecyclerView.NO_POSITION (-1), so the loop runs
     * once with i = -1 and stops at the range check. Items only partly visible at the edges are
     * not reported.
     */
    public final void reportVisibleItems(RecyclerView recyclerView) {
        // Assumes the brick list uses a GridLayoutManager; with any other layout manager, this
        // cast throws.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            int size = this.recyclerView.getAdapter().getItemCount();
            if (i < 0 || i >= size) {
                break;
            }
            BrickInfo brickInfo = this.recyclerView.getBrickInfo(i);
            if (brickInfo != null) {
                GameItem gameItem = (GameItem) brickInfo.getExtra();
                if (gameItem != null) {
                    ExpressionStatisticHelp.addExpressionId(gameItem.categoryID, gameItem.id);
                }
            } else {
                MLog.warn(TAG, "brickInfo is null");
            }
        }
    }

    public void setDataSource(GameItemSource source) {
        MLog.info(TAG, "setDataSource");
        dataSource = source;
    }


    /**
     * Builds one BrickInfo per GameItem and replaces the whole list. A null or empty result from
     * the source returns early and leaves the previous list showing. Recommend-type items get 4
     * columns and the rest get 5, both dividing the 20-span layout set in initView.
     */
    public final void loadBrickData() {
        MLog.info(TAG, "setBrickData" + dataSource + " " + typeName + " " + typeId);
        if (dataSource != null) {
            List<GameItem> dataList = dataSource.getGameItems(typeId);
            if (FP.empty(dataList)) {
                MLog.warn(TAG, "dataList empty!");
                return;
            }
            List<BrickInfo> list = new ArrayList<>();
            for (GameItem item : dataList) {
                BrickInfo brickInfo = new BrickInfo("GAME_TYPE_ITEM_TYPE", item);
                if (item.isRecommendType()) {
                    brickInfo.setColumns(4);
                } else {
                    brickInfo.setColumns(5);
                }
                list.add(brickInfo);
            }
            recyclerView.setBrickList(list);
        }
    }

    /**
     * Scrolls to the requested item when the event targets this type. If the expression core
     * reports a resume from draft, the flag is cleared right after scrolling, even when the item
     * has no BrickInfo or GameItem. The item is then marked selected, and updateItem runs only
     * when the selection actually changed.
     */
    @MessageBinding
    public void onScrollToPosition(@NonNull OnScrollToPositionEvent event) {
        MLog.info(TAG, "onScrollToPosition position:" + event.position + " type:" + event.type);

        // Events carry a type, so only the component showing that category acts on them.
        if (event.type != typeId) {
            return;
        }

        int position = event.position;
        // A position equal to or past the item count is rejected, so this check is a strict upper
        // bound.
        if (position < 0 || recyclerView.getCount() <= position) {
            return;
        }

        MLog.info(TAG, "onScrollToPosition position:" + event.position);
        recyclerView.scrollToPosition(position);
        if (!Axis.Companion.getService(IExpressionCore.class).isResumeFromDrart()) {
            MLog.info(TAG, "onScrollToPosition isResumeFromDrart false");
            return;
        }
        Axis.Companion.getService(IExpressionCore.class).setIsResumeFromDraft(false);
        BrickInfo brickInfo = recyclerView.getBrickInfo(position);
        if (brickInfo == null) {
            return;
        }
        GameItem gameItem = (GameItem) brickInfo.getExtra();
        if (gameItem == null) {
            return;
        }
        if (!gameItem.isSelected) {
            gameItem.isSelected = true;
            recyclerView.updateItem(position);
        }
    }

    /**
     * Unlike the other two handlers, this one does not filter by typeId and redraws every brick.
     */
    @MessageBinding()
    public void onSelectUpdate(OnUpdateAllEvent event) {
        MLog.info(TAG, "onSelectUpdate" + typeName);
        recyclerView.update();
    }

    /**
     * Rejects events whose typeId is -1 or belongs to another type. If the row has a view, it is
     * refreshed in place through updateSelectState and updateProgress, which re-read the GameItem
     * it was last bound to. Otherwise findViewByPosition returns null, and updateItem asks the
     * list to rebind that position.
     */
    @MessageBinding
    public void onUpdateItem(OnUpdateItemEvent event) {
        if (event.typeId == -1 || event.typeId != typeId) {
            MLog.info(TAG, "onItemUpdate invalid typeId:" + event.typeId + " thisTypeId:" + typeId);
            return;
        }
        // Every brick that loadBrickData creates uses the GAME_TYPE_ITEM_TYPE view, so the child
        // is cast to GameTypeItem.
        GameTypeItem typeItem = (GameTypeItem) recyclerView.getLayoutManager().findViewByPosition(event.position);
        if (typeItem == null) {
            MLog.info(TAG, "onItemUpdate item is null!");
            recyclerView.updateItem(event.position);
            return;
        }
        MLog.info(TAG, "onItemUpdate position:" + event.position + " typeid:" + event.typeId + " thisTypeId:" + typeId);
        typeItem.updateSelectState();
        typeItem.updateProgress();
    }

}
