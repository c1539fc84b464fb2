/*
 * Game-mode part of the recording screen: it builds the expression entry button, the download
 * preload view, the game entry manager and several delegates, then fans lifecycle and recording
 * callbacks out to them. setView must run first: it creates the Lua callback manager, then the
 * components, then the delegates that take that manager. onStart then applies the game's
 * record-time mode and binds the progress listener. Most callbacks null-check each helper, because
 * onDestroy sets several of them to null. Game cancel and select events arrive through the message
 * bus binder, and both reset the record panel.
 */
package com.bi.minivideo.main.camera.record.component.game;

import android.view.View;
import android.view.ViewStub;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.delegate.ExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.GameExpressionViewDelegate;
import com.bi.minivideo.main.camera.record.delegate.LuaCaptureDelegate;
import com.bi.minivideo.main.camera.record.delegate.RecordPanelDelegate;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.compoent.ExpressionEntryComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.entry.EnterGameManager;
import com.bi.minivideo.main.camera.record.game.entry.GameRecordEntry;
import com.bi.minivideo.main.camera.record.game.event.OnCancelGameEvent;
import com.bi.minivideo.main.camera.record.game.event.OnSelectGameEvent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;

public class RecordGameComponent extends RecordComponent<GameComponentApi> {

    public PreloadComponent preloadComponent;

    public RecordPanelDelegate recordGameDelegate;

    public ExpressionViewDelegate expressionViewDelegate;

    public GameExpressionViewDelegate gameExpressionViewDelegate;

    public ExpressionEntryComponent mExpressionEntry;

    public LuaCaptureDelegate gameProcessDelegate;

    /**
     * Passed to all three Lua-facing delegates in initDelegates. It is created in setView before
     * them and cleared last in onDestroy.
     */
    @Deprecated
    public LuaCallBackManager luaCallBackManager;

    public EnterGameManager enterGameManager;

    @Override
    public GameComponentApiImpl createComponent() {
        // The returned object looks up mExpressionEntry through getExpressionEntry on first use,
        // not at construction.
        return new GameComponentApiImpl(this);
    }

    @Override
    public String getComponentName() {
        return "RecordGameComponent";
    }


    /**
     * Returns true only when the back press was consumed, which happens while the game list is
     * showing. Otherwise it returns false, including before setView has created the manager.
     */
    public boolean handleBackPressed() {
        // 游戏模式，游戏列表显示时，menu back 按键显示 返回 设置
        if (enterGameManager != null && (enterGameManager.isGameListShowing())) {
            enterGameManager.showGameList();
            return true;
        }
        return false;
    }

    /**
     * 拍摄点了取消按钮后，应该重置游戏模式下状态。
     */
    public final void resetGameState() {
        // Called from both bus event handlers. It does nothing before initDelegates has created
        // the panel delegate, or after onDestroy has cleared it.
        if (recordGameDelegate != null) {
            recordGameDelegate.resetPanel();
        }
    }


    /**
     * 接收到业务给到的播放sv动画 的协议
     */
    public void sendGameEvent(String materialId,
                              String message) {
        // The material and message are dropped without notice if setView has not yet created the
        // manager.
        if (enterGameManager != null) {
            enterGameManager.setExpressionMaterial(materialId, message);
        }
    }

    /**
     * The speed bar moved to index: the running game's script hears it as its own index, which
     * counts from -2 (bar index 2 is the script's 0).
     */
    public void applySpeedIndex(int index) {
        if (gameProcessDelegate != null) {
            // Worked example: bar index 4 reaches the script as 2, tagged with the game id that
            // recordModel holds at this moment.
            gameProcessDelegate.sendSpeedChange(recordModel.currentGameID, index - 2);
        }
    }

