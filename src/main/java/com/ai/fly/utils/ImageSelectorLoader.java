/*
 * Adapts the resource selector's image-loading hook to the IImageService found through Axis.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

import java.util.Objects;

import tv.athena.core.axis.Axis;

public class ImageSelectorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        // Throws NullPointerException when no IImageService is registered. The third argument is
        // passed as -1 unchanged.
        Objects.requireNonNull(imageService).loadUrl(path, imageView, -1);
    }
}
