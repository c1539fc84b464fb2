/*
 * Shows and hides the recording settings fragment and keeps the other record components in step
 * with it. showSettingFragment creates the fragment once and binds the activity-scoped view model
 * once. It then shows the fragment in the beauty_fragment container and, only if that succeeds,
 * runs applyRecordSettings. applyRecordSettings passes the music path to the expression service
 * and hides or refreshes the sibling components, which it looks up by name through manager. The
 * view model feeds record model changes back into this component, and any value posted on
 * hideRequest closes the fragment, as does a back press.
 */
package com.bi.minivideo.main.camera.record.setting;

import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.expression.IExpressionCore;

import tv.athena.core.axis.Axis;

public class RecordNewSettingComponent extends RecordComponent {

    public RecordNewSettingViewModel viewModel;
    public RecordNewSettingFragment settingFragment;

    @Override
    public String getComponentName() {
        return "RecordNewSettingComponent";
    }

    /**
     * 显示设置页
     */
    public boolean showSettingFragment() {
        // The fragment is created lazily and then reused on every later show.
        if (settingFragment == null) {
            settingFragment = new RecordNewSettingFragment();
        }
        // Binding runs only once because each call to bindViewModel registers new observers on the
        // same LiveData.
        if (viewModel == null && activity != null) {
            bindViewModel();
        }
        boolean showRet = settingFragment.showWithAnimation(activity.getSupportFragmentManager(), R.id.beauty_fragment);
        // Sibling components are changed only when the fragment reports that it was actually
        // shown.
        if (showRet) {
            applyRecordSettings();
        }
        return showRet;
    }

    /**
     * 设置页显示后同步其他组件
     */
    public final void applyRecordSettings() {
        // The expression service may not be registered; when it is null the music path is not
        // passed on.
        IExpressionCore service = Axis.Companion.getService(IExpressionCore.class);
        if (service != null) {
            service.setCurrentMusicPath(recordModel.mMusicPath); // 设置当前音乐路径
        }
        // Each sibling lookup can return null, so each step is skipped on its own without
        // affecting the others.
        RecordProcessComponent recordProcessComponent = getRecordProcessComponent();
        if (recordProcessComponent != null) {
            recordProcessComponent.hideRecordControls();
        }

        LocalVideoComponent localVideoComponent = getLocalVideoComponent();
        if (localVideoComponent != null) {
            localVideoComponent.hideEntry();
        }

        MaterialEntryComponent materialEntryComponent = getMaterialEntryComponent();
        if (materialEntryComponent != null) {
            materialEntryComponent.hideEntry();
        }

        MvEntryComponent mvEntryComponent = getNewMaterialMvEntryComponent();
        if (mvEntryComponent != null) {
            // The guide is closed before the entries are refreshed.
            mvEntryComponent.forceCloseGuide();
            mvEntryComponent.refreshEntries();
        }
    }

    /**
     * 隐藏设置页
     */
    public boolean hideFragment() {
        boolean hideRet;
        // When no fragment was ever created there is nothing to hide, and false is returned.
        if (settingFragment != null) {
            hideRet = settingFragment.hideWithAnimation(activity.getSupportFragmentManager());
        } else {
            hideRet = false;
        }
        return hideRet;
    }

    public final void bindViewModel() {
        // The view model is scoped to the activity, so any other caller asking the same activity
        // for this class gets the same instance.
        viewModel = ViewModelProviders.of(activity)
                .get(RecordNewSettingViewModel.class);
        // The model is seeded before observing, so the first delivery to the observer carries this
        // component's own model back.
        viewModel.recordModel.setValue(recordModel);
        viewModel.recordModel.observe(activity, this::onRecordModelChanged);
        // The posted Boolean is ignored; any value, true or false, triggers a hide.
        viewModel.hideRequest.observe(activity, this::onViewModelFlagChanged);
    }

    private void onRecordModelChanged(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    private void onViewModelFlagChanged(Boolean bool) {
        hideFragment();
    }

    /**
     * This returns whatever hideFragment returns, so it is false when no fragment exists or the
     * fragment reports it did not hide.
     */
    public boolean onBackPressed() {
        return hideFragment();
    }


    // -------- 【begin】供外部使用的相关组件获取的方法 ------------------------------

    public final LocalVideoComponent getLocalVideoComponent() {
        // Each getter returns null both when no component is registered under the name and when
        // the registered one has a different type.
        RecordComponent component = manager.getComponent("LocalVideoComponent");
        if (component == null || !(component instanceof LocalVideoComponent)) {
            return null;
        }
        return (LocalVideoComponent) component;
    }

    public final MaterialEntryComponent getMaterialEntryComponent() {
        RecordComponent component = manager.getComponent("MaterialEntryComponent");
        if (component == null || !(component instanceof MaterialEntryComponent)) {
            return null;
        }
        return (MaterialEntryComponent) component;
    }

    public final MvEntryComponent getNewMaterialMvEntryComponent() {
        RecordComponent component = manager.getComponent("NewMaterialMvEntryComponent");
        if (component == null || !(component instanceof MvEntryComponent)) {
            return null;
        }
        return (MvEntryComponent) component;
    }

    public final RecordProcessComponent getRecordProcessComponent() {
        RecordComponent component = manager.getComponent("RecordProcessComponent");
        if (component == null || !(component instanceof RecordProcessComponent)) {
            return null;
        }
        return (RecordProcessComponent) component;
    }

    // -------- 【end】供外部使用的相关组件获取的方法 ------------------------------
}