    public final void initDelegates(View view) {
        // luaCallBackManager must already exist here, as setView creates it first; otherwise these
        // delegates would receive null.
        expressionViewDelegate = new ExpressionViewDelegate(presenter, recordModel, activity);
        expressionViewDelegate.setComponentManager(manager);
        gameExpressionViewDelegate = new GameExpressionViewDelegate(recordModel, presenter, luaCallBackManager);
        gameExpressionViewDelegate.setComponentManager(manager);

        gameProcessDelegate = new LuaCaptureDelegate(recordModel, presenter, luaCallBackManager);
        // This listener is registered before recordGameDelegate is assigned below. Because
        // refreshGameView dereferences that field, the callback relies on firing only after this
        // method has returned.
        gameProcessDelegate.setListener(() -> {
            refreshGameView();
        });
        recordGameDelegate = new RecordPanelDelegate(recordModel, presenter, luaCallBackManager, view, activity);
    }

    public final void initPreloadComponent(View view) {
        // The downloading layout arrives as a ViewStub, a placeholder that Android inflates only
        // on demand.
        ViewStub vsDownLoading = view.findViewById(R.id.vs_downloading);
        preloadComponent = new PreloadComponent(vsDownLoading);
    }

    public final void initExpressionEntry(View view) {
        mExpressionEntry = new ExpressionEntryComponent(view);
        // Every tap goes to onGameClick, which drops rapid repeats.
        mExpressionEntry.setClickListener(this::onGameClick);
    }

    public final void initComponents(View view) {
        // Order matters: EnterGameManager takes preloadComponent in its constructor, so
        // initPreloadComponent must run before initEnterGameManager.
        initExpressionEntry(view);
        initPreloadComponent(view);
        initEnterGameManager();
    }

    public final void initEnterGameManager() {
        // The record process component is fetched from the manager once, here, so the manager
        // keeps whatever the lookup returns at this moment.
        enterGameManager = new EnterGameManager(activity,
                getRecordProcessComponent(),
                presenter,
                preloadComponent,
                recordModel);
        enterGameManager.hideGameList();
    }

    /**********************表情接口实现***************************/

