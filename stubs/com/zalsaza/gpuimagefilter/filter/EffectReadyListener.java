// Stand-in for the media SDK's (ymr, com.zalsaza) callback of a GPU filter whose effect is loaded
// and ready to be recorded.
package com.zalsaza.gpuimagefilter.filter;

public interface EffectReadyListener {
    void onEffectReady();
}
