// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of the preview player; the
// exporter later takes its filter config. prepareExport has nothing to hand over here.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public class PlayerFilterSessionWrapper extends GpuFilter {

    public boolean updateFilterConf(int filterId, Map<Integer, Object> params) {
        return updateFilterParams(filterId, params);
    }

    public void prepareExport() {
    }
}
