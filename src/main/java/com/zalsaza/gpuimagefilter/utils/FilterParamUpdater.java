/*
 * Abstract callback that applies a value to filter parameters for a stage and task id.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

public abstract class FilterParamUpdater {
    public abstract void updateParameter(int stage, Integer taskId, Object value, BaseFilterParameter params);
}
