/*
 * Static entry point for the resource selector. newBuilder starts a ResourceConfig.Builder bound
 * to an Activity or a Fragment, and resolveResult turns an activity result back into a list of
 * LocalResource by handing it to the ResourceSelectorService that Axis provides.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import tv.athena.core.axis.Axis;

public class ResourceSelector {

    @Nullable
    public static ArrayList<LocalResource> resolveResult(int requestCode, Intent data) {
        // Returns null when Axis has no ResourceSelectorService. The service is looked up twice:
        // once to test it and once to call it.
        if (Axis.Companion.getService(ResourceSelectorService.class) != null)
            return Axis.Companion.getService(ResourceSelectorService.class).resolveActivityResult(requestCode, data);
        return null;
    }

    public static ResourceConfig.Builder newBuilder(Activity activity) {
        return new ResourceConfig.Builder(activity);
    }

    public static ResourceConfig.Builder newBuilder(Fragment fragment) {
        return new ResourceConfig.Builder(fragment);
    }

    /**
     * A annotation to support for determine select mode
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceModeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceSourceType {
    }

}
