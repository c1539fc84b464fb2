/*
 * Static helpers for loading and preloading images. Most methods look up IImageService through
 * Axis on each call and quietly do nothing when none is registered. The two bitmap helpers skip
 * the service and build Glide requests directly, keeping only the transformed result on disk, and
 * even that is turned off when GlideConfiguration reports low storage. URL preloads run on the
 * main thread: a call from another thread is posted there and re-enters through
 * preloadWithStrategy, so the lookup and thread check run again.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bi.baseapi.service.image.IImageService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.log.Logger;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * 图片加载API
 */
public class ImageLoader2 {

    /**
     * 预加载图片
     */
    public static void preloadImage(Context context,
                                    String url,
                                    RequestListener<Drawable> listener) {
        // With no service the listener is never called, so callers must not wait on it to
        // continue.
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalPreload(context, url, listener, Priority.LOW, 5);
        }
    }

    /**
     * 预加载图片
     */
    public static void preloadData(String url) {
        preloadImageOnMainThread(url, DiskCacheStrategy.DATA);
    }


    /**
     * 提交指定尺寸的bitmap加载任务
     */
    @SuppressLint("CheckResult")
    public static Target submitBitmap(Context context, String url, int width, int height, RequestListener<Bitmap> listener) {
        // No memory cache, only the transformed result on disk; fitCenter keeps the aspect ratio
        // inside width x height, so a 400x200 source asked for at 100x100 becomes 100x50.
        BaseRequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).fitCenter();
        if (GlideConfiguration.StorageState.lowStorage) {
            // The return value is not needed: a newly built RequestOptions is not auto-cloning, so
            // this call changes it in place and NONE replaces RESOURCE.
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // The FutureTarget returned can be cancelled or waited on; its get() blocks and must not
        // be called on the main thread.
        return Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(listener)
                .submit(width, height);
    }

    /**
     * bitmap加载任务
     */
    @SuppressLint("CheckResult")
    public static void preloadBitmap(Context context, String url, RequestListener<Bitmap> listener) {
        BaseRequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).skipMemoryCache(true).fitCenter();
        if (GlideConfiguration.StorageState.lowStorage) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // submit() without a size asks for the image at its original size, and the future is
        // dropped, so only the listener learns the outcome.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(requestOptions)
                .listener(listener)
                .submit();
    }

    /**
     * 加载资源图片
     *
     * @param imageView 为null时不加载
     */
    public static void loadResourceIntoView(int resourceId, ImageView imageView) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        // Unlike the URL loads, a null view is filtered out here before it reaches the service.
        if (imageService != null && imageView != null) {
            imageService.universalLoadUrl(resourceId, imageView, 0, -1);
        }
    }

    /**
     * 加载图片
     */
    public static Target loadUrlWithPlaceholder(String url, ImageView imageView, @DrawableRes int placeholder) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            // Returns the service's target so the caller can manage the load; null when no service
            // is registered, so callers must check it.
            return imageService.universalLoadUrl(url, imageView, placeholder, -1);
        }
        return null;
    }

    /**
     * 加载图片
     */
    public static void loadUrl(String url, ImageView imageView) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, imageView, 0, -1);
        }
    }


    public static void loadUrlNoPlaceholder(String url, ImageView imageView) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, imageView, 0, -1);
        }
    }

    public static void loadUrlWithPlaceholderFlags(String url, ImageView imageView, @DrawableRes int placeholder) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(url, imageView, placeholder, false, false, -1);
        }
    }

    public static void preloadWithStrategy(String url, final DiskCacheStrategy diskCacheStrategy) {
        preloadImageOnMainThread(url, diskCacheStrategy);
    }

    // 非主线程调用时转到主线程执行
    public static void preloadImageOnMainThread(String url, final DiskCacheStrategy diskCacheStrategy) {
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService == null) {
            return;
        }
        if (YYTaskExecutor.isMainThread()) {
            // On the main thread the preload starts at once, using the application context rather
            // than a caller's.
            imageService.universalPreload(RuntimeInfo.getAppContext(), url, 5);
        } else {
            // Otherwise this method returns before any preload starts; the log line records only
            // the hand-off.
            YYTaskExecutor.postToMainThread(() -> preloadWithStrategy(url, diskCacheStrategy));
            Logger.i("Image", "Preload in Main Thread");
        }
    }

}
