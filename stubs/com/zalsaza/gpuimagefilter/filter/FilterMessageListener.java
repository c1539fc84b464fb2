// Stand-in for the media SDK's (ymr, com.zalsaza) callback of a GPU filter (OrangeFilter effect)
// that reports its state as an index (bit 0: the effect is showing a face sticker).
package com.zalsaza.gpuimagefilter.filter;

public interface FilterMessageListener {
    void onFilterMessage(int index);
}
