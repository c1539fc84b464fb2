/*
 * Drives the recording camera's GPU filter from the filter state kept by VideoFilterPresenter. The
 * GpuFilter comes from FilterProvider once, at construction; while it or the RecordModel is
 * missing, applying an item only stores it as pendingItem along with its path. applyEffectBlend
 * writes the two effect paths, the blend ratio, recentlyChanged and the intensity into tag maps
 * and pushes them to one filter slot. It adds that slot the first time intensity is non-zero and
 * removes it when intensity is 0. updateProgress pushes a new blend ratio during a transition and
 * sets RecordModel.mFilterName once the ratio reaches either end.
 */
package com.bi.minivideo.main.camera.filter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.component.focus.FocusComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.FilterProvider;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.zalsaza.gpuimagefilter.filter.GpuFilter;
import com.zalsaza.gpuimagefilter.utils.FilterConstants;
import com.yy.mobile.util.pref.CommonPref;

import app.log.Logger;

public class RecordFilterPresenter extends VideoFilterPresenter<GpuFilter> {

    /**
     * Stored with its concrete type so setEnableFilter can be called on it.
     */
    public VideoFilterLayout filterLayout2;
    public FilterProvider filterProvider;
    /**
     * Fixed at construction; stays null when there is no provider or the provider returns none,
     * and then every apply stays pending.
     */
    public GpuFilter gpuFilter;
    public RecordModel recordModel;
    public boolean filterEnabled = true;

    /**
     * recordModel is assigned before applyPendingFilter, so a pending item can be applied here if
     * a GpuFilter exists.
     */
    public RecordFilterPresenter(VideoFilterLayout layout, RecordModel recordModel, FilterProvider filterProvider) {
        super(layout);
        this.filterLayout2 = layout;
        this.filterProvider = filterProvider;
        this.gpuFilter = createGpuFilter();

        // null is enough because the override ignores its argument.
        setTouchListener(null);

        this.recordModel = recordModel;

        applyPendingFilter();
    }

    /**
     * Returning false when no FocusComponent is registered leaves the touch event unconsumed.
     */
    private boolean onFocusTouch(View v, MotionEvent event) {
        FocusComponent focusComponent = (FocusComponent) recordModel.recordComponentManager.getComponent("FocusComponent");
        if (focusComponent != null) {
            return focusComponent.onTouchFocus(event);
        }
        return false;
    }

    /**
     * Whatever listener is passed, the focus handler is installed instead.
     */
    @Override
    public void setTouchListener(View.OnTouchListener touchListener) {
        super.setTouchListener(((v, event) -> onFocusTouch(v, event)));
    }

    public void disableFilter(VideoFilterLayout.FilterDisableCallback callback) {
        this.filterEnabled = false;
        filterLayout2.setEnableFilter(false, callback);
    }

    public void enableFilter() {
        this.filterEnabled = true;
        // Unlike disableFilter, no caller callback is taken; completion goes to a no-op.
        filterLayout2.setEnableFilter(true, ()-> onEnableFilterDone());
    }

    public static void onEnableFilterDone() {
        // do nothing
    }

    /**
     * Reads filterProvider, so the constructor must assign that field first.
     */
    public GpuFilter createGpuFilter() {
        GpuFilter gpuFilter = null;
        if (filterProvider != null) {
            gpuFilter = filterProvider.getFilter();
        }
        return gpuFilter;
    }

    /**
     * applyFilter may keep the item pending again if the filter or model is still missing.
     */
    public final void applyPendingFilter() {
        if (pendingItem != null) {
            applyFilter(pendingItem);
        }
    }

    /**
     * Uses ratio 1 and no second path; does nothing without a current filter.
     */
    public void reapplyCurrentFilter() {
        if (getCurrentFilter() != null) {
            applyEffectBlend(getCurrentFilter().effectPath, null, 1, false);
        }
    }

    /**
     * The equality test runs before clamping. For example, with maxRatio 1, a progress of 1.5
     * passes the test, is clamped to 1 and is pushed again. A value of 0 removes the filter slot
     * in applyEffectBlend.
     */
    @Override
    public void setBlendProgress(float progress) {
        if (maxRatio == progress) return;
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        maxRatio = progress;
        applyEffectBlend(pathPair[0], pathPair[1], blendRatio, recentlyChanged);
    }

