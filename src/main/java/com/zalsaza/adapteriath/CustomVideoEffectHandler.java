/*
 * Carries the state an effect-apply pass reads: the filter session, the handler and the two
 * listeners handed to the completion wrapper, the resource path and the filter id. The static
 * accessors take the instance as an argument, and setFilterId returns the id it stores.
 */
package com.zalsaza.adapteriath;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.FilterSession;

import tv.athena.live.vsprotocol.IATHCustomVideoEffectHandler;
import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * Shared state for EffectApplyTask. filterId holds the filter id returned by addFilter, and it
 * equals NO_FILTER_ID until a filter has been added.
 */
public class CustomVideoEffectHandler implements IATHCustomVideoEffectHandler {
    public FilterSession filterSession;
    /**
     * Passed to PlayARGiftEffectListenerWrap; gift completion callbacks are posted to this
     * handler's thread.
     */
    public Handler handler;
    public IATHPlayARGiftEffectListener primaryListener;
    public IATHPlayARGiftEffectListener secondaryListener;
    /**
     * EffectApplyTask holds this monitor for its whole check, add and configure pass, so two
     * passes on one handler cannot both see NO_FILTER_ID and each add a filter.
     */
    public Object lock;
    public int filterId;
    public String resourcePath;

    public static int getFilterId(CustomVideoEffectHandler handler) {
        return handler.filterId;
    }

    public static int setFilterId(CustomVideoEffectHandler handler, int filterId) {
        handler.filterId = filterId;
        return filterId;
    }

    public static FilterSession getFilter(CustomVideoEffectHandler handler) {
        return handler.filterSession;
    }

    public static IATHPlayARGiftEffectListener getPrimaryListener(CustomVideoEffectHandler self) {
        return self.primaryListener;
    }

    public static Object getLock(CustomVideoEffectHandler handler) {
        return handler.lock;
    }

    public static String getResourcePath(CustomVideoEffectHandler handler) {
        return handler.resourcePath;
    }

    public static Handler getHandler(CustomVideoEffectHandler handler) {
        return handler.handler;
    }

    public static IATHPlayARGiftEffectListener getSecondaryListener(CustomVideoEffectHandler handler) {
        return handler.secondaryListener;
    }
}
