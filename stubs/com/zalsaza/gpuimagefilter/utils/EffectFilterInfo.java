// Stand-in for the media SDK's (ymr, com.zalsaza) information on an effect's filters that the
// preview's filter chain reports once an effect file is added: the effect's own duration.
package com.zalsaza.gpuimagefilter.utils;

public class EffectFilterInfo {
    /** The effect's duration in milliseconds; 0 when the effect file sets none. */
    public int duration;
}
