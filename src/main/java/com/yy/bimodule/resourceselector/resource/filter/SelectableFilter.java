package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * Decides whether a resource may be picked. Travels inside ResourceConfig, so it is Serializable.
 */
public abstract class SelectableFilter implements Serializable {

    /** True when the resource meets this filter. */
    public abstract boolean isEnable(LocalResource localResource);

    /**
     * True when the resource may join the already selected list; otherwise the filter tells the
     * user why (a toast) and answers false.
     */
    public abstract boolean selectable(Context context, List<LocalResource> list, LocalResource localResource);
}
