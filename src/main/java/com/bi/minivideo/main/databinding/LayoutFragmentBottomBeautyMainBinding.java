/*
 * Declares typed handles for a beauty panel layout: three icons, four InheritedSeekBar sliders, a
 * filter RecyclerView, two top tabs with their labels, a selection area and a close view, plus a
 * bindable view model. Callers inflate it through inflate and pass a BottomBeautyMainViewModel to
 * setViewModel, which concrete subclasses implement.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.seekbar.InheritedSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel;

/**
 * 美颜一级页面的声明
 */
public abstract class LayoutFragmentBottomBeautyMainBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bigEyeIcon;
  @NonNull
  public final ImageView beautyIcon;
  @NonNull
  public final ImageView thinFaceIcon;
  @NonNull
  public final InheritedSeekBar firstSeekBar;
  @NonNull
  public final InheritedSeekBar secondSeekBar;
  @NonNull
  public final InheritedSeekBar thirdSeekBar;
  @NonNull
  public final RecyclerView filterRecyclerView;
  @NonNull
  public final InheritedSeekBar fourthSeekBar;
  @NonNull
  public final View selectArea;
  @NonNull
  public final View topRightTab;
  @NonNull
  public final TextView topRightTabText;
  @NonNull
  public final View topLeftTab;
  @NonNull
  public final TextView topLeftTabText;
  @NonNull
  public final View closeView;
  @Bindable
  public BottomBeautyMainViewModel mViewModel;

  /**
   * Arguments arrive in the layout's view order and are renamed by position, so swapping two
   * arguments of the same type would wire the wrong view to a field without any error.
   */
  public LayoutFragmentBottomBeautyMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageLeft, ImageView imageCenter, ImageView imageRight,
      InheritedSeekBar seekBarFirst, InheritedSeekBar seekBarSecond, InheritedSeekBar seekBarThird,
      RecyclerView recyclerView, InheritedSeekBar seekBarFourth, Guideline guideline,
      View viewFirst, View viewSecond, TextView titleFirst, View viewThird, TextView titleSecond,
      Guideline guideline1, View viewFourth) {
    super(_bindingComponent, _root, _localFieldCount);
    // The left, centre and right images become the big-eye, beauty and thin-face icons, in that
    // order.
    this.bigEyeIcon = imageLeft;
    this.beautyIcon = imageCenter;
    this.thinFaceIcon = imageRight;
    this.firstSeekBar = seekBarFirst;
    this.secondSeekBar = seekBarSecond;
    this.thirdSeekBar = seekBarThird;
    this.filterRecyclerView = recyclerView;
    this.fourthSeekBar = seekBarFourth;
    // The four plain views map to the select area, right tab, left tab and close view in turn, and
    // the first and second titles to the right and left tab labels.
    this.selectArea = viewFirst;
    this.topRightTab = viewSecond;
    this.topRightTabText = titleFirst;
    this.topLeftTab = viewThird;
    this.topLeftTabText = titleSecond;
    this.closeView = viewFourth;
  }

  @NonNull
  public static LayoutFragmentBottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFragmentBottomBeautyMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates layout_fragment_bottom_beauty_main and casts the result to this binding type.
    return (LayoutFragmentBottomBeautyMainBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_fragment_bottom_beauty_main, root, attachToRoot, component);
  }

  public abstract void setViewModel(@Nullable BottomBeautyMainViewModel viewModel);
}
