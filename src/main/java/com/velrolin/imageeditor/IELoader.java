/*
 * Implements the resource selector's ImageLoader by handing each image URI string and target
 * ImageView to ImageLoader2 for the given Context.
 */
package com.velrolin.imageeditor;

import android.content.Context;
import android.widget.ImageView;

import com.obdelia.webview.util.ImageLoader2;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

public class IELoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String uriStr, ImageView imageView) {
        ImageLoader2.with(context).display(imageView, uriStr);
    }
}