    @Override
    public void onBeforeRecord() {
        super.onBeforeRecord();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onBeforeRecord();
        }
    }

    /**
     * 开始录制
     */
    @Override
    public void onRecordStart() {
        super.onRecordStart();
        //游戏
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.sendGameStartAction();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onRecordStart();
        }
    }

    /**
     * 上次没有录制完成保存时交互
     */
    @Override
    public void onRecordResume() {
        super.onRecordResume();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onRecordResume();
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.restoreGame();
        }
        if (enterGameManager != null) {
            enterGameManager.refreshGameComponent();
        }
    }

    /**
     * 录制结束
     */
    @Override
    public void onRecordStop() {
        super.onRecordStop();
        //游戏
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.stopGame();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onRecordStop();
        }

        if (recordGameDelegate != null) {
            recordGameDelegate.resetRecordState();
        }
        if (enterGameManager != null) {
            enterGameManager.hideConfig();
        }
    }

    @Override
    public void onRecordPause() {
        // Passes state 0 straight to setViewsVisibility, then restores the entry's full alpha and
        // clickability. Both steps are skipped while the entry is missing.
        getComponent().setExpressionState(0);
        getComponent().enableExpressionBtn();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onResume();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onResume();
        }
        if (enterGameManager != null) {
            enterGameManager.refreshGameView();
        }

    }

    /**
     * 切出
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.onPause();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onPause();
        }
        if (recordGameDelegate != null) {
            recordGameDelegate.onStop();
        }

    }

    /**
     * 隐藏
     */
    @Override
    public void onHide() {
        super.onHide();
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onHide();
        }
        if (gameExpressionViewDelegate != null) {
            // Hiding pauses the running game; recoverGame in onShow is the counterpart.
            gameExpressionViewDelegate.pauseGame();
        }
        if (recordGameDelegate != null) {
            // The same cancel call that refreshGameView makes when the capture delegate reports an
            // update.
            recordGameDelegate.cancelMusicEntryUpdate();
        }
    }

    /**
     * 显示
     */
    @Override
    public void onShow() {
        super.onShow();

        //游戏
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.recoverGame();
        }
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onShow();
        }
    }


    @Override
    public void onLayoutChanged() {
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onLayoutChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (enterGameManager != null) {
            enterGameManager.release();
        }
        if (mExpressionEntry != null) {
            mExpressionEntry.release();
        }

        if (preloadComponent != null) {
            preloadComponent.release();
        }


        // Each delegate is set to null after release, so any later lifecycle callback skips it
        // through its null check.
        if (expressionViewDelegate != null) {
            expressionViewDelegate.onDestroy();
            expressionViewDelegate = null;
        }
        if (gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.release();
            gameExpressionViewDelegate = null;
        }
        if (gameProcessDelegate != null) {
            gameProcessDelegate.cancelPendingUpdates();
            gameProcessDelegate = null;
        }
        if (recordGameDelegate != null) {
            recordGameDelegate.onDestroy();
            recordGameDelegate = null;
        }

        // Listeners are cleared only after every delegate that was given this manager has been
        // released.
        if (luaCallBackManager != null) {
            luaCallBackManager.removeAllListeners();
            luaCallBackManager = null;
        }
    }

    public ExpressionEntryComponent getExpressionEntry() {
        // Null until setView has run initExpressionEntry. GameComponentApiImpl treats null as not
        // ready.
        return mExpressionEntry;
    }

    private void onGameClick(View view) {
        // Returns early when CommonUtils.isFastClick reports a repeat within its 800 ms window, so
        // a burst of taps runs the rest only once.
        if (CommonUtils.isFastClick(800L)) {
            return;
        }
        Logger.i("RecordGameComponent", "game onclick");
        // enterGameManager and mExpressionEntry are used without null checks. This listener is set
        // in initComponents, which creates both of them in the same call.
        enterGameManager.hideConfig();
        applyMusicPath();
        RecordHiido.reportExpressBtnClick();

        stopMaterialMv();

        mExpressionEntry.hideMagicTips();
    }

    /**
     * 点击游戏按钮后隐藏一些不需要的素材Ui处理
     */
    public final void stopMaterialMv() {
        // Looks the component up by name. The instanceof test also rejects a null or differently
        // typed result.
        RecordComponent newMaterialMvEntryComponent = manager.getComponent("NewMaterialMvEntryComponent");
        if (newMaterialMvEntryComponent != null && newMaterialMvEntryComponent instanceof MvEntryComponent) {
            ((MvEntryComponent) newMaterialMvEntryComponent).hideGuide();
        }
    }

    public void cancelGame(){
        if(enterGameManager != null){
            enterGameManager.resetExpressionTypes();
        }
    }

    public final LocalVideoComponent getLocalVideoComponent() {
        // The cast assumes this name maps to a LocalVideoComponent; a null lookup result stays
        // null.
        return (LocalVideoComponent) manager.getComponent("LocalVideoComponent");
    }

    public final RecordProcessComponent getRecordProcessComponent() {
        return (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
    }

    /**
     * 对于录制界面使用。拍摄音乐影响游戏素材逻辑。
     */
    public final void applyMusicPath() {
        // Stores the record music path in the expression service first. It then asks the process
        // component to check pending music and the local-video component to update its entry,
        // skipping each one whose lookup returns null.
        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        expressionCore.setCurrentMusicPath(recordModel.mMusicPath);

        RecordProcessComponent processComponent = getRecordProcessComponent();
        if (processComponent != null) {
            processComponent.checkMusicPending();
        }
        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.updateEntryVisibility();
        }
    }

    private void refreshGameView() {
        // Called only from gameProcessDelegate's listener, and uses recordGameDelegate without a
        // null check.
        recordGameDelegate.cancelMusicEntryUpdate();
    }

    @MessageBinding
    public void onClear(OnCancelGameEvent event) {
        // Cancel and select events take the same path: the record panel is reset.
        resetGameState();
    }


    @MessageBinding
    public void onIemClick(OnSelectGameEvent event) {
        resetGameState();
    }

    public void updateExpressionState(int state) {
        // A game action is sent only when both the capture delegate and the game expression
        // delegate exist. For example, after onDestroy all three branches are skipped, because the
        // delegates are null.
        if (gameProcessDelegate != null && gameExpressionViewDelegate != null) {
            gameExpressionViewDelegate.sendGameAction(state);
        }

        if (gameExpressionViewDelegate != null) {
            // Mirrors the state onto the entry view through the API, which passes it to
            // setViewsVisibility.
            getComponent().setExpressionState(state);
        }

        if (expressionViewDelegate != null) {
            expressionViewDelegate.updateExpressionState();
        }
    }

    /**
     * 恢复游戏系列的交互
     */
    public void resumeGame() {
        if (enterGameManager != null) {
            // Runs only while the game list is closed: it hides the config and reapplies the music
            // path, the same steps a game-button tap takes.
            if (!enterGameManager.isGameListShowing()) {
                enterGameManager.hideConfig();
                applyMusicPath();
            }
        }
    }

    /**
     * 获取游戏列表的相关操作
     */
    public GameRecordEntry.GameRecordView processListener = new GameRecordEntry.GameRecordView() {
        @Override
        public void onProgress(int progress) {
            MLog.debug("RecordGameComponent", "onProcessing");
        }

        @Override
        public void onMaterialApplied(int materialId) {
            MLog.info("RecordGameComponent", "onProcessStart:" + materialId);
            ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutClickable(false);
            recordModel.isExpressionProcessing = true;
        }

        @Override
        public void onItemSelected(int materialId) {
            MLog.info("RecordGameComponent", "onProcessSuc:" + materialId);
        }

        @Override
        public void onError(String taskId) {
            MLog.info("RecordGameComponent", "onError:" + taskId);
        }
    };

    @Override
    public void setView(View view) {
        super.setView(view);
        // Order: the Lua manager first, because initDelegates hands it to three delegates; then
        // components, then delegates.
        initLuaCallBackManager();
        initComponents(view);
        initDelegates(view);
    }

    @Override
    public void onStart() {
        // The time mode is applied before the listener is bound and the material params are
        // handled.
        applyRecordTimeMode();
        bindProcessListener();
    }

    /**
     * 绑定结果获取的接口监听
     */
    public final void bindProcessListener() {
        // Dereferences enterGameManager directly, so setView must have run before onStart.
        enterGameManager.setListener(processListener);
        if (presenter != null) {
            // Material params are handled only when a presenter exists and its capture state is
            // not 2. applyMusicPath follows only if handleMaterialParams returns true.
            if (presenter.getCaptureState() != 2) {
                boolean canRequestPermission = enterGameManager.handleMaterialParams();
                if (canRequestPermission) {
                    applyMusicPath();
                }
            }
        }
    }

    public final void applyRecordTimeMode() {
        //替换底层sdk拍摄时长模式(录制最长时长)
        if (enterGameManager == null) {
            return;
        }
        RecordGameParam gameParam = enterGameManager.getGameParam();
        MLog.info("RecordGameComponent", "setRecordDuringMode:" + gameParam.recordTimeMode);
        // A negative mode leaves the top bar's maximum time untouched. Traced: mode -1 returns
        // here, mode 0 passes 0 to setCaptureMaxTime, mode 1 passes 1, and mode 2 is only logged.
        if (gameParam.recordTimeMode < 0) {
            return;
        }
        TopBarComponent topBarComponent = (TopBarComponent) manager.getComponent("TopBarComponent");
        // This check comes after reading gameParam, so the mode is logged even when the top bar is
        // missing.
        if (topBarComponent == null) {
            MLog.error("RecordGameComponent", "TopBarComponent is null!");
            return;
        }

        if (gameParam.recordTimeMode == 0) {
            topBarComponent.setCaptureMaxTime(0);
        } else if (1 == gameParam.recordTimeMode) {
            topBarComponent.setCaptureMaxTime(1);
        } else {
            MLog.info("RecordGameComponent", "unknow record time mode:" + gameParam.recordTimeMode);
        }
    }

    public final void initLuaCallBackManager() {
        // A fresh manager is created on every setView call, and the delegates built later in that
        // same call receive it.
        luaCallBackManager = new LuaCallBackManager();
    }
}
