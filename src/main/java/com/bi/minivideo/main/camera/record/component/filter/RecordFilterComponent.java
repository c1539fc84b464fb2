/*
 * Runs the filter and beauty controls of the recording screen. setView builds a
 * RecordFilterPresenter over the filter container, registers it with the shared presenter as its
 * filter controller and restores a filter named in the saved camera settings. onCreate re-applies
 * the name kept in recordModel and briefly shows it as a hint. showBeautyFragment opens the bottom
 * beauty panel and binds its activity-scoped ViewModel, so slider values reach the presenter and
 * the current presenter values go back to the sliders. While the panel is open it hides the
 * entries of sibling components. filterManager is null before setView and after onDestroy, so most
 * entry points check it first.
 */
package com.bi.minivideo.main.camera.record.component.filter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.CameraSettings;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.filter.RecordFilterPresenter;
import com.bi.minivideo.main.camera.filter.VideoFilterLayout;
import com.bi.minivideo.main.camera.record.beauty.BottomBeautyMainFragment;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import tv.athena.core.axis.Axis;

public class RecordFilterComponent extends RecordComponent {
    /**
     * Filter-name hint view, found in setView and shown or hidden by showFilterNameHint.
     */
    public VideoFilterLayout filterLayout;

    public RecordFilterPresenter filterManager;

    public BottomBeautyMainFragment beautyFragment;
    public BottomBeautyMainViewModel beautyViewModel;

    /**
     * Holds the pending hint-hide timers so onDestroy can dispose them before hideFilterLayout can
     * run on a torn-down screen.
     */
    private final CompositeDisposable hintDisposables = new CompositeDisposable();

    public void applyFilter(LocalEffectItem item) {
        if (filterManager != null) {
            filterManager.applyFilter(item);
        }
    }

    /**
     * Entry point for the ViewModel's selected-item observer; a null selection is ignored rather
     * than passed on.
     */
    private void applyEffectItem(LocalEffectItem item) {
        if (item != null) {
            applyFilter(item);
        }
    }

    public final MaterialEntryComponent getMaterialEntryComponent() {
        // Sibling components are looked up by registered name; the result is null when that name
        // is not registered or is bound to a different type, so callers must null-check.
        RecordComponent component = manager.getComponent(
                "MaterialEntryComponent"
        );
        if (component != null && component instanceof MaterialEntryComponent) {
            return (MaterialEntryComponent) component;
        } else {
            return null;
        }
    }

    public final MvEntryComponent getNewMaterialMvEntryComponent() {
        RecordComponent component = manager.getComponent(
                "NewMaterialMvEntryComponent"
        );
        if (component != null && component instanceof MvEntryComponent) {
            return (MvEntryComponent) component;
        } else {
            return null;
        }
    }

    public final LocalVideoComponent getLocalVideoComponent() {
        RecordComponent component = manager.getComponent(
                "LocalVideoComponent"
        );
        if (component != null && component instanceof LocalVideoComponent) {
            return (LocalVideoComponent) component;
        } else {
            return null;
        }
    }

