/*
 * Applies the handler's effect resource to its filter session while holding the handler's lock. If
 * no filter has been added yet, it adds one and records the returned id. It then builds a config
 * map holding the resource path and a listener wrapper, and sends that map to the recorded filter
 * id.
 */
package com.zalsaza.adapteriath;

import java.util.HashMap;
import java.util.Map;

import com.zalsaza.gpuimagefilter.utils.FilterConstants;

class EffectApplyTask implements Runnable {
    public CustomVideoEffectHandler effectHandler;

    @Override
    public void run() {
        synchronized (CustomVideoEffectHandler.getLock(effectHandler)) {
            // With no filter session the run does nothing: no filter is added and no config is
            // sent.
            if (CustomVideoEffectHandler.getFilter(effectHandler) != null) {
                if (CustomVideoEffectHandler.getFilterId(effectHandler) == FilterConstants.NO_FILTER_ID) {
                    CustomVideoEffectHandler.setFilterId(effectHandler,
                            CustomVideoEffectHandler.getFilter(effectHandler).addFilter(30, "-1"));
                }
                Map<Integer, Object> configMap = new HashMap<>();
                configMap.put(1, CustomVideoEffectHandler.getResourcePath(effectHandler));
                configMap.put(32, new PlayARGiftEffectListenerWrap(CustomVideoEffectHandler.getHandler(effectHandler),
                        CustomVideoEffectHandler.getPrimaryListener(effectHandler),
                        CustomVideoEffectHandler.getSecondaryListener(effectHandler)));
                CustomVideoEffectHandler.getFilter(effectHandler).updateFilterConfig(
                        CustomVideoEffectHandler.getFilterId(effectHandler), configMap);
            }
        }
    }
}
