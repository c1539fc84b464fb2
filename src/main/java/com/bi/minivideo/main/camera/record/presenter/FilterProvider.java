/*
 * Supplies a GPU filter on request; each implementer chooses which one.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.zalsaza.gpuimagefilter.filter.GpuFilter;

public interface FilterProvider {
    GpuFilter getFilter();
}
