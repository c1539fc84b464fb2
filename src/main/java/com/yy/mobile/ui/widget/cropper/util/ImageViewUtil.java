package com.yy.mobile.ui.widget.cropper.util;

import android.widget.ImageView;

/**
 * Helpers for image views.
 */
public class ImageViewUtil {

    /**
     * Sets how opaque the view's image is drawn: 0 (hidden) to 255 (opaque); lists dim items that
     * cannot be picked this way.
     */
    public static void updateImageViewAlpha(ImageView imageView, int alpha) {
        if (imageView != null) {
            imageView.setImageAlpha(alpha);
        }
    }
}
