// Stand-in for the media SDK's (ymr, com.zalsaza) listener told when an effect animation (an AR
// gift) has played to its end.
package com.zalsaza.gpuimagefilter.filter;

public interface EffectAnimationStopListener {
    void onEffectAnimationStop(String effectName);
}