    public final RecordProcessComponent getRecordProcessComponent() {
        RecordComponent component = manager.getComponent(
                "RecordProcessComponent"
        );
        if (component != null && component instanceof RecordProcessComponent) {
            return (RecordProcessComponent) component;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the guard below; restoreSavedFilter checks filterManager itself and returns
        // when it is missing.
        restoreSavedFilter();
        if (filterManager == null) {
            return;
        }
        // The hint shows the recordModel name at the presenter's current index, whether or not
        // restoreSavedFilter found a matching effect.
        showFilterNameHint(recordModel.mFilterName, filterManager.getCurrentIndex());
    }

    @Override
    public void setView(View contentView) {
        super.setView(contentView);
        filterLayout = (VideoFilterLayout) contentView.findViewById(R.id.video_filter_container);
        // The presenter must exist before the settings restore on the next lines, because
        // recoverFilterByName uses filterManager without checking it.
        filterManager = new RecordFilterPresenter(filterLayout, recordModel, presenter);
        presenter.setFilterController(filterManager);
        restoreFilterFromSettings();
    }

    public final void recoverFilterByName(String filterName) {
        if (TextUtils.isEmpty(filterName)) return;
        Logger.info("RecordFilterComponent", "recoverSpecificFilterByName, name = %s", filterName);
        // A name that matches a local effect is applied and becomes the effect name, with an empty
        // second name. An unknown name is only recorded as the filter name, so it can still be
        // shown or saved without being applied.
        LocalEffectItem item = filterManager.findEffectByName(filterName);
        if (item != null) {
            filterManager.applyFilter(item);
            filterManager.setEffectNames(item.info.name, "");
        } else {
            filterManager.setFilterName(filterName);
        }
    }

    public final void restoreFilterFromSettings() {
        CameraSettings.BeautySettings beautySettings = CameraSettings.INSTANCE.loadSettings();
        String defaultFilterName = BasicConfig.getInstance().getAppContext().getString(R.string.fillter_front);
        // The edit-screen filter takes priority over the record-screen one. Each is skipped when
        // empty or equal to the localized default filter name. For example, an empty edit name and
        // a record name "A" that differs from the default restores "A". When both are skipped,
        // nothing is changed.
        if (!TextUtils.isEmpty(beautySettings.getEditFilterName()) && !beautySettings.getEditFilterName().equals(defaultFilterName)) {
            recoverFilterByName(beautySettings.getEditFilterName());
        } else if (!TextUtils.isEmpty(beautySettings.getRecordFilterName()) && !beautySettings.getRecordFilterName().equals(defaultFilterName)) {
            recoverFilterByName(beautySettings.getRecordFilterName());
        }
    }

    @Override
    public String getComponentName() {
        return "RecordFilterComponent";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() disposes pending hint timers but keeps the container usable.
        hintDisposables.clear();
        if (filterManager != null) {
            filterManager.destroy();
            // Nulled so the null checks elsewhere treat the component as torn down.
            filterManager = null;
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // 当前没有音频表情时需要disable滤镜
        if (!Axis.Companion.getService(IExpressionCore.class).isUsingMusicExpression()) {
            // The filter is left on while a music expression is active. doNothing fills the
            // required disable callback.
            filterManager.disableFilter(() -> doNothing());
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (!Axis.Companion.getService(IExpressionCore.class).isUsingMusicExpression()) {
            filterManager.enableFilter();
        }

    }

    @Override
    public void onPreviewReady() {
        super.onPreviewReady();
        if (filterManager != null) {
            // Filter points are set up only once the camera preview exists.
            filterManager.initPoints();
        }
    }

    /**
     * Same lookup as restoreSavedFilter, but a matched item goes through applyFilterItem instead
     * of applyFilter.
     */
    public void applySavedFilter() {
        if (TextUtils.isEmpty(recordModel.mFilterName)) return;
        if (filterManager == null) return;
        LocalEffectItem item = filterManager.findEffectByName(recordModel.mFilterName);
        if (item != null) {
            filterManager.applyFilterItem(item);
            filterManager.setEffectNames(recordModel.mFilterName, "");
        } else {
            filterManager.setFilterName(recordModel.mFilterName);
        }
    }

    public void restoreSavedFilter() {
        if (TextUtils.isEmpty(recordModel.mFilterName)) return;
        if (filterManager == null) return;
        LocalEffectItem item = filterManager.findEffectByName(recordModel.mFilterName);
        if (item != null) {
            filterManager.applyFilter(item);
            filterManager.setEffectNames(recordModel.mFilterName, "");
        } else {
            filterManager.setFilterName(recordModel.mFilterName);
        }
    }

    public void resetFilter() {
        if (filterManager != null) {
            filterManager.reapplyCurrentFilter();
        }
    }

    public void showFilterNameHint(String name, int pos) {
        filterLayout.setVisible(true);
        filterLayout.setText(name);
        filterLayout.setPosition(pos);
        // hide the hint again after two seconds
        hintDisposables.add(Single.timer(2000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> hideFilterLayout(aLong), throwable -> logFilterError(throwable)));
    }

    public void setFilterPosition(int position) {
        if (filterLayout != null) {
            filterLayout.setPosition(position);
        }
    }

    public void setFilterEnabled(boolean enabled, VideoFilterLayout.FilterDisableCallback callback) {
        if (filterLayout != null) {
            filterLayout.setEnableFilter(enabled, callback);
        }
    }

    public static void logFilterError(Throwable throwable) throws Exception {
        MLog.error("RecordFilterComponent", throwable);
    }

    private void hideFilterLayout(Long aLong) throws Exception {
        filterLayout.setVisible(false);
    }

    public Boolean showBeautyFragment() {
        // The fragment and ViewModel are created once and reused on later opens. The null check on
        // beautyViewModel keeps bindBeautyViewModel from adding a second set of observers.
        if (beautyFragment == null) {
            beautyFragment = new BottomBeautyMainFragment();
        }

        if (beautyViewModel == null && activity != null) {
            bindBeautyViewModel();
        }

        // Sync runs before the panel is shown, so its sliders open at the presenter's current
        // values.
        syncBeautyValues();
        boolean result = beautyFragment.showFragment(activity.getSupportFragmentManager(), R.id.beauty_fragment);
        if (result) {
            // Sibling controls are hidden only when showFragment reports success.
            prepareRecordComponents();
        }
        return result;
    }

    public final void prepareRecordComponents() {
        // The current music path is handed to the expression service, and then each sibling that
        // is registered has its entry or controls hidden.
        IExpressionCore iExpressionCore = Axis.Companion.getService(IExpressionCore.class);
        if (iExpressionCore != null) {
            iExpressionCore.setCurrentMusicPath(recordModel.mMusicPath);
        }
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
            mvEntryComponent.forceCloseGuide();
            mvEntryComponent.refreshEntries();
        }
    }

    public boolean isBeautyPanelShowing()  {
        return isBeautyFragmentShowing();
    }

    public boolean isBeautyFragmentShowing() {
        if (beautyFragment != null) {
            // Returns whatever hideFragment reports for the activity's fragment manager, and false
            // if the panel was never created.
            return beautyFragment.hideFragment(activity.getSupportFragmentManager());
        } else {
            return false;
        }
    }

    public final void syncBeautyValues() {
        if (beautyViewModel != null) {
            // Presenter values are floats scaled to percent ints by truncation, for example 0.555
            // becomes 55. A value is written only when it is unset or differs, which avoids a
            // redundant round trip through the observers that push it back to the presenter.
            // LiveData.setValue must run on the main thread.
            if (beautyViewModel.getBeautyIntensity().getValue() == null ||
                    (int)(presenter.getBeautyIntensity() * 100) != beautyViewModel.getBeautyIntensity().getValue()) {
                beautyViewModel.getBeautyIntensity().setValue((int)(presenter.getBeautyIntensity() * 100));
            }
            if (beautyViewModel.getThinFaceIntensity().getValue() == null ||
                    (int) (presenter.getThinFacearger() * 100) != beautyViewModel.getThinFaceIntensity().getValue()) {
                beautyViewModel.getThinFaceIntensity().setValue((int) (presenter.getThinFacearger() * 100));
            }
            if (beautyViewModel.getBigEyeIntensity().getValue() == null ||
                    (int) (presenter.getBigEye() * 100) != beautyViewModel.getBigEyeIntensity().getValue()) {
                beautyViewModel.getBigEyeIntensity().setValue((int) (presenter.getBigEye() * 100));
            }

            if (beautyViewModel.getFilterIntensity().getValue() == null ||
                    (int) (presenter.getFilterLevel() * 100) != beautyViewModel.getFilterIntensity().getValue()) {
                beautyViewModel.getFilterIntensity().setValue((int) (presenter.getFilterLevel() * 100));
            }

            // The selection is set even when it is unchanged, so the panel reflects the active
            // filter.
            LocalEffectItem localEffectItem = presenter.getFilterController().getCurrentFilter();
            beautyViewModel.selectLocalEffectItem(localEffectItem);
        }
    }

    public final void bindBeautyViewModel() {
        // Scoped to the activity, so repeated calls for the same activity return the same
        // ViewModel instance. Observers use the activity as lifecycle owner and stop when it is
        // destroyed.
        beautyViewModel = ViewModelProviders.of(activity).get(BottomBeautyMainViewModel.class);
        beautyViewModel.getSelectedLocalEffectItem().observe(activity, localEffectItem -> applyEffectItem(localEffectItem));

        beautyViewModel.getBeautyIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                // Percent back to a float, so 55 becomes 0.55. A value synced from 0.555 comes
                // back as 0.55.
                presenter.setBeautyIntensity(integer / 100f);
            }
        });

        beautyViewModel.getThinFaceIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                presenter.setThinFaceIntensity(integer / 100f);
            }
        });

        beautyViewModel.getBigEyeIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }

                presenter.setBigEyeIntensity(integer / 100f);
            }
        });

        beautyViewModel.getFilterIntensity().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer == null) {
                    return;
                }
                if (presenter != null) {
                    // Slider moves adjust the strength of the current filter rather than choosing
                    // another filter.
                    presenter.updateFilterProgress(integer / 100f);
                }
            }
        });
    }

    /**
     * No-op callback passed to disableFilter from onHide.
     */
    public static void doNothing() {

    }
}
