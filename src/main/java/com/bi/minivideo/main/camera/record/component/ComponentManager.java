/*
 * Holds the recording screen's components in a map keyed by each component's name, and passes
 * every lifecycle and recording callback on to all of them. addComponent gives each component this
 * manager plus the shared model, presenter, root view and activity, so all components work on the
 * same instances. Each callback loops over the map's values, and HashMap leaves that order
 * unspecified, so no component can count on running before another. started becomes true after an
 * onStart pass, and paused changes only through setPaused.
 */
package com.bi.minivideo.main.camera.record.component;

import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.minivideo.main.camera.record.CameraRecordApi;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;

import java.util.HashMap;

/**
 * 组件管理
 */
public class ComponentManager implements CameraRecordApi {

    /**
     * Set to true only at the end of onStart, after every component has received onStart; nothing
     * in this class resets it.
     */
    public boolean started;
    public boolean paused = false;

    /**
     * Keyed by getComponentName(), so adding a second component with the same name replaces the
     * first, and the first then gets no further callbacks from this manager.
     */
    public HashMap<String, RecordComponent> components = new HashMap<>();

    public RecordModel recordModel;
    public RecordPresenter presenter;
    public View view;
    public BaseActivity activity;


    public ComponentManager(RecordModel recordModel, RecordPresenter presenter, View view, BaseActivity activity) {
        this.recordModel = recordModel;
        this.presenter = presenter;
        this.view = view;
        this.activity = activity;
    }

    /**
     * 是否已启动
     *
     * @return boolean
     */
    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 添加一个组件
     *
     * @param component 组件实例
     */
    public void addComponent(RecordComponent component) {
        // The component is stored before its dependencies are injected; setView must come last
        // because overrides such as CaptureBtnComponent.setView read the presenter and model and
        // bind listeners at once.
        components.put(component.getComponentName(), component);
        component.setManager(this);
        component.setRecordModel(recordModel);
        component.setPresenter2(presenter);
        component.setActivity(activity);
        component.setView(view);
    }

    /**
     * 清空所有组件
     */
    public void clearComponents() {
        components.clear();
    }

    /**
     * 获取组件
     *
     * @param name 组件名称
     * @return RecordComponent
     */
    public RecordComponent getComponent(String name) {
        // Returns null for a name that was never added, and for any name after onDestroy has
        // cleared the map; callers cast the result themselves.
        return components.get(name);
    }

    /**
     * 组件管理创建
     */
    public void onCreate() {
        for (RecordComponent com : components.values()) {
            com.onCreate();
        }
    }

    /**
     * 组件管理启动
     */
    public void onStart() {
        for (RecordComponent com : components.values()) {
            com.onStart();
        }
        // Set only after the loop finishes, so if a component throws in onStart the flag stays
        // false.
        started = true;
    }

    /**
     * 组件管理恢复
     */
    public void onResume() {
        for (RecordComponent com : components.values()) {
            com.onResume();
        }
    }

    /**
     * 组件管理销毁
     */
    public void onDestroy() {
        for (RecordComponent com : components.values()) {
            com.onDestroy();
        }
        // Cleared after the loop rather than inside it, since removing entries while iterating
        // values() would throw ConcurrentModificationException; after this, callbacks reach no
        // component until new ones are added.
        clearComponents();
    }

    /**
     * 组件管理暂停
     */
    public void onPause() {
        for (RecordComponent com : components.values()) {
            com.onPause();
        }
    }

    public void onHide() {
        for (RecordComponent com : components.values()) {
            com.onHide();
        }
    }

    public void onShow() {
        for (RecordComponent com : components.values()) {
            com.onShow();
        }
    }

    public void onLayoutChanged() {
        for (RecordComponent com : components.values()) {
            com.onLayoutChanged();
        }
    }

    public void onRecordStart() {
        for (RecordComponent com : components.values()) {
            com.onRecordStart();
        }
    }

    public void onRecordStop() {
        for (RecordComponent com : components.values()) {
            com.onRecordStop();
        }
    }

    public void onRecordPause() {
        for (RecordComponent com : components.values()) {
            com.onRecordPause();
        }
    }

    public void onRecordResume() {
        for (RecordComponent com : components.values()) {
            com.onRecordResume();
        }
    }

    public void onBeforeRecord() {
        for (RecordComponent com : components.values()) {
            com.onBeforeRecord();
        }
    }

    public void onAfterRecord() {
        for (RecordComponent com : components.values()) {
            com.onAfterRecord();
        }
    }

    public void onPreviewReady() {
        for (RecordComponent com : components.values()) {
            com.onPreviewReady();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
