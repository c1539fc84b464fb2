/*
 * Loads images into ImageViews with Glide, but returns early when the view is null, has no
 * context, or sits in an Activity that is already destroyed. isContextDestroyed makes the Activity
 * check. Both loaders run it before starting Glide: one loads a drawable resource, the other a URL
 * with a placeholder, which data binding can call through the imageUrl and placeHolder attributes.
 */
package com.bi.minivideo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;

/**
 * 加载图片的工具类
 *
 */

public class ImageLoadUtils {

    /**
     * Judge context if alived
     */
    public static boolean isContextDestroyed(View view) {
        if (view != null && view.getContext() != null) {
            if (view.getContext() instanceof Activity) {
                // Activity.isDestroyed exists only from API 17, so older devices are treated as
                // not destroyed.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? ((Activity) view.getContext()).isDestroyed() : false;
            }
        }
        // A context that is not an Activity instance, such as the application context, counts as
        // alive.
        return false;
    }

    /**
     * 对弱引用imageView进行判空，判断activity是否destroy
     *
     * @param imageView imageView
     * @param resId     图片资源ID
     */
    public static void loadResourceImage(ImageView imageView, int resId) {
        // The reference is read right after it is created, so weakImage is imageView itself and is
        // null only when imageView is null.
        ImageView weakImage = new WeakReference<>(imageView).get();
        if (weakImage == null
                || weakImage.getContext() == null
                || isContextDestroyed(weakImage)) {
            return;
        }
        Glide.with(weakImage.getContext()).load(resId).into(weakImage);
    }

    /**
     * 使用Glide加载图片，这里会把View转成弱引用，然后中到具体引用对其进行判空，判断activity是否destroy
     *
     * @param imageView imageView
     * @param url       图片URL
     */
    @BindingAdapter({"imageUrl", "placeHolder"})
    public static void loadImageWithPlaceholder(ImageView imageView, String url, int placeholder) {
        // 先把imageView转换成弱引用
        ImageView weakImage = new WeakReference<>(imageView).get();
        if (weakImage == null
                || weakImage.getContext() == null
                || isContextDestroyed(weakImage)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder);
        Glide.with(weakImage.getContext()).load(url).apply(options).into(weakImage);
    }

}
