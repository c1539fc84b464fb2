// Stand-in for the media SDK's (ymr, com.zalsaza) registry of GPU filter types. The GPU filters
// live in the native engine, which is not here, so no type is registered and every lookup finds
// nothing.
package com.zalsaza.gpuimagefilter.filter;

import com.zalsaza.gpuimagefilter.utils.FilterInfo;

import java.util.HashMap;
import java.util.Map;

public class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();

    private final Map<Integer, FilterInfo> filterInfos = new HashMap<>();

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public FilterInfo getFilterInfo(int filterType) {
        return filterInfos.get(filterType);
    }
}
