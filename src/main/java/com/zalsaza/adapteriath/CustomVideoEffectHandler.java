package com.zalsaza.adapteriath;

import android.os.Handler;

import com.zalsaza.gpuimagefilter.filter.FilterSession;

import tv.athena.live.vsprotocol.IATHCustomVideoEffectHandler;
import tv.athena.live.vsprotocol.IATHPlayARGiftEffectListener;

/**
 * Shared state for EffectApplyTask. filterState2 holds the filter id returned by addFilter, and it
 * equals NO_FILTER_ID until a filter has been added.
 */
public class CustomVideoEffectHandler implements IATHCustomVideoEffectHandler {
    /**
     * Despite its name, this field is the filter session, not the state id.
     */
    public FilterSession filterState;
    public Handler handler;
    public IATHPlayARGiftEffectListener primaryListener;
    public IATHPlayARGiftEffectListener secondaryListener;
    public Object lock;
    public int filterState2;
    public String resourcePath;

    public static int getFilterState(CustomVideoEffectHandler handler) {
        return handler.filterState2;
    }

    /**
     * Returns the stored id so the call can sit inside an expression.
     */
    public static int setFilterState(CustomVideoEffectHandler handler, int state) {
        handler.filterState2 = state;
        return state;
    }

    public static FilterSession getFilter(CustomVideoEffectHandler state) {
        return state.filterState;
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
