/*
 * Controls how the camera record screen enters "game table" materials. The constructor connects an
 * ExpressionRecordPresenter to the record presenter, the GameComponent list and the
 * PreloadComponent, creates a GuideHelper, subscribes to the Sly bus and fills a RecordGameParam
 * from the launching intent's "bundle" extra. handleMaterialParams then uses that param to restore
 * a selection, preload the material or preload music, and onGuideShow toggles the list around
 * guide dialogs. release undoes the subscription and the wiring; after it, methods guarded by
 * activity do nothing.
 */
package com.bi.minivideo.main.camera.record.game.entry;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.record.entrance.RecordGameParam;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.PreloadComponent;
import com.bi.minivideo.main.camera.record.game.compoent.GameComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;
import com.bi.minivideo.main.camera.record.game.preload.ExpressionRecordPresenter;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import app.log.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

/**
 * 处理“游戏表”素材的进入逻辑
 */
public class EnterGameManager {
    public RecordGameParam gameParam;
    public FragmentActivity activity;
    public ExpressionRecordPresenter presenter;
    public PreloadComponent preloadComponent;
    public GameComponent gameComponent; // The view to show game items.
    public RecordProcessComponent processComponent;

    public GameRecordEntry.GameRecordView listener;


    /**
     * 构造函数
     * @param activity The host activity.
     * @param processComponent The record process component.
     * @param recordPresenter The record presenter.
     * @param preloadComponent The preload component.
     * @param model The data model.
     */
    public EnterGameManager(FragmentActivity activity, RecordProcessComponent processComponent,
                            RecordPresenter recordPresenter, PreloadComponent preloadComponent, RecordModel model) {
        // gameParam exists before anything reads it, so without a bundle extra every field keeps
        // its RecordGameParam default and the topic step below still runs.
        gameParam = new RecordGameParam();
        // This subscription lets onGuideShow receive OnGuideShowEvent through the generated
        // binder; release ends it with unSubscribe.
        Sly.Companion.subscribe(this);
        this.activity = activity;
        this.preloadComponent = preloadComponent;
        this.processComponent = processComponent;
        // The presenter is built first because the game component and the preload component are
        // both handed it just below.
        this.presenter = new ExpressionRecordPresenter(recordPresenter,processComponent.view);
        gameComponent = GameComponent.newInstance(processComponent.view);
        gameComponent.setPresenter(presenter);
        gameComponent.onRecordModelChanged(model);
        this.preloadComponent.attach(presenter);
        // GuideHelper subscribes itself to selection events and posts OnGuideShowEvent, which
        // comes back to onGuideShow here.
        guideHelper = new GuideHelper(this.activity.getSupportFragmentManager());

        // Every value arrives as a string. Numeric ones mostly fall back to -1, so a missing or
        // non-numeric "op" gives -1 and never equals the 2 that isConfigOperate checks.
        Bundle bundle = activity.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            gameParam.materialId = StringUtils2.safeParseIntWithDefault(bundle.getString("materialId"),-1);
            gameParam.mArrayMaterialIds = StringUtils2.safeParseIntArray(bundle.getString("materialIds"));
            gameParam.materialType = bundle.getString("materialType");
            gameParam.resourceType = StringUtils2.safeParseInt(bundle.getString("resourceType"));

            gameParam.topic = bundle.getString("topic");
            gameParam.musicId = StringUtils2.safeParseIntWithDefault(bundle.getString("musicId"),-1);
            gameParam.operate = StringUtils2.safeParseIntWithDefault(bundle.getString("op"),-1);

            gameParam.recordTimeMode =  StringUtils2.safeParseIntWithDefault(bundle.getString("recordMode"),-1);
        }

