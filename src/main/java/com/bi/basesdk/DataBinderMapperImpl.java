/*
 * Data binding mapper for this module that declares no layouts of its own; collectDependencies
 * names three other mappers to consult. As filled here, the static tables LayoutIdMap and
 * tagRequiredBrIds are empty and BrIdNames names only id 0. So getDataBinder returns null or
 * throws, and getLayoutId yields 0.
 */
package com.bi.basesdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.bi.baseapi.DataBinderMapperImpl());
        result.add(new com.yy.mobile.framework.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A positive entry means the layout needs a tagged view; while the table is empty, get
        // returns 0 and the check is skipped.
        if(tagRequiredBrIds.get(layoutId) > 0) {
            if(view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty array, a layout that needs no tag, or a tagged first view gives null;
        // only an untagged first view for a tag-requiring layout throws.
        if(view == null || view.length == 0 || tagRequiredBrIds.get(layoutId) <= 0 || view[0].getTag() != null) {
            return null;
        }else{
            throw new RuntimeException("view must have a tag");
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // An unknown tag maps to 0, the same result as a null tag.
        Integer tmpVal = LayoutIdMap.layoutIdMap.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for an id with no name; id 0 gives "_all".
        String tmpVal = BrIdNames.brIdNames.get(id);
        return tmpVal;
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
    }

    public static class BrIdNames {
        public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
        static {
            brIdNames.put(0, "_all");
        }
    }

    public final static SparseIntArray tagRequiredBrIds;
    static {
        tagRequiredBrIds = new SparseIntArray(0);
    }

}
