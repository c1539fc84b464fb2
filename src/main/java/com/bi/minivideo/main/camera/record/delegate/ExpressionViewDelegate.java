package com.bi.minivideo.main.camera.record.delegate;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.record.presenter.orangefilter.OFEventCallBackManager;
import com.bi.minivideo.main.events.IExpressionClient_cancelFaceSticker_EventArgs;
import com.bi.minivideo.main.events.IExpressionClient_decompressFaceStickerFileSuccess_EventArgs;
import com.bi.minivideo.main.expression.ExpressionExtInfo;

import app.log.Logger;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

/**
 * Puts the face sticker the user picked in the expression panel on the camera: once the
 * expression core has unpacked a sticker that should be used, its effect goes to the record
 * filter; cancelling a sticker clears the effect of its type. The record steps need nothing more
 * of it, so those hooks do nothing.
 */
public class ExpressionViewDelegate {
    private static final String TAG = "ExpressionViewDelegate";

    public final RecordPresenter presenter;
    public final RecordModel recordModel;
    public final BaseActivity activity;
    public ComponentManager componentManager;
    /** Receives the events of the sticker effect on the camera. */
    public final OFEventCallBackManager effectCallback = new OFEventCallBackManager();

    public ExpressionViewDelegate(RecordPresenter presenter, RecordModel recordModel, BaseActivity activity) {
        this.presenter = presenter;
        this.recordModel = recordModel;
        this.activity = activity;
        Sly.Companion.subscribe(this);
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
    }

    @MessageBinding
    public void onFaceStickerReady(IExpressionClient_decompressFaceStickerFileSuccess_EventArgs event) {
        ExpressionExtInfo extInfo = event.getMExpressionExtInfo();
        if (!event.getShouldUse() || extInfo == null || extInfo.expressionInfo == null) {
            return;
        }
        Logger.info(TAG, "apply face sticker %s", extInfo);
        presenter.setStickerEffect(extInfo.filePath, extInfo.expressionInfo.getEffectType(), effectCallback);
    }

    @MessageBinding
    public void onFaceStickerCancelled(IExpressionClient_cancelFaceSticker_EventArgs event) {
        Logger.info(TAG, "clear face sticker of type %s", event.getEffectType());
        // An empty path makes the presenter clear the effect of that type.
        presenter.setStickerEffect("", event.getEffectType(), effectCallback);
    }

    /** Nothing to refresh: the sticker on the camera follows the events above. */
    public void updateExpressionState() {
    }

    public void onBeforeRecord() {
    }

    public void onRecordStart() {
    }

    public void onRecordResume() {
    }

    public void onRecordStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onHide() {
    }

    public void onShow() {
    }

    public void onLayoutChanged() {
    }

    public void onDestroy() {
        Sly.Companion.unSubscribe(this);
    }
}
