// Stand-in for the media SDK's (ymr, com.zalsaza) description of one GPU filter: its type and its
// parameters by parameter id.
package com.zalsaza.gpuimagefilter.utils;

import com.zalsaza.gpuimagefilter.param.BaseFilterParameter;

import java.util.Map;

public class FilterInfo2 {
    public int filterType;
    public Map<Integer, BaseFilterParameter> parameters;
}
