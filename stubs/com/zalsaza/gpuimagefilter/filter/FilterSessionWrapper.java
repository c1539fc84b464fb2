// Stand-in for the media SDK's (ymr, com.zalsaza) filter session of an export: the filters the
// export lays over the video, given as a filter JSON, plus the blur effect of the background.
package com.zalsaza.gpuimagefilter.filter;

public class FilterSessionWrapper extends FilterSession {
    private String blurEffectPath;
    private float blurRatio;

    public boolean setFilterJson(String json) {
        return applyFilterConfig(json);
    }

    public void setBlurEffect(String effectPath, float ratio) {
        blurEffectPath = effectPath;
        blurRatio = ratio;
    }
}
