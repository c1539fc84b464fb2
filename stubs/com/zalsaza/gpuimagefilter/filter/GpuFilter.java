// Stand-in for the media SDK's (ymr, com.zalsaza) GPU filter of the editor preview: effects are
// filters of the session, added by type and given their parameters.
package com.zalsaza.gpuimagefilter.filter;

import java.util.Map;

public class GpuFilter extends FilterSession {

    public int addEffect(int type, String group) {
        return addFilter(type, group);
    }

    public boolean setEffectParams(int effectId, Map<Integer, Object> params) {
        return updateFilterParams(effectId, params);
    }
}
