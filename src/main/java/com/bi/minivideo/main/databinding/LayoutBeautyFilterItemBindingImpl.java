/*
 * Binds one beauty filter item presenter onto a five-view item layout: a thumbnail, a name label,
 * a check indicator image, another plain view and a clickable root. setItem, invalidateAll and
 * changes to the item's observable isChecked flag each set a bit in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the object lock and re-applies
 * only the views that depend on them. The presenter also becomes the target of a reused click
 * listener on the root, so taps reach its onItemClick.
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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import beauty.filter.ui.LocalEffectItemPresenter;
import filter.image.FilterImageViewBindingAdapter;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.main.BR;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;

public class LayoutBeautyFilterItemBindingImpl extends LayoutBeautyFilterItemBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    /**
     * Created on the first bind with a non-null item and reused afterwards; only its target
     * presenter is swapped.
     */
    public OnClickListenerImpl mAndroidViewViewOnClickListener;
    // 0x1: item.effectItem.isChecked, 0x2: item, 0x4: invalidateAll
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final ConstraintLayout mboundView0;
    @NonNull
    public final View mboundView2;
    @NonNull
    public final ImageView mboundView3;

    public LayoutBeautyFilterItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's five views into an array indexed 0 to 4, which the next
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public LayoutBeautyFilterItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares one observable slot, slot 0, which holds the item's isChecked flag in
        // onFieldChange and executeBindings.
        super(bindingComponent, root, 1
        , (XuanCircleImageView) bindings[1]
        , (TextView) bindings[4]
        );
        this.thumbImage.setTag(null);
        this.nameText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Forces an initial pass so every view is set, even before any item has been given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs the flag, because 0x4 alone already makes every section
                // of executeBindings run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the item variable is handled here; any other id returns false, so the caller can
        // tell that the variable was not taken.
        if (BR.item == variableId) {
            setItem((LocalEffectItemPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable LocalEffectItemPresenter Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 marks the thumbnail, name, icon and listener as stale, as well as the
            // isChecked visibility.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIsChecked((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to a whole-object change on isChecked; returning true tells the base class that
     * the binding is dirty and needs a rebind.
     */
    public final boolean onChangeIsChecked(ObservableBoolean IsChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading the flags and zeroing them in one locked step means a change that arrives
            // during the pass sets fresh bits and triggers another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String ItemInfoName = null;
        Drawable imageImageViewAndroidDrawableDrawableIconCheck = null;
        String ItemInfoThumb = null;
        boolean ItemEffectItemIntensitySetEnabled = false;
        boolean ItemIsChecked = false;
        LocalEffectItemPresenter item = mItem;
        int ItemInfoId = 0;
        LocalEffectItem ItemEffectItem = null;
        OnClickListenerImpl itemAndroidViewViewOnClickListener = null;
        EffectItem ItemEffectItemInfo = null;
        int ItemIsCheckedViewVISIBLEViewGONE = 0;
        ObservableBoolean ItemIsChecked1 = null;

        // 0x7 covers all three bits. For example, flags 0x1 (only isChecked changed) enter here
        // but skip the 0x6 sections, so only the two visibilities are refreshed.
        if ((dirtyFlags & 0x7L) != 0) {



                // With a null item every derived value keeps its default: null name and thumb, id
                // 0 and isChecked false, and the icon falls to the original-check drawable.
                if (item != null) {
                    // read item.effectItem
                    ItemEffectItem = item.getLocalEffectItem();
                }


                if ((dirtyFlags & 0x6L) != 0) {

                        if (ItemEffectItem != null) {
                            // read item.effectItem.intensitySetEnabled
                            ItemEffectItemIntensitySetEnabled = ItemEffectItem.intensitySetEnabled;
                            // read item.effectItem.info
                            ItemEffectItemInfo = ItemEffectItem.getInfo();
                        }



                    // The indicator drawable depends only on intensitySetEnabled: true picks the
                    // check icon and false the original-check icon, resolved against mboundView3's
                    // context.
                    if ((dirtyFlags & 0x6L) != 0) {

                        if((dirtyFlags & 0x6L) != 0) {
                            if(ItemEffectItemIntensitySetEnabled) {
                                    dirtyFlags |= 0x40L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                            }
                        }


                        // read item.effectItem.intensitySetEnabled ? icon_beauty_filter_check : icon_beauty_filter_original_check
                        imageImageViewAndroidDrawableDrawableIconCheck = AppCompatResources.getDrawable(mboundView3.getContext(), ItemEffectItemIntensitySetEnabled ? R.drawable.icon_beauty_filter_check : R.drawable.icon_beauty_filter_original_check);
                    }


                        if (ItemEffectItemInfo != null) {
                            // read item.effectItem.info.name
                            ItemInfoName = ItemEffectItemInfo.name;
                            // read item.effectItem.info.thumb
                            ItemInfoThumb = ItemEffectItemInfo.thumb;
                            // read item.effectItem.info.id
                            ItemInfoId = ItemEffectItemInfo.id;
                        }
                }
                if (ItemEffectItem != null) {
                    // read item.effectItem.isChecked
                    ItemIsChecked1 = ItemEffectItem.isChecked;
                }

                // Re-subscribes slot 0 to the current effect item's isChecked and drops the
                // listener on any previous one, so a later toggle raises flag 0x1.
                updateRegistration(0, ItemIsChecked1);


                if (ItemIsChecked1 != null) {
                    // read item.effectItem.isChecked.get()
                    ItemIsChecked = ItemIsChecked1.get();
                }
            // A checked item shows mboundView2 and mboundView3 as VISIBLE; an unchecked one sets
            // both to GONE, so they take no layout space.
            if((dirtyFlags & 0x7L) != 0) {
                if(ItemIsChecked) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read item.effectItem.isChecked.get() ? View.VISIBLE : View.GONE
                ItemIsCheckedViewVISIBLEViewGONE = ItemIsChecked ? View.VISIBLE : View.GONE;
                // The listener is refreshed only when the presenter may have changed; a null item
                // leaves it null, which clears the root's click handler below.
                if ((dirtyFlags & 0x6L) != 0 && item != null) {
                    itemAndroidViewViewOnClickListener = ((mAndroidViewViewOnClickListener == null) ? (mAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mAndroidViewViewOnClickListener).setValue(item);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // Hands the info thumb, a default filter drawable resource, the constant 2 and the
            // info id to the adapter that loads the image into thumbImage.
            FilterImageViewBindingAdapter.loadFilterImage(this.thumbImage, ItemInfoThumb, R.drawable.icon_filter_default, 2, ItemInfoId);
            TextViewBindingAdapter.setText(this.nameText, ItemInfoName);
            this.mboundView0.setOnClickListener(itemAndroidViewViewOnClickListener);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView3, imageImageViewAndroidDrawableDrawableIconCheck);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Visibility runs on any dirty bit, so an isChecked toggle alone updates it without
            // reloading the thumbnail.
            this.mboundView2.setVisibility(ItemIsCheckedViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(ItemIsCheckedViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements View.OnClickListener{
        public LocalEffectItemPresenter value;
        /**
         * Returns itself for a non-null presenter and null otherwise, so the caller can use the
         * result directly as the root's listener.
         */
        public OnClickListenerImpl setValue(LocalEffectItemPresenter value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the tapped view to the presenter last passed to setValue.
            this.value.onItemClick(arg0); 
        }
    }
}
