/*
 * Holds the recording settings as LiveData shared between the settings panel and its host: the
 * current RecordModel plus one field per user choice. Every setter uses setValue, so it must be
 * called on the main thread.
 */
package com.bi.minivideo.main.camera.record.setting;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.common.mvvm.SingleLiveEvent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.dralavo.arch.viewmodel.BaseViewModel;

/**
 * @Description: 录制设置viewmodel
 */
public class RecordNewSettingViewModel extends BaseViewModel {
    public MutableLiveData<RecordModel> recordModel = new MutableLiveData<>();
    public MutableLiveData<Integer> delayTime = new MutableLiveData<>();
    public MutableLiveData<Boolean> beautyEnabled = new MutableLiveData<>();
    public MutableLiveData<Integer> captureDuration = new MutableLiveData<>();
    public SingleLiveEvent<Boolean> shadowEnabled = new SingleLiveEvent<>();
    public MutableLiveData<Integer> seekProgress = new MutableLiveData<>();
    public MutableLiveData<Boolean> hideRequest = new MutableLiveData<>();

    /**
     * Returns null until a model has been posted.
     */
    public RecordModel getRecordModel() {
        return recordModel != null ? recordModel.getValue() : null;
    }

    public void setSeekProgress(int mili) {
        seekProgress.setValue(mili);
    }

    public void setBeautyEnabled(boolean isEnabled) {
        this.beautyEnabled.setValue(isEnabled);
    }

    public void setDelayTime(int maxTime) {
        this.delayTime.setValue(maxTime);
    }

    public void setCaptureDuration(int duration) {
        this.captureDuration.setValue(duration);
    }

    public void setCaptureMaxTime(int captureMaxTime) {
        // Mutates the model in place, then posts the same object again so observers such as
        // onModelChanged run. Does nothing while no model is set.
        if (recordModel.getValue() != null) {
            recordModel.getValue().mCaptureMaxTimeMode = captureMaxTime;
            recordModel.setValue(recordModel.getValue());
        }
    }

    public void setShadowEnabled(boolean isEnabled) {
        this.shadowEnabled.setValue(isEnabled);
    }
}
