/*
 * Maps layout resource ids from this module to their generated binding classes, and resolves
 * binding tags and BR ids for the data binding library. getDataBinder turns a layout id into a
 * local index, checks the root view's tag, and builds the matching binding. getLayoutId maps a tag
 * string back to a layout id. collectDependencies hands the library the mappers of other modules
 * to search when a layout is not found here.
 */
package com.bi.minivideo.main;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bi.minivideo.main.databinding.LayoutBeautyFilterItemBindingImpl;
import com.bi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBindingImpl;
import com.bi.minivideo.main.databinding.LayoutFragmentBottomFilterBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * "not a layout of this module".
   */
  private static final int LAYOUT_LAYOUTBEAUTYFILTERITEM = 1;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN = 2;

  private static final int LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER = 3;

  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_beauty_filter_item, LAYOUT_LAYOUTBEAUTYFILTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_beauty_main, LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_fragment_bottom_filter, LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the id of layout_fragment_bottom_filter maps to 3 and reaches the third case, while
    // an unknown id maps to 0 and falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry a tag. A null tag throws RuntimeException, and any tag other than
      // the exact expected string throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTBEAUTYFILTERITEM: {
          if("layout/layout_beauty_filter_item_0".equals(tag)) {
            return new LayoutBeautyFilterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_beauty_filter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMBEAUTYMAIN: {
          if("layout/layout_fragment_bottom_beauty_main_0".equals(tag)) {
            return new LayoutFragmentBottomBeautyMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_beauty_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFRAGMENTBOTTOMFILTER: {
          if("layout/layout_fragment_bottom_filter_0".equals(tag)) {
            return new LayoutFragmentBottomFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_fragment_bottom_filter is invalid. Received: " + tag);
        }
      }
    }
    // null tells the caller this mapper does not own the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the three layouts has a case here, so even a known layout whose first view is
      // tagged yields null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Both a null tag and an unknown tag give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 and 1 map to "_all" and "viewModel"; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 6 matches the six mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bi.baseapi.DataBinderMapperImpl());
    result.add(new com.bi.basesdk.DataBinderMapperImpl());
    result.add(new com.bi.baseui.DataBinderMapperImpl());
    result.add(new com.handmark.pulltorefresh.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Tag-to-layout table used by getLayoutId; its keys are the same tag strings that getDataBinder
   * accepts.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/layout_beauty_filter_item_0", R.layout.layout_beauty_filter_item);
      sKeys.put("layout/layout_fragment_bottom_beauty_main_0", R.layout.layout_fragment_bottom_beauty_main);
      sKeys.put("layout/layout_fragment_bottom_filter_0", R.layout.layout_fragment_bottom_filter);
    }
  }
}
