/*
 * Bridges a presenter that loads game material and an on-screen preload component to an optional
 * GameRecordView listener. The constructor registers this object as the presenter's download view,
 * so presenter callbacks drive the component's loading, progress and hide calls and are passed on
 * to the listener when one is set. applyMaterialIds must run before onStatusChanged, because it
 * stores the request whose materialId the progress lookup uses.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.data.GameData;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.game.preload.GameDownloadView;
import com.yy.mobile.util.log.MLog;

import app.music.ResultTask;

import io.reactivex.Observable;

public class GameRecordEntry extends ResultTask implements GameDownloadView {

    public ExpressionRecordPresenter presenter;
    public GameRecordView view;
    public PreloadComponent component;
    public RecordGameParam gameParam;

    public GameRecordEntry(ExpressionRecordPresenter presenter, PreloadComponent component) {
        this.presenter = presenter;
        this.component = component;
        presenter.bindView(this);
    }

    @Override
    public void showLoading() {
        component.showLoading(1);
    }

    @Override
    public void updateProgress(int position, int type) {
        // Only logs the position and type; component progress changes only through
        // onStatusChanged.
        MLog.info("ExpressionRecord", "autoSelectItem position:" + position + " type:" + type);
    }

    /**
     * Reports each id to the listener, then hands the same ids to the presenter and refreshes it.
     * A non-empty mArrayMaterialIds takes priority over materialId: for example, {3, 7} applies 3
     * and then 7, and materialId is ignored. The return value is null.
     */
    public Observable applyMaterialIds(RecordGameParam recordGameParam) {
        gameParam = recordGameParam;
        int materialId = recordGameParam.materialId;
        int[] materialIds = recordGameParam.mArrayMaterialIds;
        if(materialIds != null && materialIds.length > 0) {
            for(int gameId : materialIds){
                if(view != null) {
                    view.onMaterialApplied(gameId);
                }
            }
            presenter.setAutoSelectIds(materialIds);
            presenter.refreshData();
        } else {
            if(view != null) {
                view.onMaterialApplied(materialId);
            }
            presenter.setAutoSelId(materialId);
            presenter.refreshData();
        }

        return null;
    }

    /**
     * Clears only the listener; the presenter stays bound until release.
     */
    public void detachView() {
        view = null;
    }

    public void release() {
        presenter.detach();
    }

    @Override
    public void onGameDataLoaded(GameData gameData) {
        MLog.info("ExpressionRecord", "onDataBack gameData:" + gameData);
    }

    @Override
    public void onZipPathReady(String zipPath) {
        MLog.info("ExpressionRecord", "showToast msg:" + zipPath);
    }

    @Override
    public void onGameItemUpdated(GameItem gameItem) {
        component.hide();
        if(view != null) {
            view.onItemSelected(gameItem.id);
        }
    }

    /**
     * Ignores status and position and looks up the item for the stored materialId, so gameParam
     * must already be set. Progress 100 also hides the component.
     */
    @Override
    public void onStatusChanged(int status, int position) {
        if(presenter != null) {
            GameItem item = presenter.getItemById(gameParam.materialId);
            MLog.info("ExpressionRecord", "updateItem progress:" + item.progeress);
            component.setProgress(item.progeress);
            if(view != null) {
                view.onProgress(item.progeress);
            }
            if(item.progeress == 100) {
                component.hide();
            }
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtil.showToast(msg);
        component.hide();
        if(view != null) {
            view.onError(msg);
        }
    }

    @Override
    public void hideLoading() {
        ToastUtil.showToast(R.string.game_not_found);
        component.hide();
    }

    public void setView(GameRecordView view) {
        this.view = view;
    }

    /**
     * Listener callbacks; each call from this class first checks that a listener is set.
     */
    public interface GameRecordView {
        void onProgress(int progress);
        void onMaterialApplied(int materialId);
        void onItemSelected(int gameId);
        void onError(String errMsg);
    }
}