    @Override
    public void updateProgress(float progress) {
        if (gpuFilter != null) {
            synchronized (gpuFilter) {
                blendRatio = progress;
                // FilterConstants.INVALID_FILTER_ID marks that no filter has been created yet; without one there is nothing to
                // update, but the filter name below still changes.
                if (defaultFilterType != FilterConstants.INVALID_FILTER_ID) {
                    integerTags.put(1, pathPair);
                    integerTags.put(32, blendRatio);
                    integerTags.put(64, recentlyChanged);
                    integerTags.put(2, stringTags);
                    gpuFilter.updateFilterParams(defaultFilterType, integerTags);
                }

                // 百分之百替换，只给一个滤镜名字
                if (progress == 1.0f) {
                    recordModel.mFilterName = toFilterName;
                } else if (progress == 0.0f) {
                    recordModel.mFilterName = fromFilterName;
                }
            }
        }
    }

    @Override
    public void switchFilter(LocalEffectItem frontFilterItem, LocalEffectItem backFilterItem) {
        String mFilterName;
        if (recordModel != null) {
            mFilterName = recordModel.mFilterName;
        } else {
            boolean isFront = CommonPref.instance().getBoolean("pref_camera_front_state", true);
            if (isFront) {
                mFilterName = VideoRecordConstants.frontFilterName;
            } else {
                mFilterName = VideoRecordConstants.backFilterName;
            }
        }
        if (TextUtils.isEmpty(mFilterName)) {
            if (frontFilterItem != null) {
                applyFilter(frontFilterItem);
            }
        } else if (VideoRecordConstants.frontFilterName.equalsIgnoreCase(mFilterName)) {
            if (frontFilterItem != null) {
                applyFilter(frontFilterItem);
            }
        } else if (VideoRecordConstants.backFilterName.equalsIgnoreCase(mFilterName)) {
            if (backFilterItem != null) {
                applyFilter(backFilterItem);
            }
        } else {
            if (frontFilterItem != null) {
                applyFilter(frontFilterItem);
            }
        }
    }

    @Override
    public void applyFilter(LocalEffectItem effectItem) {
        // Nothing happens if the current filter has no info or already has the same id, so
        // choosing the same filter twice is a no-op.
        LocalEffectItem currentItem = getCurrentFilter();
        if (currentItem != null) {
            EffectItem info = currentItem.info;
            if (info == null || info.id == effectItem.info.id) {
                return ;
            }
        }

        // Path and ratio are kept so the item can be applied when applyPendingFilter runs later.
        if (gpuFilter == null || recordModel == null) {
            pendingItem = effectItem;
            pathPair[0] = effectItem.effectPath;
            pathPair[1] = null;
            blendRatio = 1f;
            recentlyChanged = false;
            return;
        }
        selectFilter(effectItem);

        applyEffectBlend(effectItem.effectPath, null, 1f, false);
        recordModel.mFilterName = effectItem.info.name;
        pendingItem = null;
        Logger.i("RecordFilterPresenter", "setFilter==" + effectItem.info.name);
    }

    /**
     * Same as applyFilter but without the same-id check, so it always reapplies; a null item is
     * ignored.
     */
    public void applyFilterItem(LocalEffectItem effectItem) {
        if (effectItem == null) {
            return;
        }

        if (gpuFilter == null || recordModel == null) {
            pendingItem = effectItem;
            pathPair[0] = effectItem.effectPath;
            pathPair[1] = null;
            blendRatio = 1f;
            recentlyChanged = false;
            return;
        }
        selectFilter(effectItem);

        applyEffectBlend(effectItem.effectPath, null, 1f, false);
        recordModel.mFilterName = effectItem.info.name;
        pendingItem = null;
        Logger.i("RecordFilterPresenter", "setFilter==" + effectItem.info.name);
    }

    @Override
    public void applyEffectBlend(String firstPath, String secondPath, float ratio, boolean recentlyOnly) {
        pathPair[0] = firstPath;
        pathPair[1] = secondPath;
        blendRatio = ratio;
        recentlyChanged = recentlyOnly;
        if (gpuFilter != null) {
            synchronized (gpuFilter) {
                if (maxRatio == 0) {
                    if (defaultFilterType != FilterConstants.INVALID_FILTER_ID) {
                        gpuFilter.removeFilter(defaultFilterType);
                        defaultFilterType = FilterConstants.INVALID_FILTER_ID;
                    }
                } else {
                    if (defaultFilterType == FilterConstants.INVALID_FILTER_ID) {
                        defaultFilterType = gpuFilter.addFilter(10, String.valueOf(-1));
                    }
                    stringTags.put("0:Intensity", maxRatio);
                    integerTags.put(1, pathPair);
                    integerTags.put(32, blendRatio);
                    integerTags.put(64, recentlyChanged);
                    integerTags.put(2, stringTags);
                    gpuFilter.updateFilterParams(defaultFilterType, integerTags);
                }
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returns the intensity (maxRatio), not the transition blendRatio.
     */
    @Override
    public float getRatio() {
        return maxRatio;
    }

    @Override
    public void onTransitionEnd() {
        super.onTransitionEnd();
        RecordHiido.onRecordResume();
    }
}
