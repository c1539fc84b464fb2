// Stand-in for the media SDK's (ymr, com.zalsaza) registration of a GPU filter type: the class of
// its parameters.
package com.zalsaza.gpuimagefilter.utils;

public class FilterInfo {
    public Class<?> filterClass;
}
