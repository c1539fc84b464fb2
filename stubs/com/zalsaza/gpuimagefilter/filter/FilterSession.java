// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of a player or exporter: a
// FilterGroup that takes a whole filter config at once.
package com.zalsaza.gpuimagefilter.filter;

public class FilterSession extends FilterGroup {

    public boolean applyConfig(String config) {
        return applyFilterConfig(config);
    }
}
