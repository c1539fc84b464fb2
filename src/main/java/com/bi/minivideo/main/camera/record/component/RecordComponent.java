/*
 * Base class for a recording-screen component, where every callback is an empty hook except
 * onDestroy. ComponentManager fills the public activity, manager, model, presenter and view fields
 * through the setters before dispatching callbacks. Construction builds the optional state object
 * through createComponent() and subscribes the instance to Sly so its @MessageBinding methods
 * receive events, and onDestroy removes that subscription.
 */
package com.bi.minivideo.main.camera.record.component;

import android.view.View;

import androidx.annotation.CallSuper;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.CameraRecordApi;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;

import tv.athena.core.sly.Sly;

/**
 * 组件化抽象基类
 * 录制界面通过组件做逻辑拆分
 */
public abstract class RecordComponent<T extends ComponentState> implements CameraRecordApi {

    public BaseActivity activity;
    public ComponentManager manager;
    public RecordModel recordModel;
    public RecordPresenter presenter;
    public T component;
    public View view;

    public RecordComponent() {
        // createComponent() runs inside this constructor, before a subclass's own field
        // initializers, so an override must not read subclass fields; the default returns null,
        // which leaves component null.
        component = createComponent();
        //Sly注册，组件可以接收到消息事件
        Sly.Companion.subscribe(this);
    }

    /**
     * 组件标识，唯一，不能重复
     */
    public abstract String getComponentName();

    public void onCreate() {

    }

    public T createComponent() {
        return null;
    }

    public T getComponent() {
        return component;
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * Overrides must call super, or the Sly subscription made in the constructor is never removed.
     */
    @CallSuper
    public void onDestroy() {
        Sly.Companion.unSubscribe(this);
        // The presenter is the one ComponentManager.addComponent gives to every component; nulling
        // the field stops a second onDestroy on this component from repeating the call.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    public void onHide() {

    }

    public void onShow() {

    }

    public void onLayoutChanged() {

    }

    public void onRecordStart() {

    }

    public void onRecordStop() {

    }

    public void onRecordPause() {

    }

    public void onRecordResume() {

    }

    public void onBeforeRecord() {

    }

    public void onAfterRecord() {

    }

    public void onPreviewReady() {

    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setManager(ComponentManager manager) {
        this.manager = manager;
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    public void setPresenter2(RecordPresenter presenter2) {
        presenter = presenter2;
    }

    public void setView(View view) {
        this.view = view;
    }

}
