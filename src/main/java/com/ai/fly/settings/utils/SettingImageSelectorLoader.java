/*
 * Adapts the resource selector's ImageLoader interface to ImageLoader2, so the picker loads each
 * image path into its ImageView through that loader.
 */
package com.ai.fly.settings.utils;

import android.content.Context;
import android.widget.ImageView;

import com.obdelia.webview.util.ImageLoader2;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class SettingImageSelectorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView){
        ImageLoader2.with(context).load(imageView, path);
    }
}
