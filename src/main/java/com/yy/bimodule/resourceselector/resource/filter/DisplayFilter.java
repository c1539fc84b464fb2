package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;

/**
 * Decides whether a local resource is listed in the selector at all. Travels inside
 * ResourceConfig, so it is Serializable.
 */
public abstract class DisplayFilter implements Serializable {

    /** True when the resource is shown. */
    public abstract boolean display(LocalResource localResource);
}
