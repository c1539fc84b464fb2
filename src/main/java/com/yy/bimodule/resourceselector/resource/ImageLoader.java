package com.yy.bimodule.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows a picture given by uri string in an ImageView; the host app supplies the implementation.
 */
public interface ImageLoader {
    void displayImage(Context context, String uriStr, ImageView imageView);
}
