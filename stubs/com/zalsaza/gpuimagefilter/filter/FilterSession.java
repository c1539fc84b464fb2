// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of a player or exporter: a
// FilterGroup that takes a whole filter config at once.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public class FilterSession extends FilterGroup {
    /** The filter type of an .ofeffect effect and the keys of its path and intensity parameters. */
    public static final int EFFECT_FILTER_TYPE = 8;
    public static final int EFFECT_PATH_PARAM = 1;
    public static final int EFFECT_INTENSITY_PARAM = 4;


    public boolean updateFilterConfig(int filterId, Map<Integer, Object> config) {
        return updateFilterParams(filterId, config);
    }

    public boolean applyConfig(String config) {
        return applyFilterConfig(config);
    }

    /** Adds an OrangeFilter effect (.ofeffect file) at the given intensity; answers its filter id. */
    public synchronized int addEffect(String effectPath, float intensity) {
        int id = addFilter(EFFECT_FILTER_TYPE, "-1");
        Map<Integer, Object> params = new java.util.LinkedHashMap<>();
        params.put(EFFECT_PATH_PARAM, effectPath);
        params.put(EFFECT_INTENSITY_PARAM, intensity);
        updateFilterParams(id, params);
        return id;
    }
}
