/*
 * Binds a bottom filter panel's seek bar to a BottomBeautyMainViewModel in both directions.
 * executeBindings reads the view model's filter-intensity LiveData into the bar's progress. It
 * also reads the selected effect item's intensitySetEnabled into the bar's visibility.
 * seekBarprogressAttrChanged writes the bar's progress back into that same LiveData. setViewModel,
 * invalidateAll and the LiveData callbacks in onFieldChange each OR a bit into mDirtyFlags and
 * request a rebind; executeBindings then takes and clears those bits under the object lock and
 * refreshes only the parts they mark.
 */
package com.bi.minivideo.main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.bi.minivideo.main.BR;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public class LayoutFragmentBottomFilterBindingImpl extends LayoutFragmentBottomFilterBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array passed to the second constructor; slot 0
        // (root) and slot 1 (seek bar) are filled without this table and have their tags cleared
        // in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.bi.minivideo.main.R.id.top_bottom_guideline, 2);
        sViewsWithIds.put(com.bi.minivideo.main.R.id.top_transparent_mask, 3);
        sViewsWithIds.put(com.bi.minivideo.main.R.id.tab_filter, 4);
        sViewsWithIds.put(com.bi.minivideo.main.R.id.tab_filter_text, 5);
        sViewsWithIds.put(com.bi.minivideo.main.R.id.select_area, 6);
        sViewsWithIds.put(com.bi.minivideo.main.R.id.filter_recyclerview, 7);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Runs through the listener attached to the seek bar in executeBindings and copies the bar's
     * progress into getFilterIntensity(); it does nothing if the view model or that LiveData is
     * null. The new value can come back through the observer as dirty bit 0x1.
     */
    public InverseBindingListener seekBarprogressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            int progressValue = seekBar.getProgress();
            BottomBeautyMainViewModel viewModel = mViewModel;
            boolean viewModelJavaLangObjectNull = false;
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFilterIntensity = null;
            boolean viewModelFilterIntensityJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelFilterIntensity = viewModel.getFilterIntensity();

                viewModelFilterIntensityJavaLangObjectNull = (viewModelFilterIntensity) != (null);
                if (viewModelFilterIntensityJavaLangObjectNull) {



                    viewModelFilterIntensity.setValue(progressValue);
                }
            }
        }
    };


    public LayoutFragmentBottomFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the 8 views, slots 0 to 7, into the array that the other
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public LayoutFragmentBottomFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, matching ids 0 and 1 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (com.bi.baseui.seekbar.InheritedSeekBar) bindings[1]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (android.view.View) bindings[3]
            );
        this.seekBar.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // The field initializer has already set every bit; invalidateAll replaces that with 0x8
        // before the first binding pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both masks 0xd and 0xe, so it recomputes progress and
                // visibility, and it is the only bit that attaches the seek bar listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel) variable);
        }
        else {
            // Any id other than BR.viewModel returns false, so callers can tell the variable was
            // not accepted.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new view model re-reads both LiveData fields and
            // moves the observers onto them.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 must match the ids passed to updateLiveDataRegistration in executeBindings;
        // any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelSelectedEffect((androidx.lifecycle.MutableLiveData<com.bi.minivideo.main.camera.edit.model.LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeViewModelProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelProgress, int fieldId) {
        // Only BR._all marks the binding dirty. Bit 0x1 falls only in mask 0xd, so a progress
        // change refreshes the bar position and leaves visibility alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModelSelectedEffect(androidx.lifecycle.MutableLiveData<com.bi.minivideo.main.camera.edit.model.LocalEffectItem> ViewModelSelectedEffect, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 falls only in mask 0xe, so an effect change refreshes visibility but
                    // does not touch progress.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared in one locked step, so a change that arrives during this
        // pass sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer viewModelProgressGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgress = null;
        int viewModelSelectedEffectGetValueIntensitySetEnabledViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<com.bi.minivideo.main.camera.edit.model.LocalEffectItem> viewModelSelectedEffect = null;
        int viewModelProgressGetValueJavaLangObjectNullInt0 = 0;
        boolean viewModelSelectedEffectGetValueIntensitySetEnabled = false;
        com.bi.minivideo.main.camera.edit.model.LocalEffectItem viewModelSelectedEffectGetValue = null;
        com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        viewModelProgress = viewModel.getFilterIntensity();
                    }
                    // When the view model is null, this registers null and drops the previous
                    // observer, so an old LiveData no longer marks this binding dirty.
                    updateLiveDataRegistration(0, viewModelProgress);


                    if (viewModelProgress != null) {
                        viewModelProgressGetValue = viewModelProgress.getValue();
                    }


                    // safeUnbox turns a null Integer into 0, so with no view model or an empty
                    // LiveData the bar is set to progress 0.
                    viewModelProgressGetValueJavaLangObjectNullInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressGetValue);
                }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        viewModelSelectedEffect = viewModel.getSelectedLocalEffectItem();
                    }
                    updateLiveDataRegistration(1, viewModelSelectedEffect);


                    if (viewModelSelectedEffect != null) {
                        viewModelSelectedEffectGetValue = viewModelSelectedEffect.getValue();
                    }


                    if (viewModelSelectedEffectGetValue != null) {
                        viewModelSelectedEffectGetValueIntensitySetEnabled = viewModelSelectedEffectGetValue.intensitySetEnabled;
                    }


                    // The flag stays false when no effect item is selected. For example, a null
                    // selected item gives false, which leads to View.GONE.
                    viewModelSelectedEffectGetValueIntensitySetEnabled = androidx.databinding.ViewDataBinding.safeUnbox(viewModelSelectedEffectGetValueIntensitySetEnabled);
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelSelectedEffectGetValueIntensitySetEnabled) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    viewModelSelectedEffectGetValueIntensitySetEnabledViewVISIBLEViewGONE = ((viewModelSelectedEffectGetValueIntensitySetEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.seekBar.setVisibility(viewModelSelectedEffectGetValueIntensitySetEnabledViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // This runs only for bits in 0xd. For example, flags of just 0x2 (effect changed) skip
            // it, so the user's bar position is kept.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.seekBar, viewModelProgressGetValueJavaLangObjectNullInt0);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Only the inverse progress listener is passed, and the three other callbacks are
            // null. It is attached on the 0x8 pass and stays in place for later rebinds.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, seekBarprogressAttrChanged);
        }
    }
    public long mDirtyFlags = 0xffffffffffffffffL;
}