        // The topic store is cleared and then seeded with the launch topic, or with an empty
        // string when none was passed, so no earlier topic remains.
        TopicDataManager.INSTANCE.clear();
        TopicDataManager.INSTANCE.append(gameParam.topic == null ? "" : gameParam.topic);
    }

    /**
     * Clears the EFFECT and MUSIC_MAGIC selections before posting their none-selected events, so
     * listeners react to the already-cleared state.
     */
    public void resetExpressionTypes() {

        if (presenter != null) {

            presenter.clearSelection(GroupExpandJson.ExpressionType.EFFECT);
            presenter.clearSelection(GroupExpandJson.ExpressionType.MUSIC_MAGIC);

            presenter.postNoneSelectEvent(GroupExpandJson.ExpressionType.EFFECT);
            presenter.postNoneSelectEvent(GroupExpandJson.ExpressionType.MUSIC_MAGIC);

        }
    }

    /**
     * The listener field is passed as it is, so it is null until setListener has run.
     */
    public final void preloadGame() {
        if (preloadComponent != null) {
            preloadComponent.showForRecord(gameParam, listener);
        }
    }

    public RecordGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Calls hideComponent on the list with the activity's fragment manager; after release,
     * activity is null and nothing happens.
     */
    public void showGameList() {
        if (activity != null) {
            gameComponent.hideComponent(activity.getSupportFragmentManager());
        }
    }

    /**
     * Calls initComponent on the list with the activity's fragment manager; after release nothing
     * happens.
     */
    public void hideGameList() {
        if (activity != null) {
            gameComponent.initComponent(activity.getSupportFragmentManager());
        }
    }

    /**
     * Check the video param is or not an game item.
     * @param param The video param.
     * @return return true if video param has an valid material id and type.
     */
    public final boolean isExpressionMaterial(RecordGameParam param) {
        if (param == null) {
            return false;
        }
        final String mType = param.materialType;
        if (FP.empty(mType)) {
            return false;
        }
        // The type is trimmed before comparing, so " expression " with materialId 12 passes, while
        // materialId 0 or the fallback -1 fails.
        return "expression".equals(mType.trim()) && param.materialId > 0;
    }

    public boolean isGameListShowing() {
        return activity != null && gameComponent.isShowing();
    }

    public final boolean hasMusic(RecordGameParam param) {
        if (param == null) {
            return false;
        }
        return param.musicId > 0;
    }

    public final boolean isConfigOperate(RecordGameParam param) {
        if (param == null) {
            return false;
        }
        return 2 == param.operate;
    }


    /**
     * handleMaterialParams calls this only for a param that is not an expression material and has
     * a musicId above 0.
     */
    public final void preloadForParam() {
        if (preloadComponent != null) {
            preloadComponent.loadMusicRecord(gameParam);
        }
    }

    public void refreshGameList() {
        gameComponent.onUpdateAll();
    }

    /**
     * Unsubscribes first so no guide event reaches a half-released manager. preloadComponent is
     * detached and nulled, and activity, processComponent and listener are cleared, while
     * gameComponent and presenter stay referenced.
     */
    public void release() {
        Sly.Companion.unSubscribe(this);
        if (gameComponent != null) {
            gameComponent.releasePresenter();
        }
        if (preloadComponent != null) {
            preloadComponent.detach();
            preloadComponent = null;
        }

        if (presenter != null) {
            presenter.release();
        }
        if(guideHelper != null){
            guideHelper.release();
        }
        activity = null;
        processComponent = null;

        listener = null;
    }


    /**
     * Marks the material as an expression from string ids, with ids filling the multi-select
     * array, preloads it, and then calls autoSelect before autoSelectItems.
     */
    public void setExpressionMaterial(String srcId,String ids) {
        this.gameParam.materialId = StringUtils2.safeParseInt(srcId);
        gameParam.mArrayMaterialIds = StringUtils2.safeParseIntArray(ids);
        this.gameParam.materialType = "expression";
        preloadGame();

        if (presenter != null) {
            presenter.autoSelect();

            presenter.autoSelectItems();
        }
    }

    public void refreshGameComponent() {
        gameComponent.onUpdateAll();
    }


    public void refreshGameView() {
        gameComponent.onUpdateAll();
    }

    public GuideHelper guideHelper;
    @MessageBinding
    public void onGuideShow(OnGuideShowEvent event){
        MLog.debug("EnterGameManager","onGuideShow:" +
                (event == null?"null event" : ("isShow" + event.isShow)));
        // When a guide opens, a list that is showing is hidden. When a guide closes and the list
        // is not showing, hideConfig calls showComponent and the record controls are hidden.
        boolean isShowingGameList;
        if(event.isShow){
            isShowingGameList = gameComponent != null && gameComponent.isShowing();
            if(isShowingGameList){
                gameComponent.hideComponent(activity.getSupportFragmentManager());
            }
        }else{
            isShowingGameList = gameComponent != null && gameComponent.isShowing();
            if(gameComponent != null && !isShowingGameList){
                hideConfig();
                if (processComponent != null) {
                    processComponent.hideRecordControls();
                }
            }
        }
        MLog.info("EnterGameManager","mGameListComponent isShowing:" +
                isShowingGameList);
    }

    public void setListener(GameRecordEntry.GameRecordView listener) {
        this.listener = listener;
    }

    /**
     * Returns true only for an expression material with operate 2. For example, materialType
     * "expression", materialId 12, op 2 and no materialIds restores position 12 and returns true;
     * op -1 preloads the game and returns false. A non-expression param with musicId 5 preloads
     * music and returns false.
     */
    public boolean handleMaterialParams() {
        if (gameParam == null) {
            return false;
        }
        boolean result = false;
        if (isExpressionMaterial(gameParam)) {
            if (isConfigOperate(gameParam)) {
                Logger.info("EnterGameManager", "showConfigComponent materialId=%d", gameParam.materialId);
                result = true;

                // A non-empty materialIds array takes priority over the single materialId when
                // restoring the selection.
                if ( gameParam.mArrayMaterialIds != null && gameParam.mArrayMaterialIds.length > 0 ) {
                    gameComponent.applyRestoredSelection(gameParam.mArrayMaterialIds);
                } else {
                    gameComponent.setPresenterPosition(gameParam.materialId);
                }

                hideConfig();
            } else {
                preloadGame();
            }
        } else if (hasMusic(gameParam)) {
            preloadForParam();
        }
        return result;
    }

    /**
     * Calls showComponent on the game list; after release, activity is null and nothing happens.
     */
    public void hideConfig() {
        if (activity != null) {
            gameComponent.showComponent(activity.getSupportFragmentManager());
        }
    }

}
