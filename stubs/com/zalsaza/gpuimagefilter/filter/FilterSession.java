// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of a player or exporter: a
// FilterGroup that takes a whole filter config at once.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public class FilterSession extends FilterGroup {

    public boolean updateFilterConfig(int filterId, Map<Integer, Object> config) {
        return updateFilterParams(filterId, config);
    }

    public boolean applyConfig(String config) {
        return applyFilterConfig(config);
    }
}
