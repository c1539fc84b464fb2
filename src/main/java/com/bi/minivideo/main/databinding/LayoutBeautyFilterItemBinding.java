/*
 * Gives a beauty filter list item typed access to its thumbnail image and name text, plus a
 * bindable presenter slot. Callers inflate the item layout through a static inflate method, then
 * pass a presenter to setItem so that a concrete subclass can push its data into the views.
 */
package com.bi.minivideo.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import beauty.filter.ui.LocalEffectItemPresenter;

import com.bi.baseui.imageview.XuanCircleImageView;
import com.bi.minivideo.main.R;

public abstract class LayoutBeautyFilterItemBinding extends ViewDataBinding {
  @NonNull
  public final XuanCircleImageView thumbImage;
  @NonNull
  public final TextView nameText;
  /**
   * Presenter currently bound; the subclass reads it each time it rebinds the views.
   */
  @Bindable
  public LocalEffectItemPresenter mItem;

  public LayoutBeautyFilterItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      XuanCircleImageView thumbImage, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.thumbImage = thumbImage;
    this.nameText = nameText;
  }

  @NonNull
  public static LayoutBeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component and otherwise behaves like the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutBeautyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (LayoutBeautyFilterItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_beauty_filter_item, root, attachToRoot, component);
  }

  /**
   * A concrete binding keeps the presenter in mItem and schedules a rebind.
   */
  public abstract void setItem(@Nullable LocalEffectItemPresenter item);
}
