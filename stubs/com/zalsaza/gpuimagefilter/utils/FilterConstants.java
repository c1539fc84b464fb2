// Stand-in for the media SDK's (ymr, com.zalsaza) GPU filter constants: the id that marks "no filter added"
// (drafts and effect handlers hold it until addFilter returns an id >= 0) and the id a presenter resets to.
package com.zalsaza.gpuimagefilter.utils;

public final class FilterConstants {
    public static final int NO_FILTER_ID = -1;
    public static final int INVALID_FILTER_ID = -1;

    private FilterConstants() {
    }
}
