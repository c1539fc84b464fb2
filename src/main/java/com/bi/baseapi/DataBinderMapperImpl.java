/*
 * Maps layout ids, tag strings and binding-resource ids for the data binding library in this
 * package. Both getDataBinder overloads look up viewTagIds, which starts empty. When a layout has
 * a tag id they check that the view carries a tag, and then they return null. getLayoutId and
 * convertBrIdToString read the two nested lookup tables. collectDependencies hands back two
 * further mappers for the library to consult.
 */
package com.bi.baseapi;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed by layout id. get returns 0 for absent keys, so with no entries every lookup skips the
   * tag check.
   */
  public static final SparseIntArray viewTagIds;
  static {
    viewTagIds = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      @LayoutRes int layoutId) {
    int tagId = viewTagIds.get(layoutId);
    if (tagId > 0) {
      Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      @LayoutRes int layoutId) {
    int tagId;
    Object tag;
    // Guards views[0]: a null or empty array forces tagId to 0, so nothing is read and no
    // exception is thrown.
    if (views == null || views.length == 0) {
      tagId = 0;
      tag = null;
    } else if ((tagId = viewTagIds.get(layoutId)) > 0) {
      tag = views[0].getTag();
    } else {
      tag = null;
    }
    if (tagId > 0 && tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets, so callers cannot tell the two
    // apart.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id except 0, because 0 is the only entry put into brIdNames.
    return BrIdLookup.brIdNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
    return result;
  }

  public static class LayoutIdLookup {
    public static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  public static class BrIdLookup {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
      brIdNames.put(0, "_all");
    }
  }
}
