/*
 * Declares the view callbacks a recording presenter drives: start, stop and finish notices, cover
 * image, recording flag, progress and model access.
 */
package com.bi.minivideo.main.camera.record.presenter;

import android.graphics.Bitmap;

import com.bi.minivideo.main.camera.record.model.RecordModel;

import mvp.MvpView;

public interface RecordView extends MvpView {
    void onRecordStart();

    void onRecordStop();

    void showCover(Bitmap bitmap);

    void setRecording(boolean recording);

    void setProgress(float progress);

    void onRecordFinish();

    RecordModel getModel();
}
