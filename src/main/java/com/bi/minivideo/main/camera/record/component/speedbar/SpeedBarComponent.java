/*
 * Connects the speed selector bar to the shared record model and the presenter. When the bar
 * reports a speed change, the listener stores the mode and speed in recordModel and pushes
 * exposure and zoom ratio to the presenter. It also forwards the index to the game component when
 * one is registered. setView looks up the bar and attaches the listener. It then restores
 * visibility from the "pref_camera_speed_state" preference and reapplies the model's speed mode,
 * which onRecordResume reapplies again. Other components switch visibility and disabled indexes
 * through the public methods.
 */
package com.bi.minivideo.main.camera.record.component.speedbar;

import android.view.View;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.speedbar.SpeedSelectorBar;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

import java.util.ArrayList;

import tv.athena.core.axis.Axis;

/**
 * Feature: 管理速度
 * <p>
 */
public class SpeedBarComponent extends RecordComponent {
    public SpeedSelectorBar speedBar;
    public SpeedSelectorBar.OnSpeedChangeListener speedChangeListener = new SpeedSelectorBar.OnSpeedChangeListener() {
        @Override
        public void onSpeedChanged(int speedMode, boolean isUser, String text, float speedTime, float exposure, int index) {
            // Callbacks that arrive after destroy are logged and dropped, so neither the model nor
            // the presenter is touched.
            if (presenter == null) {
                Logger.warn("SpeedBar", "may invoke after destroy");
                return;
            }
            // This must run before mSpeedMode is overwritten below. The toast appears only for a
            // user change that actually switches mode and has label text.
            if (isUser && recordModel.mSpeedMode != speedMode && text != null) {
                ToastUtil.showToast(String.format(activity.getString(R.string.speed_change_tip), text));
            }
            recordModel.mSpeedMode = speedMode;
            //设置曝光度
            presenter.setExposure(exposure);
            // The same speedTime value is used as the camera zoom ratio and stored as the model's
            // recording speed.
            presenter.setZoomRatio(speedTime);
            recordModel.mSpeed = speedTime;

            // The component is looked up twice, once for the check and once for the call.
            if (findGameComponent() != null) {
                findGameComponent().applySpeedIndex(index);
            }

        }
    };

    public void enableSpeedBar(){
        speedBar.enable();
    }

    /**
     * 清除禁用点
     * */
    public void enableAllSpeedIndexes(){
        speedBar.enableAllIndexs();
    }

    @Override
    public void setView(View parentView) {
        super.setView(parentView);
        speedBar = parentView.findViewById(R.id.speedBar);
        // The bar must be assigned before restoreSpeedState, because that method dereferences it.
        speedBar.setOnSpeedChange(speedChangeListener);
        restoreSpeedState();
    }

    public final RecordGameComponent findGameComponent() {
        // A null lookup passes through the cast as null. A component registered under this name
        // but of another type throws ClassCastException.
        return (RecordGameComponent) manager.getComponent("RecordGameComponent");
    }

    public void disableSpeedBar(){
        speedBar.disable();
    }

    public void disableSpeedIndexes(ArrayList<Integer> indexs){
        speedBar.disaleIndexs(indexs);
    }
    @Override
    public void onHide() {
        super.onHide();
        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        // The bar is hidden on hide only while a game expression is in use. Otherwise its
        // visibility is left unchanged.
        if (expressionCore.isUsingGameExpression()) {
            hideSpeedBar();
        }
    }

    public void hideSpeedBar(){
        speedBar.setVisibility(View.INVISIBLE);
    }

    public final void restoreSpeedState(){
        // The value defaults to false when the key was never written. TopBarComponent writes this
        // key when the speed button is toggled or speed is reset.
        recordModel.isSpeedOn = CommonPref.instance().getBoolean("pref_camera_speed_state", false);
        if(recordModel.isSpeedOn){
            showSpeedBar();
        }else{
            hideSpeedBar();
        }
        setSpeedMode(recordModel.mSpeedMode);
    }

    public void setSpeedMode(int mode){
        speedBar.setSpeedMode(mode);
    }

    @Override
    public void onRecordResume() {
        setSpeedMode(recordModel.mSpeedMode);
    }

    public void showSpeedBar(){
        speedBar.setVisibility(View.VISIBLE);
    }

    @Override
    public String getComponentName() {
        return "SpeedBarComponent";
    }
}
