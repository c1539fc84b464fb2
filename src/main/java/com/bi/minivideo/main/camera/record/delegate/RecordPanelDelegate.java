/*
 * Builds the record screen's dynamic controls from Lua UI template events and keeps them in a map
 * keyed by component id. A template init clears the root, right and left panels and the map. It
 * then posts the creation of each listed component on the main-thread handler into its panel. An
 * update looks components up by id and applies only their enable flag, and a destroy clears the
 * panels. Every control's event string goes to presenter.setGameConfig with the model's current
 * game id. resetRecordState restores the model's capture, preview, music and filter state through
 * components fetched from the model's component manager.
 */
package com.bi.minivideo.main.camera.record.delegate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.Button;
import com.bi.minivideo.main.camera.component.CheckBox;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.EditText;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.RadioGroup;
import com.bi.minivideo.main.camera.component.SinglePointComponent;
import com.bi.minivideo.main.camera.component.Slider;
import com.bi.minivideo.main.camera.record.component.filter.RecordFilterComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.lua.LuaCallBackManager;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaComponentType;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateEvent;
import com.bi.minivideo.main.camera.record.lua.uitemplate.LuaUITemplateListener;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import preview.RecordPreviewComponent;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class RecordPanelDelegate {
    /**
     * Type names matched with equals against LuaComponentType.component in addComponent;
     * "TouchView" and "BaseComponent" both build a touch view.
     */
    private static final String COMPONENT_TYPE_BUTTON = "Button";
    private static final String COMPONENT_TYPE_CHECKBOX = "CheckBox";
    private static final String COMPONENT_TYPE_EDITTEXT = "Text";
    private static final String COMPONENT_TYPE_RADIOGROUP = "RadioGroup";
    private static final String COMPONENT_TYPE_SINGLEPOINT = "SingleTouch";
    private static final String COMPONENT_TYPE_SLIDER = "Slider";
    private static final String COMPONENT_TYPE_TOUCHVIEW = "TouchView";
    private static final String COMPONENT_TYPE_BASE_COMPONENT = "BaseComponent";

    public Context context;
    /**
     * Main-thread handler that runs every add, update and clear; onDestroy removes everything
     * still queued on it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public LuaLinearLayoutPanel rightPanel;
    public LuaLinearLayoutPanel leftPanel;
    public FrameLayout rootPanel;
    /**
     * Component id to control. A later control with the same id replaces the earlier entry, and
     * clearPanels leaves entries in place until the next init clears them.
     */
    public HashMap<Integer, DynamicBaseComponent> components = new HashMap<>();

    public RecordModel model;
    public RecordPresenter presenter;
    public LuaCallBackManager callBackManager;

    public LuaUITemplateListener templateListener = new LuaUITemplateListener() {

        @Override
        public void onTemplateInit(final LuaUITemplateEvent.TemplateInit event) {
            // The init is moved onto the main thread; initPanels then posts each add again, so the
            // adds run after the clearing.
            handler.post(() -> initPanels(event));
        }

        private void initPanels(LuaUITemplateEvent.TemplateInit event) {
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
            // The map is emptied before the adds are posted, so lookups never find controls from
            // the previous template.
            components.clear();
            List<LuaComponentType> rootComponents = event.rootPanel;
            if (null != rootComponents) {
                for (LuaComponentType component : rootComponents) {
                    // The third argument is 0 for the root and left panels and 1 for the tools
                    // panel; only Slider, RadioGroup and EditText pass it on as a direction, and
                    // postAddCheckBox does not.
                    addComponent(component, rootPanel, 0);
                }
            }
            List<LuaComponentType> toolComponents = event.toolsPanel;
            if (null != toolComponents) {
                for (LuaComponentType component : toolComponents) {
                    addComponent(component, rightPanel, 1);
                }
            }
            List<LuaComponentType> slideComponents = event.leftPanel;
            if (null != slideComponents) {
                for (LuaComponentType component : slideComponents) {
                    addComponent(component, leftPanel, 0);
                }
            }
        }

        @Override
        public void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate event) {
            // Runs on the caller's thread, but each updateComponent call posts its lookup to the
            // main thread.
            List<LuaComponentType> rootComponents = event.rootPanel;
            if (null != rootComponents) {
                for (LuaComponentType component : rootComponents) {
                    updateComponent(component);
                }
            }
            List<LuaComponentType> toolComponents = event.toolsPanel;
            if (null != toolComponents) {
                for (LuaComponentType component : toolComponents) {
                    updateComponent(component);
                }
            }
            List<LuaComponentType> slideComponents = event.leftPanel;
            if (null != slideComponents) {
                for (LuaComponentType component : slideComponents) {
                    updateComponent(component);
                }
            }
            // Data events go through the same path and also change only the enable flag of the
            // matching control.
            List<LuaComponentType> dataComponents = event.dataEvent;
            if (null != dataComponents) {
                for (LuaComponentType component : dataComponents) {
                    updateComponent(component);
                }
            }

        }

        @Override
        public void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy templateDestroy) {
            // Posted so panel views are removed on the main thread.
            handler.post(this::clearPanels);
        }

        private void clearPanels() {
            if (rightPanel != null) {
                rightPanel.removeAllViews();
            }
            if (rootPanel != null) {
                rootPanel.removeAllViews();
            }
            if (leftPanel != null) {
                leftPanel.removeAllViews();
            }
        }
    };
    /**
     * Kept as one instance so cancelMusicEntryUpdate can remove the exact runnable that
     * resetRecordState posts.
     */
    public Runnable musicEntryRunnable = this::refreshMusicEntry;

    public RecordPanelDelegate(RecordModel model, RecordPresenter presenter,
                               LuaCallBackManager callBackManager, View rootView, Context context) {
        this.model = model;
        this.presenter = presenter;
        this.callBackManager = callBackManager;
        // Registers the template listener so Lua template events start building panels through
        // this delegate.
        this.callBackManager.addListener(templateListener);
        this.context = context;
        bindViews(rootView);
        // Paired with the unsubscribe in onDestroy.
        Sly.Companion.subscribe(this);
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // A null token removes every pending post, including queued component adds and the delayed
        // music-entry refresh.
        handler.removeCallbacksAndMessages(null);
        Sly.Companion.unSubscribe(this);
    }

    public final void bindViews(View dataViewBinding) {
        rightPanel = dataViewBinding.findViewById(R.id.record_right_panel);
        // Sets the gravity field of each panel (right and left) as they are bound.
        rightPanel.gravity = Gravity.RIGHT;
        leftPanel = dataViewBinding.findViewById(R.id.record_left_panel);
        leftPanel.gravity = Gravity.LEFT;
        rootPanel = dataViewBinding.findViewById(R.id.record_root_panel);
    }

    /**
     * Returns the parent directory of the expression file with a trailing slash, e.g.
     * "/a/b/effect.lua" gives "/a/b/"; new File throws NullPointerException if mExpressionPath is
     * null.
     */
    public final String getExpressionRootPath() {
        File file = new File(model.mExpressionPath);
        return file.getParent() + "/";
    }

    /**
     * Types that match no constant are skipped without a control or a map entry; the match is
     * case-sensitive.
     */
    public final void addComponent(LuaComponentType component, ViewGroup group, int index) {
        if (COMPONENT_TYPE_BUTTON.equals(component.component)) {
            postAddButton(component, group);
        } else if (COMPONENT_TYPE_SLIDER.equals(component.component)) {
            postAddSlider(component, group, index);
        } else if (COMPONENT_TYPE_RADIOGROUP.equals(component.component)) {
            postAddRadioGroup(component, group, index);
        } else if (COMPONENT_TYPE_TOUCHVIEW.equals(component.component) || COMPONENT_TYPE_BASE_COMPONENT.equals(component.component)) {
            postAddTouchView(component, group);
        } else if (COMPONENT_TYPE_SINGLEPOINT.equals(component.component)) {
            postAddSinglePoint(component, group);
        } else if (COMPONENT_TYPE_EDITTEXT.equals(component.component)) {
            postAddEditText(component, group, index);
        } else if (COMPONENT_TYPE_CHECKBOX.equals(component.component)) {
            postAddCheckBox(component, group, index);
        }
    }

    private void onTouchViewEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addTouchView(LuaComponentType luaComponentType, ViewGroup group) {
        DynamicBaseComponent component = new com.bi.minivideo.main.camera.component.TouchView(context);
        component.setValueType(luaComponentType.valueType);
        component.setMaxValues(luaComponentType.maxValue);
        component.setMinValues(luaComponentType.minValue);
        // Each event callback reads model.currentGameID when the event fires, not when the control
        // is created.
        component.setOnEventCallback(this::onTouchViewEvent);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    private void onButtonEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addButton(LuaComponentType luaComponentType, ViewGroup group) {
        DynamicBaseComponent component = new Button(context);
        component.id = luaComponentType.id;
        // Icon names are resolved against the expression root; empty names stay empty.
        component.setDisableIconUrl(resolveIconUrl(luaComponentType.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(luaComponentType.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(luaComponentType.highlightIcon));
        component.setTitle(luaComponentType.title);
        component.setEnable(luaComponentType.enable);
        component.setOnEventCallback(this::onButtonEvent);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    private void onCheckBoxEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addCheckBox(LuaComponentType luaComponentType, ViewGroup group) {
        CheckBox component = new CheckBox(context);
        component.id = luaComponentType.id;
        component.setDisableIconUrl(resolveIconUrl(luaComponentType.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(luaComponentType.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(luaComponentType.highlightIcon));
        component.setTitle(luaComponentType.title);
        component.setEnable(luaComponentType.enable);
        // Unlike Button, the check box also gets an effect key, a value range and a starting
        // value.
        component.setEffectKey(luaComponentType.effectKey);
        component.setMaxValues(luaComponentType.maxValue);
        component.setMinValues(luaComponentType.minValue);
        component.setOnEventCallback(this::onCheckBoxEvent);
        component.setValue(luaComponentType.value);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    public final void postAddCheckBox(LuaComponentType luaComponentType, ViewGroup group, int direction) {
        handler.post(() -> addCheckBox(luaComponentType, group));
    }

    private void onEditTextEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addEditText(LuaComponentType luaComponentType, int direction, ViewGroup group) {
        EditText component = new EditText(context);
        component.id = luaComponentType.id;
        // These paths prepend the root directly instead of using resolveIconUrl, so an empty icon
        // name becomes the bare root path rather than an empty string.
        component.setDisableIconUrl(getExpressionRootPath() + luaComponentType.disableIcon);
        component.setNormalIconUrl(getExpressionRootPath() + luaComponentType.normalIcon);
        component.setHighlightIconUrl(getExpressionRootPath() + luaComponentType.highlightIcon);
        component.setEffectKey(luaComponentType.effectKey);
        component.setValueType(luaComponentType.valueType);
        component.setTitle(luaComponentType.title);
        component.setText(luaComponentType.value);
        component.setHint(luaComponentType.hint);
        // The direction is 0 or 1, depending on the panel list the component came from in
        // initPanels.
        component.setDirection(direction);
        component.setOnEventCallback(this::onEditTextEvent);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    public final void postAddEditText(LuaComponentType luaComponentType, ViewGroup group, int direction) {
        handler.post(() -> addEditText(luaComponentType, direction, group));
    }

    private void onRadioGroupEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addRadioGroup(LuaComponentType luaComponentType, int direction, ViewGroup group) {
        RadioGroup component = new RadioGroup(context);
        component.id = luaComponentType.id;
        component.setDisableIconUrl(resolveIconUrl(luaComponentType.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(luaComponentType.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(luaComponentType.highlightIcon));
        // The root path is handed over together with the items, so the radio group receives the
        // same base directory as its icons.
        component.setRootPath(getExpressionRootPath());
        component.setSeleters(luaComponentType.items);
        component.setTitle(luaComponentType.title);
        component.setEnable(luaComponentType.enable);
        component.setDirection(direction);
        component.setOnEventCallback(this::onRadioGroupEvent);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    public final void postAddRadioGroup(LuaComponentType luaComponentType, ViewGroup group, int direction) {
        handler.post(() -> addRadioGroup(luaComponentType, direction, group));
    }

    private void onSinglePointEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    private void addSinglePoint(LuaComponentType luaComponentType, ViewGroup group) {
        SinglePointComponent component = new SinglePointComponent(context);
        component.setDisableIconUrl(resolveIconUrl(luaComponentType.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(luaComponentType.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(luaComponentType.highlightIcon));
        component.setEffectKey(luaComponentType.effectKey);
        component.id = luaComponentType.id;
        component.setEnable(luaComponentType.enable);
        component.setTitle(luaComponentType.title);
        component.setValueType(luaComponentType.valueType);
        component.setMaxValues(luaComponentType.maxValue);
        component.setMinValues(luaComponentType.minValue);
        // The target is always rootPanel, whichever panel the control itself is added to.
        component.setTarget(rootPanel);
        component.setOnEventCallback(this::onSinglePointEvent);
        group.addView(component);
        components.put(luaComponentType.id, component);
    }

    public final void postAddSinglePoint(LuaComponentType luaComponentType, ViewGroup group) {
        handler.post(() -> addSinglePoint(luaComponentType, group));
    }

    private void onSliderEvent(String data) {
        presenter.setGameConfig(model.currentGameID, data);
    }

    /**
     * Runs when a slider's button is clicked; only when that slider ends up checked are all other
     * Slider entries in the map reset.
     */
    private void resetOtherSliders(Slider checkedSlider) {
        if (!checkedSlider.checked) {
            return;
        }
        Iterator<DynamicBaseComponent> it = components.values().iterator();
        while (it.hasNext()) {
            DynamicBaseComponent c = it.next();
            if (c instanceof Slider) {
                // Matching uses equals, so the clicked slider itself is never reset.
                if (!c.equals(checkedSlider)) {
                    c.reset();
                }
            }
        }
    }

    private void addSlider(LuaComponentType luaComponentType, int direction, ViewGroup group) {
        Slider component = new Slider(context);
        component.id = luaComponentType.id;
        component.setDisableIconUrl(resolveIconUrl(luaComponentType.disableIcon));
        component.setNormalIconUrl(resolveIconUrl(luaComponentType.normalIcon));
        component.setHighlightIconUrl(resolveIconUrl(luaComponentType.highlightIcon));
        component.setTitle(luaComponentType.title);
        component.setValueType(luaComponentType.valueType);
        component.setMaxValues(luaComponentType.maxValue);
        component.setMinValues(luaComponentType.minValue);
        component.setValue(luaComponentType.value);
        component.setDirection(direction);
        component.setEnable(luaComponentType.enable);
        component.setOnEventCallback(this::onSliderEvent);
        group.addView(component);
        // The click listener captures this slider so resetOtherSliders can tell it apart from the
        // others.
        component.setOnButtonClickListener(() -> resetOtherSliders(component));
        components.put(luaComponentType.id, component);
    }

    public final void postAddSlider(LuaComponentType luaComponentType, ViewGroup group,
                               int direction) {
        handler.post(() -> addSlider(luaComponentType, direction, group));
    }

    /**
     * Null or empty names are returned as given, so no root path is put in front of a missing
     * icon.
     */
    public final String resolveIconUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return url;
        }
        return getExpressionRootPath() + url;
    }

    /**
     * A null control, for an id not in the map, is ignored.
     */
    public static void applyEnable(DynamicBaseComponent c, LuaComponentType event) {
        if (c != null) {
            c.setEnable(event.enable);
        }
    }

    public final void postAddButton(LuaComponentType camEffectComponentType, ViewGroup group) {
        handler.post(() -> addButton(camEffectComponentType, group));
    }

    public final void postAddTouchView(LuaComponentType luaComponentType, ViewGroup group) {
        handler.post(() -> addTouchView(luaComponentType, group));
    }

    /**
     * Clears only the right panel's views; the map keeps its entries, and the record state is then
     * restored.
     */
    public void resetPanel() {
        if (rightPanel != null) {
            rightPanel.removeAllViews();
        }
        resetRecordState();
    }

    /**
     * Resets every control in the map, including controls whose views were already removed from
     * their panel.
     */
    public void resetComponents() {
        Iterator<DynamicBaseComponent> it = components.values().iterator();
        while (it.hasNext()) {
            DynamicBaseComponent c = it.next();
            c.reset();
        }
    }

    /***
     * 延迟调用enable接口, 保证比其它"添加view"操作晚
     *
     * @param event component对象
     */
    public final void updateComponent(LuaComponentType event) {
        // The lookup runs on the main thread after a second post, so it comes after the adds that
        // a pending template init posts.
        handler.post(() -> handler.post(() -> applyEnable(components.get(event.id), event)));
    }

    /**
     * Empty completion callback passed to setFilterEnabled in resetRecordState.
     */
    public static void onFilterDone() {
    }

    /**
     * Checks model, manager and component for null before calling refreshMusicEntry.
     */
    private void refreshMusicEntry() {
        if (model != null && model.recordComponentManager != null &&
                model.recordComponentManager.getComponent("MusicEntryComponent") != null) {
            ((MusicEntryComponent) model.recordComponentManager.getComponent("MusicEntryComponent")).refreshMusicEntry();
        }
    }

    public void cancelMusicEntryUpdate() {
        handler.removeCallbacks(musicEntryRunnable);
    }

    /***
     * 录制状态的恢复
     */
    public void resetRecordState() {
        // Without a speed bar component the method returns before any other state is restored.
        if (model.recordComponentManager.getComponent("SpeedBarComponent") == null) {
            return;
        }
        ((SpeedBarComponent) model.recordComponentManager.getComponent("SpeedBarComponent")).enableAllSpeedIndexes();
        // These flags re-enable the capture button (with its hint cleared), preview, touch, focus
        // and music controls.
        model.captureBtnEnable = true;
        model.captureBtnEnableHint = "";
        model.previewBtnEnable = true;
        model.touchEnable = true;
        model.focusEnable = true;
        model.musicBtnEnable = true;
        // While an expression was being processed the refresh is delayed 1500 ms and the flag is
        // cleared; otherwise the music entry refreshes at once.
        if (model.isExpressionProcessing) {
            handler.postDelayed(musicEntryRunnable, 1500L);
            model.isExpressionProcessing = false;
        } else {
            ((MusicEntryComponent) model.recordComponentManager.getComponent("MusicEntryComponent")).refreshMusicEntry();
        }
        // A break-point count of zero or less re-enables preview and sets both selected-tab
        // indexes to 0.
        if (Axis.Companion.getService(ISmallVideoCore.class).getRecordBreakPoints() <= 0) {
            // 没有分段的情况
            RecordPreviewComponent component = (RecordPreviewComponent) model.recordComponentManager.getComponent("RecordPreviewComponent");
            component.setPreviewEnabled(true);
            model.selectedTabInEP = model.tempSelectedTabInEP = 0;
        }
        // Capture max time is re-enabled whether or not segments exist.
        model.captureMaxTimeEnable = true;
        // 重新启用滤镜
        RecordFilterComponent component = (RecordFilterComponent) model.recordComponentManager.getComponent("RecordFilterComponent");
        // The filter is re-enabled with a callback that does nothing.
        component.setFilterEnabled(true, RecordPanelDelegate::onFilterDone);
    }

}
