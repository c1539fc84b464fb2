/*
 * Wraps Glide for loading images into ImageViews. loadImageFull is the one place that builds a
 * request: it ignores a null manager or view, and for an empty path it cancels the view's load and
 * shows the placeholder. Otherwise it turns its flags into RequestOptions. The static shortcuts
 * and the ImageRequest methods fix most flags (caching on, RGB_565, no placeholder unless given)
 * and all end in loadImageFull. isContextValid keeps loadImageSimple from starting a load for a
 * finishing or destroyed Activity.
 */
package com.obdelia.webview.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader2 {
    /**
     * Unwraps ContextWrapper layers down to an Activity, valid while not finishing or destroyed; a context
     * that is neither Activity nor wrapper counts as invalid.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        } else if (context instanceof ContextWrapper) {
            ContextWrapper cw = (ContextWrapper) context;
            return isContextValid(cw.getBaseContext());
        } else {
            // An Application context unwraps to a base context that is not an Activity, so it
            // counts as invalid and loadImageSimple skips the load.
            return false;
        }
    }
    /**
     * Returns the Glide target, or null when no request was started.
     */
    public static Target loadImageFull(RequestManager manager, String path, ImageView imageView,
                                       boolean withAnimation, boolean centerCrop,
                                       @DrawableRes int placeHolder, boolean isCache,
                                       BitmapTransformation transformation, DecodeFormat format,
                                       RequestListener listener) {
        if (manager == null || imageView == null) {
            return null;
        }
        if (TextUtils.isEmpty(path)) {
            // Cancels any earlier load into this view, so a late result cannot replace the
            // placeholder.
            manager.clear(imageView);
            if (placeHolder != 0) {
                imageView.setImageResource(placeHolder);
            }
            return null;
        }
        BaseRequestOptions options = new RequestOptions();
        if (format != null) {
            options.format(format);
        }
        if (centerCrop) {
            options.centerCrop();
        }
        // With isCache false both the memory and the disk cache are skipped, so every call fetches
        // again.
        if (isCache) {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!withAnimation) {
            options.dontAnimate();
        }
        if (placeHolder != 0) {
            options.placeholder(placeHolder);
        }
        if (transformation != null) {
            options.transform(transformation);
        }

        RequestBuilder drawableRequest = manager.asDrawable().apply(options).load(path);
        if (listener != null) {
            drawableRequest.listener(listener);
        }
        // Starting a load into a view replaces any request already running on that view.
        return drawableRequest.into(imageView);
    }

    public static void loadImageCrop(RequestManager manager, String imageUrl, ImageView imageView, boolean centerCrop) {

        loadImageWithOptions(manager, imageUrl, imageView, false, centerCrop);
    }

    public static void loadImageWithOptions(RequestManager manager, String path, ImageView imageView,
                                            boolean withAnimation, boolean centerCrop) {
        // A placeholder of 0 means none. RGB_565 uses two bytes per pixel and has no alpha.
        loadImageFull(manager, path, imageView, withAnimation, centerCrop, 0, true, null,
                DecodeFormat.PREFER_RGB_565, null);
    }
    public static void loadImageSimple(final String imageUrl, final ImageView imageView) {
        // Glide refuses to start a load for a destroyed Activity, so this check runs first.
        if (imageView == null || !isContextValid(imageView.getContext())) {
            return;
        }
        loadImageCrop(Glide.with(imageView.getContext()), imageUrl, imageView, false);
    }

    /** Loads for the context's lifetime (an Activity's when the context is one). */
    public static ImageRequest with(Context context) {
        return new ImageRequest(Glide.with(context));
    }

    /**
     * Picked at compile time when the argument's static type is Activity.
     */
    public static ImageRequest with(Activity activity) {
        return new ImageRequest(Glide.with(activity));
    }

    public static ImageRequest withActivity(Activity activity) {
        return with(activity);
    }

    /** Loads for the fragment's lifetime. */
    public static ImageRequest with(Fragment fragment) {
        return new ImageRequest(Glide.with(fragment));
    }

    /**
     * Loads of one owner into image views: cached, RGB_565, no cross-fade; the placeholder (a
     * drawable or colour resource) shows while loading and when the url is empty.
     */
    public static class ImageRequest {
        private final RequestManager manager;

        /**
         * The request manager decides which lifecycle the loads follow, as chosen by the with(...)
         * overload.
         */
        ImageRequest(RequestManager manager) {
            this.manager = manager;
        }

        private void into(ImageView imageView, String url, int placeholder, BitmapTransformation transformation) {
            loadImageFull(manager, url, imageView, false, false, placeholder, true, transformation,
                    DecodeFormat.PREFER_RGB_565, null);
        }

        public void load(ImageView imageView, String url) {
            into(imageView, url, 0, null);
        }

        public void load(ImageView imageView, String url, int placeholder) {
            into(imageView, url, placeholder, null);
        }

        public void load(ImageView imageView, String url, int placeholder, BitmapTransformation transformation) {
            into(imageView, url, placeholder, transformation);
        }

        public void loadImage(ImageView imageView, String url) {
            into(imageView, url, 0, null);
        }

        public void display(ImageView imageView, String url) {
            into(imageView, url, 0, null);
        }

        public void loadWithDefault(ImageView imageView, String url, @DrawableRes int defaultRes) {
            into(imageView, url, defaultRes, null);
        }

        public void loadWithPlaceholder(ImageView imageView, String url, int placeholder) {
            into(imageView, url, placeholder, null);
        }

        public void loadWithPlaceholderColor(ImageView imageView, String url, int colorRes) {
            into(imageView, url, colorRes, null);
        }

        /** Cropped to a circle (avatars). */
        public void loadCircle(ImageView imageView, String url, @DrawableRes int placeholder) {
            // Each call creates a new CircleCrop transformation.
            into(imageView, url, placeholder, new CircleCrop());
        }
    }
}
