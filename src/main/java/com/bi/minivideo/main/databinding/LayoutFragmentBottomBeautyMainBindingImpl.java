/*
 * Keeps the bottom beauty panel's views in step with a BottomBeautyMainViewModel in both
 * directions. Six observable view model values (four intensity LiveData, the tab category and the
 * selected effect) are registered under ids 0 to 5. When one of them changes, or the view model is
 * replaced, a bit is set in mDirtyFlags and a rebind is requested. executeBindings later takes and
 * clears those bits, re-reads only the values whose masks are dirty, and pushes progress,
 * visibility, backgrounds, text colours and click listeners onto the views. In the other
 * direction, four inverse listeners copy a seek bar's progress back into its LiveData, which marks
 * the matching bit dirty again.
 */
package com.bi.minivideo.main.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.BR;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public class LayoutFragmentBottomBeautyMainBindingImpl extends LayoutFragmentBottomBeautyMainBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots 13 to 16 in the
     * bindings array, so mapBindings can place them by id.
     */
    @Nullable
    public static final SparseIntArray sViewIdsSparseArray;
    static {
        sViewIdsSparseArray = new SparseIntArray();
        sViewIdsSparseArray.put(R.id.top_bottom_guideline, 13);
        sViewIdsSparseArray.put(R.id.top_transparent_mask, 14);
        sViewIdsSparseArray.put(R.id.horizontal_center_guide_line, 15);
        sViewIdsSparseArray.put(R.id.select_area, 16);
    }
    /**
     * Root ConstraintLayout, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final ConstraintLayout mboundView0;
    /**
     * Cached click adapters, created on first use in executeBindings and given the current view
     * model again on later passes.
     */
    @Nullable
    public SecondOptionClickListener mSecondOptionListener;
    @Nullable
    public FirstOptionClickListener mFirstOptionListener;
    // Inverse Binding Event Handlers

    public InverseBindingListener mFirstSeekBarListener = new InverseBindingListener() {
        // Installed on firstSeekBar during a full rebind, so each progress change writes the bar's
        // progress into bigEyeIntensity. With no view model or a null LiveData, the change is
        // dropped and the model keeps its old value.
        @Override
        public void onChange() {
            // Inverse of viewModel.bigEyeIntensity.getValue()
            //         is viewModel.bigEyeIntensity.setValue((return_value))
            int viewModelBigEyeIntensityValue = firstSeekBar.getProgress();
            BottomBeautyMainViewModel viewModel = mViewModel;
            if ((viewModel) != (null)) {
                MutableLiveData<Integer> viewModelBigEyeIntensity = viewModel.getBigEyeIntensity();

                if ((viewModelBigEyeIntensity) != (null)) {
                    viewModelBigEyeIntensity.setValue(((int) (viewModelBigEyeIntensityValue)));
                }
            }
        }
    };
    /**
     * Same path for secondSeekBar into beautyIntensity; the written value comes back through
     * onFieldChange under id 4 and is pushed to the bar again.
     */
    public InverseBindingListener mSecondSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.beautyIntensity.getValue()
            //         is viewModel.beautyIntensity.setValue((return_value))
            int viewModelBeautyIntensityValue = secondSeekBar.getProgress();
            BottomBeautyMainViewModel viewModel = mViewModel;
            if ((viewModel) != (null)) {
                MutableLiveData<Integer> viewModelBeautyIntensity = viewModel.getBeautyIntensity();

                if ((viewModelBeautyIntensity) != (null)) {
                    viewModelBeautyIntensity.setValue(((int) (viewModelBeautyIntensityValue)));
                }
            }
        }
    };
    /**
     * Same path for thirdSeekBar into thinFaceIntensity, which is registered under id 3.
     */
    public InverseBindingListener mThirdSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.thinFaceIntensity.getValue()
            //         is viewModel.thinFaceIntensity.setValue((return_value))
            int viewModelThinFaceIntensityValue = thirdSeekBar.getProgress();
            BottomBeautyMainViewModel viewModel = mViewModel;
            if ((viewModel) != (null)) {
                MutableLiveData<Integer> viewModelThinFaceIntensity = viewModel.getThinFaceIntensity();

                if ((viewModelThinFaceIntensity) != (null)) {
                    viewModelThinFaceIntensity.setValue(((int) (viewModelThinFaceIntensityValue)));
                }
            }
        }
    };
    /**
     * Same path for fourthSeekBar into filterIntensity, which is registered under id 1.
     */
    public InverseBindingListener mFourthSeekBarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.filterIntensity.getValue()
            //         is viewModel.filterIntensity.setValue((return_value))
            int viewModelFilterIntensityValue = fourthSeekBar.getProgress();
            BottomBeautyMainViewModel viewModel = mViewModel;
            if ((viewModel) != (null)) {
                MutableLiveData<Integer> viewModelFilterIntensity = viewModel.getFilterIntensity();

                if ((viewModelFilterIntensity) != (null)) {
                    viewModelFilterIntensity.setValue(((int) (viewModelFilterIntensityValue)));
                }
            }
        }
    };
    /**
     * Pending-change bits: 0x1 bigEyeIntensity, 0x2 filterIntensity, 0x4 tabCategory, 0x8
     * thinFaceIntensity, 0x10 beautyIntensity, 0x20 selectedLocalEffectItem, 0x40 view model
     * replaced, 0x80 full rebind. Starting at -1 sets every bit until the constructor's
     * invalidateAll replaces the value with 0x80.
     */
    public long mDirtyFlags = -1L;

    public LayoutFragmentBottomBeautyMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The layout holds 17 views, so mapBindings fills slots 0 to 16 from the view tags and
        // from sViewIdsSparseArray.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewIdsSparseArray));
    }
    public LayoutFragmentBottomBeautyMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 passed up is the number of observable fields this binding can register, matching
        // ids 0 to 5 in onFieldChange. Each cast follows the slot the view was given in the
        // layout.
        super(bindingComponent, root, 6
            , (ImageView) bindings[9]
            , (ImageView) bindings[7]
            , (ImageView) bindings[8]
            , (InheritedSeekBar) bindings[12]
            , (InheritedSeekBar) bindings[10]
            , (InheritedSeekBar) bindings[11]
            , (RecyclerView) bindings[6]
            , (InheritedSeekBar) bindings[1]
            , (Guideline) bindings[15]
            , (View) bindings[16]
            , (View) bindings[4]
            , (TextView) bindings[5]
            , (View) bindings[2]
            , (TextView) bindings[3]
            , (Guideline) bindings[13]
            , (View) bindings[14]
            );
        // Once mapBindings has located the views through their data binding tags, those tags are
        // no longer needed, so each bound view's tag is reset to null.
        this.bigEyeIcon.setTag(null);
        this.beautyIcon.setTag(null);
        this.thinFaceIcon.setTag(null);
        this.firstSeekBar.setTag(null);
        this.secondSeekBar.setTag(null);
        this.thirdSeekBar.setTag(null);
        this.filterRecyclerView.setTag(null);
        this.fourthSeekBar.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topRightTab.setTag(null);
        this.topRightTabText.setTag(null);
        this.topLeftTab.setTag(null);
        this.topLeftTabText.setTag(null);
        // Links the root view to this binding so it can be looked up from the view; invalidateAll
        // then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x80 is part of every mask in executeBindings, so this
                // bit alone forces every value to be re-read. It is also the only bit that
                // installs the seek bar listeners.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one set by a change that arrived during the
            // previous bind; this layout has no included bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable belongs to this layout; any other id returns false and
        // changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((BottomBeautyMainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BottomBeautyMainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x40 is in every data mask, so a new view model makes executeBindings re-read every
            // tracked value and rebuild the click listeners. The selected effect is re-read only
            // while the tab category is 1. The seek bar listeners are not reinstalled.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id a value was registered under in executeBindings: 0
        // bigEyeIntensity, 1 filterIntensity, 2 tabCategory, 3 thinFaceIntensity, 4
        // beautyIntensity, 5 selectedLocalEffectItem. Returning true tells ViewDataBinding to
        // request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeLiveData0((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeLiveData1((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeObservableInt2((ObservableInt) object, fieldId);
            case 3 :
                return onChangeLiveData3((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeLiveData4((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeLiveData5((MutableLiveData<LocalEffectItem>) object, fieldId);
        }
        return false;
    }
    /**
     * LiveData and ObservableInt changes arrive with BR._all; any other field id leaves the flags
     * untouched and returns false. The other five handlers follow the same rule with bits 0x2
     * through 0x20.
     */
    public final boolean onChangeLiveData0(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData1(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeObservableInt2(ObservableInt observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData3(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData4(MutableLiveData<Integer> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeLiveData5(MutableLiveData<LocalEffectItem> liveData, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    // Listener Stub Implementations
    public static class SecondOptionClickListener implements View.OnClickListener{
        /**
         * View model that a click is forwarded to; a click runs selectTabOne on it. It is set only
         * from executeBindings, after the view model has been checked for null.
         */
        public BottomBeautyMainViewModel value;
        /**
         * Returns null for a null view model, so the view gets no listener rather than one holding
         * nothing. Otherwise it returns this same instance.
         */
        public SecondOptionClickListener setValue(BottomBeautyMainViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.selectTabOne(view);
        }
    }
    /**
     * Same pattern as the stub above, but a click runs selectTabTwo.
     */
    public static class FirstOptionClickListener implements View.OnClickListener{
        public BottomBeautyMainViewModel value;
        public FirstOptionClickListener setValue(BottomBeautyMainViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View view) {
            this.value.selectTabTwo(view);
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock. A change that lands while the
        // views are being updated then sets fresh bits and brings another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MutableLiveData<Integer> viewModelBigEyeIntensity = null;
        Integer viewModelBigEyeIntensityGet = null;
        int viewModelBigEyeIntensityUnboxViewModelBigEyeIntensity = 0;
        MutableLiveData<Integer> viewModelFilterIntensity = null;
        Integer viewModelFilterIntensityGet = null;
        int viewModelFilterIntensityUnboxViewModelFilterIntensity = 0;
        MutableLiveData<Integer> viewModelThinFaceIntensity = null;
        Integer viewModelThinFaceIntensityGet = null;
        int viewModelThinFaceIntensityUnboxViewModelThinFaceIntensity = 0;
        MutableLiveData<Integer> viewModelBeautyIntensity = null;
        Integer viewModelBeautyIntensityGet = null;
        int viewModelBeautyIntensityUnboxViewModelBeautyIntensity = 0;
        ObservableInt viewModelTabCategory = null;
        int viewModelTabCategoryGet = 0;
        boolean isTabsOne = false;
        boolean isTabsTwo = false;
        MutableLiveData<LocalEffectItem> viewModelSelectedLocalEffectItem = null;
        LocalEffectItem viewModelSelectedLocalEffectItemGet = null;
        boolean viewModelSelectedLocalEffectItemIntensitySetEnabled = false;
        // The defaults cover a missing view model: progress 0, tab category 0, no listeners.
        // Traced with a null viewModel, neither tab index matches, so every tab-dependent view is
        // GONE and both tabs take the unselected drawable and white_66.
        BottomBeautyMainViewModel viewModel = mViewModel;
        int viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO = 0;
        Drawable tabsRightViewModelTabsDrawableTwo = null;
        int viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO_1 = 0;
        int tabsLeftViewModelTabsTextColorOne = 0;
        int tabsRightViewModelTabsTextColorStyle1CColorViewModelTabsTe = 0;
        Drawable tabsLeftViewModelTabsDrawableOne = null;
        SecondOptionClickListener androidViewViewOnClickViewModelSelectTabOneAndroidViewViewAndroidViewViewOnClickListener = null;
        FirstOptionClickListener androidViewViewOnClickViewModelSelectTabTwoAndroidViewViewAndroidViewViewOnClickListener = null;
        int viewModelSelectedLocalEffectItemIntensitySetEnabledViewModelSelectedLocalEffectItemIntensitySetEnable = 0;

        // 0xff covers all eight change bits; the tab-derived bits set further down lie above it.
        if ((dirtyFlags & 0xffL) != 0) {


            // Mask 0xc1 is bigEyeIntensity plus the view model and full-rebind bits. The other
            // data blocks use the same pattern with their own bit.
            if ((dirtyFlags & 0xc1L) != 0) {

                    // read viewModel.bigEyeIntensity
                    viewModelBigEyeIntensity = viewModel != null ? viewModel.getBigEyeIntensity() : null;
                    // Re-registers id 0 against the current LiveData and drops the observer on any
                    // previous one; a null LiveData only unregisters. LiveData is observed only
                    // after a lifecycle owner is set on the binding.
                    updateLiveDataRegistration(0, viewModelBigEyeIntensity);


                    // read viewModel.bigEyeIntensity.getValue()
                    viewModelBigEyeIntensityGet = viewModelBigEyeIntensity != null ? viewModelBigEyeIntensity.getValue() : null;
                    // safeUnbox turns a missing value into 0, so an unset intensity shows as
                    // progress 0.
                    viewModelBigEyeIntensityUnboxViewModelBigEyeIntensity = ViewDataBinding.safeUnbox(viewModelBigEyeIntensityGet);
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    // read viewModel.filterIntensity
                    viewModelFilterIntensity = viewModel != null ? viewModel.getFilterIntensity() : null;
                    updateLiveDataRegistration(1, viewModelFilterIntensity);


                    // read viewModel.filterIntensity.getValue()
                    viewModelFilterIntensityGet = viewModelFilterIntensity != null ? viewModelFilterIntensity.getValue() : null;
                    viewModelFilterIntensityUnboxViewModelFilterIntensity = ViewDataBinding.safeUnbox(viewModelFilterIntensityGet);
            }

            // 0x20 is in this mask because the fourth seek bar's visibility combines tabCategory
            // with the selected effect. A change to the effect alone must therefore still re-read
            // the category.
            if ((dirtyFlags & 0xe4L) != 0) {

                    // read viewModel.tabCategory
                    viewModelTabCategory = viewModel != null ? viewModel.getTabCategory() : null;
                    // Uses updateRegistration rather than the LiveData variant, because
                    // tabCategory is an ObservableInt whose changes reach onChangeObservableInt2.
                    updateRegistration(2, viewModelTabCategory);


                    // read viewModel.tabCategory.get()
                    viewModelTabCategoryGet = viewModelTabCategory != null ? viewModelTabCategory.get() : 0;

                    // read viewModel.tabCategory.get() == 1
                    isTabsOne = viewModelTabCategoryGet == 1;
                    // Colours, drawables and the tab visibilities depend only on tabCategory, so
                    // they are skipped when only the selected effect changed.
                    if((dirtyFlags & 0xc4L) != 0) {
                        if(isTabsOne) {
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x8000L;
                                    dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x4000L;
                                    dirtyFlags |= 0x40000L;
                        }
                    }
                // 0x800 records that the first tab is shown; it gates the read of the selected
                // effect below.
                if((dirtyFlags & 0xe4L) != 0) {
                    if(isTabsOne) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // Worked example: tabCategory 1 gives a selected left tab with white text and a
                // visible filterRecyclerView, while the right tab is unselected in white_66 and
                // the icons and first three seek bars are GONE. tabCategory 2 gives the reverse.
                // Any other value leaves both tabs unselected and all of those views GONE.
                if ((dirtyFlags & 0xc4L) != 0) {
                    // read isTabsOne ? @color/white : @color/white_66
                    tabsLeftViewModelTabsTextColorOne = ViewDataBinding.getColorFromResource(this.topLeftTabText, isTabsOne ? R.color.white : R.color.white_66);
                    // read tabsLeftViewModelTabsDrawableOne
                    tabsLeftViewModelTabsDrawableOne = AppCompatResources.getDrawable(this.topLeftTab.getContext(), isTabsOne ? R.drawable.bg_record_video_beauty_top_left : R.drawable.bg_record_video_beauty_top_left_unselect);
                    // read isTabsOne ? View.VISIBLE : View.GONE
                    viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO_1 = ((isTabsOne) ? (View.VISIBLE) : (View.GONE));

                    // read viewModel.tabCategory.get() == 2
                    isTabsTwo = viewModelTabCategoryGet == 2;
                    if(isTabsTwo) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x100000L;
                    }
                    // read isTabsTwo ? @color/white : @color/white_66
                    tabsRightViewModelTabsTextColorStyle1CColorViewModelTabsTe = ViewDataBinding.getColorFromResource(this.topRightTabText, isTabsTwo ? R.color.white : R.color.white_66);
                    // read tabsRightViewModelTabsDrawableTwo
                    tabsRightViewModelTabsDrawableTwo = AppCompatResources.getDrawable(this.topRightTab.getContext(), isTabsTwo ? R.drawable.bg_record_video_beauty_top_right : R.drawable.bg_record_video_beauty_top_right_unselect);
                    // read isTabsTwo ? View.VISIBLE : View.GONE
                    viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO = ((isTabsTwo) ? (View.VISIBLE) : (View.GONE));
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read viewModel.thinFaceIntensity
                    viewModelThinFaceIntensity = viewModel != null ? viewModel.getThinFaceIntensity() : null;
                    updateLiveDataRegistration(3, viewModelThinFaceIntensity);


                    // read viewModel.thinFaceIntensity.getValue()
                    viewModelThinFaceIntensityGet = viewModelThinFaceIntensity != null ? viewModelThinFaceIntensity.getValue() : null;
                    viewModelThinFaceIntensityUnboxViewModelThinFaceIntensity = ViewDataBinding.safeUnbox(viewModelThinFaceIntensityGet);
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read viewModel.beautyIntensity
                    viewModelBeautyIntensity = viewModel != null ? viewModel.getBeautyIntensity() : null;
                    updateLiveDataRegistration(4, viewModelBeautyIntensity);


                    // read viewModel.beautyIntensity.getValue()
                    viewModelBeautyIntensityGet = viewModelBeautyIntensity != null ? viewModelBeautyIntensity.getValue() : null;
                    viewModelBeautyIntensityUnboxViewModelBeautyIntensity = ViewDataBinding.safeUnbox(viewModelBeautyIntensityGet);
            }

            // A null view model skips this block and leaves both listener locals null. A non-null
            // one is bound into the cached stubs, so passes after the first reuse the same two
            // objects.
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {

                    // read (viewModel::selectTabOne)
                    androidViewViewOnClickViewModelSelectTabOneAndroidViewViewAndroidViewViewOnClickListener = (((mSecondOptionListener == null) ? (mSecondOptionListener = new SecondOptionClickListener()) : mSecondOptionListener).setValue(viewModel));
                    // read (viewModel::selectTabTwo)
                    androidViewViewOnClickViewModelSelectTabTwoAndroidViewViewAndroidViewViewOnClickListener = (((mFirstOptionListener == null) ? (mFirstOptionListener = new FirstOptionClickListener()) : mFirstOptionListener).setValue(viewModel));
            }
        }
        // the selected effect is only read while the first tab is shown
        if ((dirtyFlags & 0x800L) != 0) {

                // read viewModel.selectedLocalEffectItem
                viewModelSelectedLocalEffectItem = viewModel != null ? viewModel.getSelectedLocalEffectItem() : null;

                // Registering id 5 here makes later changes to the selected effect arrive as bit
                // 0x20 and re-run the visibility check below.
                updateLiveDataRegistration(5, viewModelSelectedLocalEffectItem);


                // read viewModel.selectedLocalEffectItem.getValue()
                viewModelSelectedLocalEffectItemGet = viewModelSelectedLocalEffectItem != null ? viewModelSelectedLocalEffectItem.getValue() : null;

                    // read viewModel.selectedLocalEffectItem.getValue().intensitySetEnabled
                    viewModelSelectedLocalEffectItemIntensitySetEnabled = ViewDataBinding.safeUnbox(viewModelSelectedLocalEffectItemGet != null ? viewModelSelectedLocalEffectItemGet.intensitySetEnabled : false);
        }
        // Combines the two conditions. On a pass where 0x800 was not set, the effect flag is still
        // false, so the fourth seek bar is GONE whenever the first tab is not shown. Example:
        // tabCategory 1 with an effect whose intensitySetEnabled is true gives VISIBLE; the same
        // effect with tabCategory 2 gives GONE.
        if ((dirtyFlags & 0xe4L) != 0) {

                // read isTabsOne && viewModel.selectedLocalEffectItem.getValue().intensitySetEnabled
                viewModelSelectedLocalEffectItemIntensitySetEnabled = isTabsOne && viewModelSelectedLocalEffectItemIntensitySetEnabled;

                        dirtyFlags |= (viewModelSelectedLocalEffectItemIntensitySetEnabled)
                                    ? 0x800000L : 0x400000L;

                    // read (...) ? View.VISIBLE : View.GONE
                    viewModelSelectedLocalEffectItemIntensitySetEnabledViewModelSelectedLocalEffectItemIntensitySetEnable = ((viewModelSelectedLocalEffectItemIntensitySetEnabled) ? (View.VISIBLE) : (View.GONE));
            }
        // Uses the same 0xc4 mask as the values computed above, so these views keep their state
        // when only the selected effect changed.
        if ((dirtyFlags & 0xc4L) != 0) {

            // The big-eye, beauty and thin-face controls share the second-tab visibility, while
            // the filter list uses the first-tab one.
            this.bigEyeIcon.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.beautyIcon.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.thinFaceIcon.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.firstSeekBar.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.secondSeekBar.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.thirdSeekBar.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO)));
            this.filterRecyclerView.setVisibility(((int) (viewModelTabsVisibilityViewModelTabsViewVISIBLEJavaLangO_1)));
            ViewBindingAdapter.setBackground(this.topRightTab, tabsRightViewModelTabsDrawableTwo);
            this.topRightTabText.setTextColor(tabsRightViewModelTabsTextColorStyle1CColorViewModelTabsTe);
            ViewBindingAdapter.setBackground(this.topLeftTab, tabsLeftViewModelTabsDrawableOne);
            this.topLeftTabText.setTextColor(tabsLeftViewModelTabsTextColorOne);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // SeekBarBindingAdapter.setProgress leaves the bar alone when it already shows that
            // value. This stops the inverse listener's own write from looping back into another
            // progress change.
            SeekBarBindingAdapter.setProgress(this.firstSeekBar, ((int) (viewModelBigEyeIntensityUnboxViewModelBigEyeIntensity)));
        }
        // Only a full rebind installs the four inverse listeners. A new view model reuses them,
        // because each reads mViewModel when it fires.
        if ((dirtyFlags & 0x80L) != 0) {

            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.firstSeekBar, null, null, null, mFirstSeekBarListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.secondSeekBar, null, null, null, mSecondSeekBarListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.thirdSeekBar, null, null, null, mThirdSeekBarListener);
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.fourthSeekBar, null, null, null, mFourthSeekBarListener);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            SeekBarBindingAdapter.setProgress(this.secondSeekBar, ((int) (viewModelBeautyIntensityUnboxViewModelBeautyIntensity)));
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            SeekBarBindingAdapter.setProgress(this.thirdSeekBar, ((int) (viewModelThinFaceIntensityUnboxViewModelThinFaceIntensity)));
        }
        if ((dirtyFlags & 0xe4L) != 0) {

            // Applied on every pass where the tab or the selected effect may have changed; a null
            // effect or a missing view model gives GONE.
            this.fourthSeekBar.setVisibility(((int) (viewModelSelectedLocalEffectItemIntensitySetEnabledViewModelSelectedLocalEffectItemIntensitySetEnable)));
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The fourth bar's progress follows filterIntensity (bit 0x2), whether or not the bar
            // is visible.
            SeekBarBindingAdapter.setProgress(this.fourthSeekBar, ((int) (viewModelFilterIntensityUnboxViewModelFilterIntensity)));
        }
        // Both tabs get new listeners only when the view model changes or on a full rebind. Each
        // tab selects the category it shows as selected: the left tab 1, the right tab 2.
        if ((dirtyFlags & 0xc0L) != 0) {

            // If the view model has become null, the listener locals stay null and both tabs lose
            // their click listeners.
            this.topRightTab.setOnClickListener(androidViewViewOnClickViewModelSelectTabTwoAndroidViewViewAndroidViewViewOnClickListener);
            this.topLeftTab.setOnClickListener(androidViewViewOnClickViewModelSelectTabOneAndroidViewViewAndroidViewViewOnClickListener);
        }
    }

}
