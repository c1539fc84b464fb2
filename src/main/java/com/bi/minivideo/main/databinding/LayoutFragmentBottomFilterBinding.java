/*
 * Declares the bound views and the view model slot for the bottom filter layout, and leaves
 * setViewModel to a concrete subclass. The static inflate methods hand the layout resource to
 * ViewDataBinding.inflateInternal, which builds the concrete binding. The three-argument form uses
 * DataBindingUtil's default component.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

public abstract class LayoutFragmentBottomFilterBinding extends ViewDataBinding {

    @Bindable
    public BottomBeautyMainViewModel mViewModel;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final InheritedSeekBar seekBar;

    @NonNull
    public final View textView19;

    @NonNull
    public final View textView20;

    @NonNull
    public final View thirdView;

    /**
     * The concrete binding passes in views it has already located; the argument named view is kept
     * as thirdView. The local field count tells ViewDataBinding how many observables can be
     * registered.
     */
    public LayoutFragmentBottomFilterBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView, InheritedSeekBar seekBar, View textView19, View textView20, TextView textView26, Guideline guideline, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        this.textView19 = textView19;
        this.textView20 = textView20;
        this.thirdView = view;
    }

    public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);

    @NonNull
    public static LayoutFragmentBottomFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The component chooses which binding adapters the new binding uses. The cast relies on the
     * layout resource producing this binding type.
     */
    @Deprecated
    @NonNull
    public static LayoutFragmentBottomFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (LayoutFragmentBottomFilterBinding) ViewDataBinding.inflateInternal(inflater, com.bi.minivideo.main.R.layout.layout_fragment_bottom_filter, root, attachToRoot, component);
    }
}
