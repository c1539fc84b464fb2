/*
 * Implements the image service on top of Glide. Each full-parameter loader first checks that the
 * owning activity, if one can be resolved, is still alive. It then rewrites a URL or ImageResource
 * source through OssImageCompressureUtil for the requested image level and builds a
 * RequestOptions. Finally it hands the request builder to an ImageView, to a view-less future via
 * submit(), or to a preload target. The remaining overloads only fill in defaults and forward to
 * those loaders. Both preload paths share one synchronized list of weak target references, capped
 * at 30 entries and drained by cancelAllPreload. The optional fade listeners take over image
 * delivery and cross-fade from the placeholder when a fresh static image arrives.
 */
package com.bi.basesdk.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import imageloader.ImageCacheStrategy
import com.bi.baseapi.image.ImageResource
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.image.drawable.CrossFadeDrawable
import com.bi.basesdk.image.util.OssImageCompressureUtil
import com.bi.basesdk.util.ActivityUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import app.log.Logger
import java.lang.ref.WeakReference
import java.util.LinkedList
import app.image2.PreloadTargetFactory
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.util.RuntimeInfo

/**
 * 图片库服务
 */
@SuppressLint("CheckResult")
@ServiceRegister(serviceInterface = IImageService::class)
class GlideImageService : IImageService, AxisLifecycle {

    /**
     * Weak references to the targets started by preload and universalPreload, oldest first. Every
     * read and write synchronizes on the list itself, so callers on different threads see a
     * consistent queue. The list never grows past 30 entries because each preload path evicts the
     * oldest one first. Because the references are weak, an entry's target may already be gone
     * when it is read, and such entries are simply dropped.
     */
    private val preloadTargets = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * Wraps the RequestManager that Glide returns for this context, so requests built through the
     * factory follow the lifecycle Glide derives from that context.
     */
    override fun with(context: Context): GlideRequestManagerFactory {
        return GlideRequestManagerFactory(Glide.with(context))
    }

    /**
     * Nothing is set up here or in unInit, so the preload list lives as long as the service
     * instance itself.
     */
    override fun init() {}

    override fun unInit() {}

    /**
     * Debug-level logging under TAG, used by the inline listeners in universalLoadUrl.
     */
    private fun log(msg: String) {
        Logger.d(TAG, msg)
    }

    /**
     * Cancels every preload that is still reachable and empties the list. When the list is already
     * empty it returns before calling Glide.with at all. The RequestManager comes from the context
     * passed here, not from the context each preload was started with.
     */
    override fun cancelAllPreload(context: Context) {
        synchronized(preloadTargets) {
            if (preloadTargets.isEmpty()) {
                return
            }

            Logger.i(TAG, "cancelAllPreload")

            val rm = Glide.with(context)
            val iterator = preloadTargets.iterator()
            var weakRef: WeakReference<Target<Drawable>>?

            while (iterator.hasNext()) {
                weakRef = iterator.next()
                // The referent can be collected between two get() calls, so the clear runs inside
                // a second null-safe get.
                if (weakRef!!.get() != null) {
                    weakRef.get()?.let { rm.clear(it) }
                }
                // Every entry is removed whether or not its target was still alive, so the list is
                // always empty after the loop.
                iterator.remove()
            }
        }
    }

    /**
     * 基于url加载图片方法，带上图片压缩标识
     *
     * @param rawResource 原始地址url
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, fadeIn: Boolean,
                         imageLevel: Int): Target<Drawable>? {
        // Forwards to the full URL load with animation off, no center crop, caching on, RGB_565
        // decoding, no listener and no size override; only placeholder, fadeIn and imageLevel come
        // from the caller.
        return load(imageView.context, rawResource, imageView, placeholderRes, false,
                false, true, null, DecodeFormat.PREFER_RGB_565, null, false,
                fadeIn, imageLevel)
    }

    /**
     * 基于url加载图片方法
     *
     * @param rawResource 原始地址url
     * @return 返回target
     */
    override fun load(context: Context,
                      rawResource: String?,
                      imageView: ImageView,
                      @DrawableRes placeholderRes: Int,
                      animate: Boolean,
                      centerCrop: Boolean,
                      cacheEnabled: Boolean,
                      bitmapTransformation: BitmapTransformation?,
                      decodeFormat: DecodeFormat?,
                      requestListener: RequestListener<Drawable?>?,
                      overrideSize: Boolean,
                      fadeIn: Boolean,
                      imageLevel: Int): Target<Drawable>? {

        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val imageContext = imageView.context
        // A view without a context cannot be bound to a Glide request manager, so the load is
        // abandoned and null is returned before any work is done.
        if (imageContext == null) {
            Logger.w(TAG, "ImageView context is null, rawResource=$rawResource")
            return null
        }
        // Resolves the view's context to an activity if one exists. A finishing or destroyed
        // activity aborts the load with null. When no activity is found, the load still continues
        // after a warning and is bound to the view's own context instead.
        val activity = ActivityUtil.getActivity(
                imageView.context)
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, isFinishing or isDestroyed, rawResource=$rawResource")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$rawResource")
        }

        // The URL is rewritten for the requested imageLevel. TextUtils.isEmpty treats null and ""
        // alike, so either result ends the load.
        val processedUrl = OssImageCompressureUtil.compressUrl(rawResource, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            // Glide never runs on this path, so the placeholder has to be set on the view
            // directly. Without a placeholder the view keeps whatever it showed before, and only
            // an error is logged.
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes)
            } else {
                MLog.error(TAG, "load processedUrl isEmpty")
            }
            return null
        }

        // Binding to the activity ties the request to that activity's lifecycle. The fallback uses
        // the view's context.
        val rm = if (activity != null) Glide.with(activity) else Glide.with(
                imageView.context)
        // RequestOptions setters change this instance in place, and their return values are
        // ignored, which is why the class suppresses CheckResult. A placeholderRes of 0 means no
        // placeholder is configured.
        val options = RequestOptions()
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes)
        }
        // When animate is false, Glide's transition is switched off and the image is swapped in at
        // once.
        if (!animate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // With caching on, only the original source data is written to disk (DATA), and the
        // default memory cache stays enabled. With caching off, both the memory cache and the disk
        // cache are bypassed.
        if (cacheEnabled) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // The global debug flag is applied after the caller's choice, so it always wins for the
        // disk cache. It leaves the memory cache setting from above untouched.
        if (GlideConfiguration.GlideDebugFlags.noCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // A caller transformation replaces any scale-type transformation Glide would otherwise
        // derive from the ImageView.
        if (bitmapTransformation != null) {
            options.transform(bitmapTransformation)
        }
        if (decodeFormat != null) {
            options.format(decodeFormat)
        }

        // SIZE_ORIGINAL decodes the image at its own pixel size instead of the ImageView's
        // measured size, which costs more memory for large images.
        if (overrideSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }
        // asDrawable lets Glide return animated GIF or WebP drawables as well as static bitmaps,
        // which the fade listener then tells apart.
        val builder = rm.asDrawable().apply(options).load(processedUrl)
        // listener() replaces any listeners already set, so it must run before addListener.
        // Reversing the two calls would silently drop the fade listener.
        if (requestListener != null) {
            builder.listener(requestListener)
        }
        // With fadeIn set and a nonzero placeholder, the listener can take over delivery of static
        // images and cross-fade them from the placeholder.
        if (fadeIn) {
            builder.addListener(PlaceholderFadeListener(
                    placeholderRes))
        }
        // into(imageView) cancels any earlier request on the same view and returns the
        // ImageViewTarget that now drives it.
        return builder.into(imageView)
    }

    /**
     * 基于资源文件加载图片方法
     *
     * @param imageRes 图片资源
     * @return 返回target
     */
    override fun load(context: Context,
                      @DrawableRes imageRes: Int,
                      imageView: ImageView,
                      @DrawableRes placeholderRes: Int,
                      animate: Boolean,
                      centerCrop: Boolean,
                      cacheEnabled: Boolean,
                      bitmapTransformation: BitmapTransformation?,
                      decodeFormat: DecodeFormat?,
                      requestListener: RequestListener<Drawable?>?,
                      overrideSize: Boolean,
                      fadeIn: Boolean,
                      imageLevel: Int): Target<Drawable>? {

        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val imageContext = imageView.context
        // A missing view context makes the resource load give up before the activity check, the
        // same as the URL path.
        if (imageContext == null) {
            Logger.w(TAG, "ImageView context is null, rawResource=$imageRes")
            return null
        }
        // A dead activity cancels the load. A context without an activity only logs a warning and
        // the load proceeds against the view's context.
        val activity = ActivityUtil.getActivity(
                imageView.context)
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$imageRes")
        }
        // 资源文件为空，直接返回
        if (imageRes == 0) {
            // Glide is not started for resource id 0, so the placeholder is applied by hand. If
            // there is none, an error is logged and the view is left as it was.
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes)
            } else {
                MLog.error(TAG, "load imageRes == 0")
            }
            return null
        }

        // Chooses the same activity-or-context manager as the URL load.
        val rm = if (activity != null) Glide.with(activity) else Glide.with(
                imageView.context)
        val options = RequestOptions()
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes)
        }
        if (!animate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // Caching rules match the URL load: DATA with caching on, otherwise no memory cache and no
        // disk cache. The noCache flag below overrides the disk choice.
        if (cacheEnabled) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (GlideConfiguration.GlideDebugFlags.noCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (bitmapTransformation != null) {
            options.transform(bitmapTransformation)
        }
        if (decodeFormat != null) {
            options.format(decodeFormat)
        }

        if (overrideSize) {
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }
        // Unlike the URL path, the resource id is loaded as-is. imageLevel plays no part in this
        // method.
        val builder = rm.asDrawable().apply(options).load(imageRes)
        if (requestListener != null) {
            builder.listener(requestListener)
        }
        if (fadeIn) {
            // Resource loads use their own fade listener class, which applies the same cross-fade
            // rule as the URL listener.
            builder.addListener(ImageResPlaceholderFadeListener(
                    placeholderRes))
        }
        return builder.into(imageView)
    }

    /**
     * 基于Gif资源加载图片方法.
     *
     * @param imageRes        图片资源
     * @param placeholderRes  占位图
     * @param requestListener Glide标准回调接口
     * @return
     */
    override fun loadGif(@DrawableRes imageRes: Int, imageView: ImageView,
                         @DrawableRes placeholderRes: Int,
                         requestListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // Forwards to the resource load with animation and caching on and fadeIn on. The decode
        // format is left null, so Glide's default format applies. The fade listener never wraps
        // GifDrawable or WebpDrawable results, so an animated resource is shown without a
        // cross-fade.
        val imageContext = imageView.context
        return load(imageContext, imageRes, imageView, placeholderRes, true, false, true,
                null, null, requestListener, false, true, imageLevel)
    }

    /**
     * 基于Gif资源加载图片方法
     *
     * @param rawResource 原始图片url
     * @return 返回target
     */
    override fun loadGif(rawResource: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        // No placeholder is passed, so the fade listener's placeholderRes check fails and every
        // result is set directly without a cross-fade.
        return load(imageView.context, rawResource, imageView, 0, true, false,
                true, null, null, null, false, true, imageLevel)
    }

    /**
     * 基于Gif资源加载图片方法
     *
     * @param rawResource    原始图片url
     * @param placeholderRes 占位图
     * @return 返回target
     */
    override fun loadGif(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, imageLevel: Int): Target<Drawable>? {
        // Same as the overload above but with a placeholder. The placeholder shows while loading
        // and also enables the cross-fade for static results.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                true, false, true, null, null, null, false, true,
                imageLevel)
    }

    /**
     * 基于Gif资源加载图片方法
     *
     * @param rawResource    原始图片url
     * @param placeholderRes 占位图
     * @return 返回target
     */
    override fun loadGif(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, animate: Boolean,
                         imageLevel: Int): Target<Drawable>? {
        // Forwards with animation on, no center crop, no transformation, no listener, no size
        // override and fadeIn on.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                true, false, animate, null, null, null, false, true,
                imageLevel)
    }

    /**
     * 基于Gif资源加载图片方法
     *
     * @param rawResource     原始图片url
     * @param placeholderRes  占位图
     * @param requestListener Glide标准回调接口
     * @return 返回target
     */
    override fun loadGif(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, animate: Boolean,
                         requestListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // Like the previous overload, but the caller's listener is installed before the fade
        // listener.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                true, false, animate, null, null, requestListener, false,
                true, imageLevel)
    }

    /**
     * 基于Gif资源加载图片方法
     *
     * @param rawResource     原始图片url
     * @param placeholderRes  占位图
     * @param requestListener Glide标准回调接口
     * @return 返回target
     */
    override fun loadGif(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int,
                         requestListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // Forwards with animation and caching on, the caller's listener first and fadeIn on.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                true, false, true, null, null, requestListener, false, true,
                imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource 原始图片url
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        // Static URL defaults: RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888,
        // so a 1000 by 1000 image takes about 2 MB rather than 4 MB. No placeholder is given, so
        // fadeIn never produces a cross-fade here.
        return load(imageView.context, rawResource, imageView, 0,
                false, false, true, null, DecodeFormat.PREFER_RGB_565, null,
                false, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource    原始图片url
     * @param placeholderRes 占位图
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, imageLevel: Int): Target<Drawable>? {
        // Same defaults as the overload above plus a placeholder, which makes the cross-fade
        // possible for fresh static images.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, false, true, null, DecodeFormat.PREFER_RGB_565, null,
                false, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource    原始图片url
     * @param placeholderRes 占位图
     * @param overrideSize   是否需要自适应原始宽高
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, imageLevel: Int,
                         overrideSize: Boolean): Target<Drawable>? {
        // Only the original-size override is left to the caller. Everything else uses the static
        // URL defaults.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, false, true, null, DecodeFormat.PREFER_RGB_565, null,
                overrideSize, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource     原始图片url
     * @param placeholderRes  占位图
     * @param requestListener Glide标准回调接口
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int,
                         requestListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // Static URL defaults with the caller's listener installed ahead of the fade listener.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, false, true, null, DecodeFormat.PREFER_RGB_565,
                requestListener, false, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource    原始图片url
     * @param placeholderRes 占位图
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, animate: Boolean,
                         fitCenter: Boolean, imageLevel: Int): Target<Drawable>? {
        // Forwards to the full URL load with animation off, no transformation, RGB_565 decoding,
        // no listener, no size override and fadeIn on.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, animate, fitCenter, null, DecodeFormat.PREFER_RGB_565,
                null, false, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource          原始图片url
     * @param placeholderRes       占位图
     * @param bitmapTransformation bitmap转换操作
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, animate: Boolean,
                         fitCenter: Boolean,
                         bitmapTransformation: BitmapTransformation?,
                         imageLevel: Int): Target<Drawable>? {

        // Same forwarding as the overload above, with the caller's bitmap transformation added.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, animate, fitCenter, bitmapTransformation,
                DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    /**
     * 基于URL资源加载图片方法
     *
     * @param rawResource     原始图片url
     * @param placeholderRes  占位图
     * @param requestListener Glide标准回调接口
     * @return 返回target
     */
    override fun loadUrl(rawResource: String?, imageView: ImageView,
                         @DrawableRes placeholderRes: Int, animate: Boolean,
                         fitCenter: Boolean,
                         requestListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // Same forwarding as the fitCenter overload above, with the caller's listener added.
        return load(imageView.context, rawResource, imageView, placeholderRes,
                false, animate, fitCenter, null, DecodeFormat.PREFER_RGB_565,
                requestListener, false, true, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param context 上下文
     * @param url     图片的URL
     * @param iv      需要加载到的ImageView
     * @param refs    加载失败的占位图
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView,
                          @DrawableRes refs: Int, imageLevel: Int): Target<Drawable>? {
        // Forwards to the full WebP load with no transformation, RGB_565, no listener, no size
        // override and fadeIn on. refs becomes the placeholder.
        return loadWebp(context, url, iv, refs, null,
                DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param url  图片的URL
     * @param iv   需要加载到的ImageView
     * @param refs 加载失败的占位图
     */
    override fun loadWebp(url: String?, iv: ImageView, @DrawableRes refs: Int,
                          imageLevel: Int): Target<Drawable>? {
        // Uses the view's own context as the context argument.
        return loadWebp(iv.context, url, iv, refs, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param url 图片的URL
     * @param iv  需要加载到的ImageView
     */
    override fun loadWebp(url: String?, iv: ImageView, imageLevel: Int): Target<Drawable>? {
        // Uses the view's context and no placeholder, so the WebP fade listener never cross-fades.
        return loadWebp(iv.context, url, iv, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param context 上下文
     * @param url     图片的URL
     * @param iv      需要加载到的ImageView
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView,
                          imageLevel: Int): Target<Drawable>? {
        // Forwards with placeholder 0, so loading starts from an empty view and no cross-fade can
        // happen.
        return loadWebp(context, url, iv, 0, null,
                DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param context 上下文
     * @param url     图片的URL
     * @param iv      需要加载到的ImageView
     * @param refs    加载失败的占位图
     * @param format  图片解码方式RGB_565或者ARGB_8888
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes refs: Int,
                          format: DecodeFormat?, listener: RequestListener<Drawable?>?,
                          imageLevel: Int): Target<Drawable>? {
        // The caller picks the decode format. A null format leaves Glide's default in place.
        return loadWebp(context, url, iv, refs, null, format, listener, false, true, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param listener 加载监听
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView, @DrawableRes refs: Int,
                          listener: RequestListener<Drawable?>?, imageLevel: Int): Target<Drawable>? {
        // Uses RGB_565 and the caller's listener, with no size override and fadeIn on.
        return loadWebp(context, url, iv, refs, null, DecodeFormat.PREFER_RGB_565, listener, false, true, imageLevel)
    }

    /**
     * 基于WEBP加载图片的方法
     *
     * @param context              上下文
     * @param url                  图片的URL
     * @param iv                   需要加载到的ImageView
     * @param placeholderRes       加载失败的占位图
     * @param bitmapTransformation bitmap转换操作
     * @param format               图片解码方式RGB_565或者ARGB_8888
     */
    override fun loadWebp(context: Context, url: String?, iv: ImageView,
                          @DrawableRes placeholderRes: Int,
                          bitmapTransformation: BitmapTransformation?,
                          format: DecodeFormat?,
                          requestListener: RequestListener<Drawable?>?,
                          overrideSize: Boolean, fadeIn: Boolean,
                          imageLevel: Int): Target<Drawable>? {

        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val imageContext = iv.context
        // A view without a context aborts the WebP load with null.
        if (imageContext == null) {
            Logger.w(TAG, "ImageView context is null, rawResource=$url")
            return null
        }
        // A finishing or destroyed activity cancels the load. A context without an activity
        // continues after a warning.
        val activity = ActivityUtil.getActivity(
                iv.context)
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        // An empty rewritten URL shows the placeholder when one is set, otherwise it logs an
        // error. No request is made in either case.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            if (placeholderRes != 0) {
                iv.setImageResource(placeholderRes)
            } else {
                MLog.error(TAG, "loadWebp processedUrl isEmpty")
            }
            return null
        }

        // Binds to the activity when found, otherwise to the view's context.
        val rm = if (activity != null) Glide.with(activity) else Glide.with(
                iv.context)
        // Here disk caching of source data is always on and memory caching is never skipped. There
        // is no cacheEnabled switch; only the debug flag can turn the disk cache off.
        val options = RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.DATA)
        if (GlideConfiguration.GlideDebugFlags.noCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes)
        }
        // Animation is never disabled on this path, unlike load with animate set to false.
        if (bitmapTransformation != null) {
            options.transform(bitmapTransformation)
        }
        if (format != null) {
            options.format(format)
        }
        // Decodes at the image's own pixel size instead of the view's measured size.
        if (overrideSize) {
            options.override(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
            )
        }
        // asDrawable lets an animated WebP arrive as a WebpDrawable, which the fade listener then
        // passes through untouched.
        val builder = rm.asDrawable().apply(options).load(processedUrl)
        // Set before the fade listener, because listener() would replace it.
        if (requestListener != null) {
            builder.listener(requestListener)
        }
        if (fadeIn) {
            builder.addListener(
                    WebpPlaceholderFadeListener(placeholderRes))
        }
        // Starts the request on the view and returns its ImageViewTarget.
        return builder.into(iv)
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context 上下文
     * @param url     图片的URL
     */
    override fun download(context: Context, url: String,
                          listener: RequestListener<Drawable?>?, imageLevel: Int): Target<Drawable>? {
        // A width and height of -1 mean no size override, because the full download applies one
        // only when both are positive. Center crop is off, both caches are on and the format is
        // RGB_565.
        return download(context, url, -1, -1, false, false, false, false, null,
                DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context 上下文
     * @param url     图片的URL
     */
    override fun downloadBitmap(context: Context, url: String,
                                listener: RequestListener<Bitmap?>?, imageLevel: Int): Target<Bitmap>? {
        // Same defaults as download, but the result is a single Bitmap delivered through a Bitmap
        // listener.
        return downloadBitmap(context, url, -1, -1, false, false, false, false,
                null, DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context 上下文
     * @param url     图片的URL
     * @param width   目标图片宽度
     * @param height  目标图片高度
     */
    override fun download(context: Context, url: String, width: Int, height: Int,
                          listener: RequestListener<Drawable?>?, imageLevel: Int): Target<Drawable>? {
        // With explicit dimensions, center crop is turned on, so a 400 by 300 source requested at
        // 200 by 200 is scaled and cropped to exactly 200 by 200.
        return download(context, url, width, height, false, true, false, false,
                null, DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context 上下文
     * @param url     图片的URL
     * @param width   目标图片宽度
     * @param height  目标图片高度
     */
    override fun downloadBitmap(context: Context, url: String, width: Int, height: Int,
                                listener: RequestListener<Bitmap?>?,
                                imageLevel: Int): Target<Bitmap>? {
        // Bitmap counterpart of the sized download: it also turns center crop on and uses RGB_565.
        return downloadBitmap(context, url, width, height, false, true, false,
                false, null, DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context            上下文
     * @param url                图片的URL
     * @param width              目标图片宽度
     * @param height             目标图片高度
     * @param animate            是否需要动画效果
     * @param centerCrop         是否需要centerCrop
     * @param skipMemoryCache    是否跳过缓存
     * @param disableDiskCache   是否直接跳过缓存硬盘
     * @param transformation     bitmap转换操作
     * @param decodeFormat       图片解码方式RGB_565或者ARGB_8888
     * @param requestBitmapListener 下载监听
     */
    override fun downloadBitmap(context: Context, url: String, width: Int,
                                height: Int, animate: Boolean, centerCrop: Boolean,
                                skipMemoryCache: Boolean, disableDiskCache: Boolean,
                                transformation: BitmapTransformation?,
                                decodeFormat: DecodeFormat?,
                                requestBitmapListener: RequestListener<Bitmap?>?,
                                imageLevel: Int): Target<Bitmap>? {
        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val activity = ActivityUtil.getActivity(
                context)
        // No view is involved here. The supplied context itself is resolved to an activity, and a
        // dead activity cancels the download with null.
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        // An empty rewritten URL returns null without logging. There is no view on which to show a
        // placeholder.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        // Ties the download to the activity's lifecycle when there is one, otherwise to the given
        // context.
        val rm = if (activity != null) Glide.with(activity) else Glide.with(context)
        val options = RequestOptions()
        // Both dimensions must be positive for the override. For example, 200 by 0 falls back to
        // Glide's default sizing for a view-less target.
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!animate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // Skipping the memory cache is independent of the disk setting below. Either flag can be
        // set without the other.
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
        }
        // Only disableDiskCache decides the disk strategy here. The global noCache debug flag is
        // not consulted on the download paths.
        if (disableDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (decodeFormat != null) {
            options.format(decodeFormat)
        }

        // asBitmap always yields one static Bitmap, so an animated GIF source delivers only a
        // single frame.
        val bitmapRequest = rm.asBitmap().apply(options).load(processedUrl)
        // The listener is the only push-style way to get the result. Otherwise the caller must use
        // the returned target.
        if (requestBitmapListener != null) {
            bitmapRequest.listener(requestBitmapListener)
        }

        // submit() starts the request without a view and returns a FutureTarget. Its blocking
        // get() must not be called on the main thread.
        return bitmapRequest.submit()
    }

    /**
     * 基于URL下载bitmap方法
     *
     * @param context               上下文
     * @param url                   图片的URL
     * @param width                 目标图片宽度
     * @param height                目标图片高度
     * @param animate               是否需要动画效果
     * @param centerCrop            是否需要centerCrop
     * @param skipMemoryCache       是否跳过缓存
     * @param disableDiskCache      是否直接跳过缓存硬盘
     * @param transformation        bitmap转换操作
     * @param decodeFormat          图片解码方式RGB_565或者ARGB_8888
     * @param requestDrawableListener 下载监听
     * @param imageLevel            图片质量等级
     */
    override fun download(context: Context, url: String, width: Int,
                          height: Int, animate: Boolean, centerCrop: Boolean,
                          skipMemoryCache: Boolean, disableDiskCache: Boolean,
                          transformation: BitmapTransformation?,
                          decodeFormat: DecodeFormat?,
                          requestDrawableListener: RequestListener<Drawable?>?,
                          imageLevel: Int): Target<Drawable>? {

        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val activity = ActivityUtil.getActivity(
                context)
        // The download path checks the activity the same way as downloadBitmap and returns null
        // for a dead one.
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        // An empty rewritten URL ends the download silently with null.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        val rm = if (activity != null) Glide.with(activity) else Glide.with(context)

        val options = RequestOptions()
        // The size override applies only when both dimensions are positive, as in downloadBitmap.
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!animate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
        }
        // As in downloadBitmap, the disk strategy follows disableDiskCache alone and ignores the
        // debug flag.
        if (disableDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }

        if (transformation != null) {
            options.transform(transformation)
        }
        if (decodeFormat != null) {
            options.format(decodeFormat)
        }

        // asDrawable keeps animated sources as animated drawables, unlike downloadBitmap.
        val drawableRequest = rm.asDrawable().apply(options).load(processedUrl)
        if (requestDrawableListener != null) {
            drawableRequest.listener(requestDrawableListener)
        }

        // Returns the FutureTarget from submit(). Nothing is registered in the preload list, so
        // cancelAllPreload does not touch downloads.
        return drawableRequest.submit()
    }

    /**
     * 预加载图片
     *
     * @param context    上下文
     * @param url        图片的URL
     * @param listener   Glide标准回调接口
     */
    override fun preload(context: Context, url: String, centerCrop: Boolean,
                         listener: RequestListener<Drawable?>?, imageLevel: Int): Target<Drawable>? {
        // Forwards with no size override, animation on in options terms, both caches on and
        // RGB_565. Only center crop and the listener come from the caller.
        return preload(context, url, -1, -1, false, centerCrop, false, false,
                null, DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 预加载图片
     *
     * @param context    上下文
     * @param url        图片的URL
     * @param width      目标图片宽度
     * @param height     目标图片高度
     * @param listener   Glide标准回调接口
     */
    override fun preload(context: Context, url: String, width: Int,
                         height: Int, centerCrop: Boolean,
                         listener: RequestListener<Drawable?>?, imageLevel: Int): Target<Drawable>? {
        // Same as the overload above with a target size, which takes effect only when both values
        // are positive.
        return preload(context, url, width, height, false, centerCrop, false,
                false, null, DecodeFormat.PREFER_RGB_565, listener, imageLevel)
    }

    /**
     * 预加载图片
     *
     * @param context            上下文
     * @param url                图片的URL
     * @param width              目标图片宽度
     * @param height             目标图片高度
     * @param animate            是否需要动画效果
     * @param centerCrop         是否需要centerCrop
     * @param skipMemoryCache    是否跳过缓存
     * @param transformation     bitmap转换操作
     * @param decodeFormat       图片解码方式RGB_565或者ARGB_8888
     * @param requestDrawableListener 下载监听
     */
    override fun preload(context: Context, url: String, width: Int,
                         height: Int, animate: Boolean, centerCrop: Boolean,
                         skipMemoryCache: Boolean, disableDiskCache: Boolean,
                         transformation: BitmapTransformation?,
                         decodeFormat: DecodeFormat?,
                         requestDrawableListener: RequestListener<Drawable?>?,
                         imageLevel: Int): Target<Drawable>? {
        // 加载前判断activity是否还活着，如果activity已经不再存活，就放弃加载
        val activity = ActivityUtil.getActivity(
                context)
        // Preloading also refuses to start for a finishing or destroyed activity and returns null.
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$url")
        }

        // An empty rewritten URL returns null, and nothing is added to the preload list.
        val processedUrl = OssImageCompressureUtil.compressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }

        val rm = if (activity != null) {
            Glide.with(
                    activity)
        } else {
            Glide.with(context)
        }
        val options = RequestOptions()
        // Preloads always run at LOW priority, so requests for visible views are served first when
        // both are queued.
        options.priority(Priority.LOW)
        // The override must match the size a later display request uses, or that later request
        // will not reuse the decoded result from memory.
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!animate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // Here skipMemoryCache also disables the disk cache. In download and downloadBitmap the
        // two flags are independent.
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        // The disableDiskCache flag is applied after the branch above, so when it is true the
        // final disk strategy is NONE.
        if (disableDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (decodeFormat != null) {
            options.format(decodeFormat)
        }

        // The caller's listener is the only one attached to a preload.
        val builder = rm.asDrawable().apply(options).load(processedUrl)
        if (requestDrawableListener != null) {
            builder.listener(requestDrawableListener)
        }

        // 预加载队列只用weakRef持有target
        val target = builder.into(PreloadTargetFactory.create(rm, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))

        // The target is registered only after into() has already started the request. With 30
        // entries queued, the entry at the head is evicted before the new one is appended, so the
        // size stays at 30.
        synchronized(preloadTargets) {
            // 只持有30个预加载，超过的就把最早的清理掉
            if (preloadTargets.size >= 30) {
                val weakRef = preloadTargets.removeFirst()
                if (weakRef != null) {
                    val ref = weakRef.get()
                    if (ref != null) {
                        // Clearing cancels the old request if it is still running and releases its
                        // resource. The manager of the current call is used, not the one that
                        // started the evicted preload.
                        rm.clear(ref)
                    }
                }
            }
            preloadTargets.addLast(WeakReference(target))
        }

        // The list holds only a weak reference, so the caller's returned target and Glide's own
        // bookkeeping are what keep the preload alive.
        return target
    }

    /**
     * 通用的下载功能
     * @param context Context
     * @param rawResource 图片的SourceResource 资源URL
     * @param requestDrawableListener 下载监听
     * @param priority 加载的优先级
     * @return Target
     */
    override fun universalDownload(context: Context, rawResource: Any,
                                   requestDrawableListener: RequestListener<Drawable?>?,
                                   priority: Priority?,
                                   imageLevel: Int): Target<Drawable>? {

        // A dead activity cancels the download with null. Other contexts continue after a warning.
        val activity = ActivityUtil.getActivity(
                context)
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$rawResource")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$rawResource")
        }

        // A String goes through compressUrl and an ImageResource through buildImageUrl. Any other
        // model type reaches Glide unchanged.
        var processedResource: Any? = rawResource
        if (rawResource is String) {
            processedResource = OssImageCompressureUtil.compressUrl(rawResource, imageLevel)
        } else if (rawResource is ImageResource) {
            processedResource = OssImageCompressureUtil.buildImageUrl(imageLevel, rawResource)
        }
        // Only an empty String result aborts. A null result is not a String, so this check does
        // not stop it.
        if (processedResource is String && TextUtils.isEmpty(processedResource)) {
            return null
        }

        // Binds to the activity when found, otherwise to the given context.
        val rm = if (activity != null) {
            Glide.with(
                    activity)
        } else {
            Glide.with(context)
        }
        // The caller's priority is applied when given, otherwise Glide's default is used. Disk
        // caching of source data and RGB_565 decoding are fixed on this path.
        val options = RequestOptions()
        if (priority != null) {
            options.priority(priority)
        }
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
        options.format(DecodeFormat.PREFER_RGB_565)

        val builder = rm.asDrawable().apply(options).load(processedResource)
        if (requestDrawableListener != null) {
            builder.listener(requestDrawableListener)
        }

        // Returns the submitted FutureTarget. Like download, it is not tracked in the preload
        // list.
        return builder.submit()
    }

    /**
     * 通用的下载功能，使用普通优先级
     * @param context Context
     * @param rawResource 图片的SourceResource 资源URL
     * @return Target
     */
    override fun universalDownload(context: Context, rawResource: Any,
                                   imageLevel: Int): Target<Drawable>? {
        // Passes NORMAL explicitly and no listener, so the result is reachable only through the
        // returned target.
        return universalDownload(context, rawResource, null, Priority.NORMAL, imageLevel)
    }

    /**
     * 加载图片并使用通用预加载
     * @param rawResource 图片的SourceResource 资源URL
     * @param imageView  完成载入的容器
     * @param placeholderRes 占位图
     * @param imageLevel 图片等级
     * @return
     */
    override fun universalLoadUrl(rawResource: Any,
                                  imageView: ImageView,
                                  placeholderRes: Int,
                                  imageLevel: Int): Target<Drawable>? {
        // Defaults: no listener, no original-size override, fadeIn on, default caching, forward
        // fade and transformations kept.
        return universalLoadUrl(rawResource, imageView, placeholderRes, null,
                false, true, null, false, imageLevel)
    }

    /**
     * 加载图片并使用通用预加载
     * @param rawResource 图片的SourceResource 资源URL
     * @param imageView  完成载入的容器
     * @param placeholderRes 占位图
     * @param imageCacheStrategy   缓存机制
     * @param imageLevel 图片等级
     * @return
     */
    override fun universalLoadUrl(rawResource: Any,
                                  imageView: ImageView,
                                  placeholderRes: Int,
                                  imageCacheStrategy: ImageCacheStrategy,
                                  imageLevel: Int): Target<Drawable>? {
        // Same defaults as the overload above, but the caller's cache strategy decides both the
        // disk strategy and the memory-cache skipping.
        return universalLoadUrl(rawResource, imageView, placeholderRes, null,
                false, true, imageCacheStrategy, false, imageLevel)
    }

    /**
     * 加载图片并使用通用预加载
     * @param rawResource 图片的SourceResource 资源URL
     * @param imageView  完成载入的容器
     * @param placeholderRes 占位图
     * @param requestListener 下载监听
     * @param imageLevel 图片等级
     * @return
     */
    override fun universalLoadUrl(rawResource: Any,
                                  imageView: ImageView,
                                  placeholderRes: Int,
                                  requestListener: RequestListener<Drawable?>?,
                                  imageLevel: Int): Target<Drawable>? {
        // Default options with the caller's listener, which is installed before the fade listener.
        return universalLoadUrl(rawResource, imageView, placeholderRes, requestListener,
                false, true, null, false, imageLevel)
    }

    /**
     * 通用的预加载功能
     * @param context Context
     * @param rawResource 图片的SourceResource 资源URL
     * @param requestDrawableListener 下载监听
     * @param priority 加载的优先级
     * @return PreloadTargetFactory.create(rm,Target)
     */
    override fun universalPreload(context: Context, rawResource: Any,
                                  requestDrawableListener: RequestListener<Drawable?>?, priority: Priority?,
                                  imageLevel: Int): Target<Drawable>? {

        // Under the debug noCache flag nothing is preloaded at all, and null is returned before
        // even the activity check.
        if (GlideConfiguration.GlideDebugFlags.noCache) {
            return null
        }
        val activity = ActivityUtil.getActivity(
                context)
        // A finishing or destroyed activity cancels the preload. A context without an activity
        // continues after a warning.
        if (activity != null) {
            if (!ActivityStateChecker.isAlive(
                            activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$rawResource")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$rawResource")
        }

        // Off the main thread the call only logs a warning with the current stack trace. The
        // preload still proceeds.
        if (!YYTaskExecutor.isMainThread()) {
            Logger.w(TAG, "Something wrong in Asynchronous thread %s",
                    Log.getStackTraceString(RuntimeException()))
        }

        // The source is rewritten the same way as in universalDownload: Strings by URL,
        // ImageResource by building a URL, other models untouched.
        var processedResource: Any? = rawResource
        if (rawResource is String) {
            processedResource = OssImageCompressureUtil.compressUrl(rawResource, imageLevel)
        } else if (rawResource is ImageResource) {
            processedResource = OssImageCompressureUtil.buildImageUrl(imageLevel, rawResource)
        }

        // An empty String result returns null and nothing is tracked.
        if (processedResource is String && TextUtils.isEmpty(processedResource)) {
            return null
        }

        val rm = if (activity != null) Glide.with(activity) else Glide.with(context)
        val options = RequestOptions()
        // A null priority falls back to LOW, matching preload.
        if (priority != null) {
            options.priority(priority)
        } else {
            options.priority(Priority.LOW)
        }
        // Unlike preload, there is no size override or transformation here, and both caches stay
        // on.
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
        options.format(DecodeFormat.PREFER_RGB_565)

        val builder = rm.asDrawable().apply(options).load(processedResource)
        if (requestDrawableListener != null) {
            builder.listener(requestDrawableListener)
        }

        // Uses the same 30-entry eviction as preload. The head entry is cleared only if its target
        // is still reachable.
        val target = builder.into(PreloadTargetFactory.create(rm, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
        synchronized(preloadTargets) {
            if (preloadTargets.size >= 30) {
                val weakRef = preloadTargets.removeAt(0)
                weakRef.get()?.let { rm.clear(it) }
            }
            preloadTargets.addLast(WeakReference(target))
        }

        // The returned target is the only strong handle the caller gets. The list keeps just a
        // weak reference.
        return target
    }

    /**
     * 通用的预加载功能，使用低优先级
     * @param context Context
     * @param rawResource 图片的SourceResource 资源URL
     * @return Target
     */
    override fun universalPreload(context: Context, rawResource: Any,
                                  imageLevel: Int): Target<Drawable>? {
        // Forwards with no listener and LOW priority.
        return universalPreload(context, rawResource, null, Priority.LOW, imageLevel)
    }

    /**
     * 用通用URL加载图片方法
     *
     * @param rawResource    原始地址url/ImageResource
     * @return 返回target
     */
    override fun universalLoadUrl(rawResource: Any, imageView: ImageView, placeholderRes: Int, animate: Boolean,
                                  fadeIn: Boolean, imageLevel: Int): Target<Drawable>? {
        // Forwards with no listener, no cache strategy, forward fade and transformations kept.
        return universalLoadUrl(rawResource, imageView, placeholderRes, null,
                animate, fadeIn, null, false, imageLevel)
    }

    /**
     * 用通用URL加载图片方法
     *
     * @param rawResource    原始地址url/ImageResource
     * @return 返回target
     */
    override fun universalLoadUrl(rawResource: Any, imageView: ImageView,
                                  placeholderRes: Int,
                                  animate: Boolean, fadeIn: Boolean, reverseFade: Boolean,
                                  imageLevel: Int): Target<Drawable>? {
        // Like the overload above, but reverseFade comes from the caller.
        return universalLoadUrl(rawResource, imageView, placeholderRes, null,
                animate, fadeIn, null, reverseFade, imageLevel)
    }

    /**
     * 用通用URL加载图片方法
     *
     * @param rawResource    原始地址url/ImageResource
     * @param placeholderRes 占位图
     * @param fadeIn         是否需要背景渐变动画
     * @param imageCacheStrategy  缓存机制选择
     * @return 返回target
     */
    override fun universalLoadUrl(rawResource: Any,
                                  imageView: ImageView,
                                  placeholderRes: Int,
                                  animate: Boolean,
                                  fadeIn: Boolean,
                                  imageCacheStrategy: ImageCacheStrategy,
                                  reverseFade: Boolean,
                                  imageLevel: Int): Target<Drawable>? {
        // Lets the caller pick the cache strategy together with animate, fadeIn and reverseFade.
        // No listener is set.
        return universalLoadUrl(rawResource, imageView, placeholderRes, null,
                animate, fadeIn, imageCacheStrategy, reverseFade, imageLevel)
    }

    /**
     * 用通用URL加载图片方法
     */
    override fun universalLoadUrl(rawResource: Any,
                                  imageView: ImageView,
                                  @DrawableRes placeholderRes: Int,
                                  requestListener: RequestListener<Drawable?>?,
                                  animate: Boolean,
                                  fadeIn: Boolean,
                                  imageCacheStrategy: ImageCacheStrategy?,
                                  reverseFade: Boolean,
                                  imageLevel: Int): Target<Drawable>? {
        // Forwards with noTransform false, so any transformation Glide applies for the view's
        // scale type stays in place.
        return universalLoadUrl(rawResource, imageView, placeholderRes, requestListener,
                animate, fadeIn, imageCacheStrategy, reverseFade, imageLevel, false)
    }

    /**
     * 基于资源文件加载图片方法
     *
     * @return 返回target
     */
    override fun universalLoadUrl(rawResource: Any, imageView: ImageView, @DrawableRes placeholderRes: Int,
                                  requestListener: RequestListener<Drawable?>?, animate: Boolean, fadeIn: Boolean,
                                  imageCacheStrategy: ImageCacheStrategy?,
                                  reverseFade: Boolean, imageLevel: Int, noTransform: Boolean): Target<Drawable>? {

        // A view without a context aborts with null before the activity is resolved.
        val imageContext = imageView.context
        if (imageContext == null) {
            Logger.w(TAG, "ImageView context is null, rawResource=$rawResource")
            return null
        }

        // A dead activity cancels the load. When no activity is found, the view's context is used
        // after a warning.
        val activity = ActivityUtil.getActivity(imageView.context)

        if (activity != null) {
            if (!ActivityStateChecker.isAlive(activity)) {
                Logger.w(TAG, "ImageView context is activity, and it's finishing or destroyed, rawResource=$rawResource")
                return null
            }
        } else {
            Logger.w(TAG, "ImageView context is activity, null, rawResource=$rawResource")
        }

        // A String is rewritten by compressUrl and an ImageResource is turned into a URL by
        // buildImageUrl for the given level. Other model types pass through unchanged.
        var processedResource: Any? = rawResource
        if (rawResource is String) {
            processedResource = OssImageCompressureUtil.compressUrl(rawResource, imageLevel)
        } else if (rawResource is ImageResource) {
            processedResource = OssImageCompressureUtil.buildImageUrl(imageLevel, rawResource)
        }

        // An empty rewritten URL shows the placeholder directly when one is set. Unlike load,
        // nothing is logged when there is no placeholder.
        if (processedResource is String && TextUtils.isEmpty(processedResource)) {
            if (placeholderRes != 0) {
                imageView.setImageResource(placeholderRes)
            }
            return null
        }

        // Binds to the activity when found, otherwise to the view's context.
        val rm = if (activity != null) Glide.with(activity) else Glide.with(imageView.context)

        val options = RequestOptions()
        if (placeholderRes != 0) {
            options.placeholder(placeholderRes)
        }
        // A caller strategy supplies both the disk strategy and whether to skip the memory cache.
        // Without one, source data is cached on disk and memory caching stays on.
        if(imageCacheStrategy!=null) {
            options.diskCacheStrategy(imageCacheStrategy.diskCacheStrategy())
            options.skipMemoryCache(imageCacheStrategy.skipMemoryCache())
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        // The debug flag is applied last, so it overrides even an explicit cache strategy for the
        // disk cache.
        if (GlideConfiguration.GlideDebugFlags.noCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // RGB_565 is always requested on this path. No parameter changes it.
        options.format(DecodeFormat.PREFER_RGB_565)
        // 是否需要override getSize
        if(animate) {
            // In this method animate only selects the original-size override. Whether the image
            // animates in is governed by fadeIn below.
            options.override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
        }
        // dontTransform drops every transformation, including the one Glide would otherwise add
        // for the ImageView's scale type.
        if(noTransform){
            options.dontTransform()
        }
        val builder = rm.asDrawable().apply(options).load(processedResource)

        // Installed before the fade or logging listener, because listener() would discard any
        // listener added earlier.
        if (requestListener != null) {
            builder.listener(requestListener)

        }
        // 先提前加一个listener
        if (fadeIn) {
            // Returning true from onResourceReady tells Glide the target has already been handled,
            // so Glide does not set the drawable itself. Returning false lets normal delivery and
            // transitions run.
            builder.addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?,
                                          target: Target<Drawable>?,
                                          isFirstResource: Boolean): Boolean {
                    // Failures are only logged. Returning false keeps Glide's normal failure
                    // handling for the target.
                    Logger.w(TAG, "onLoadFailed->model=" + model + ", cause="
                            + e?.causes + ", message=" + e?.message)

                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?,
                                             target: Target<Drawable>?, dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    // Logs the model, the data source name and the view for every successful load.
                    log("onResourceReady->model=" + model + ", dataResource=" + dataSource?.name
                                    + " " + imageView)

                    // Cross-fades only when the target is an ImageViewTarget, a placeholder
                    // exists, the result did not come from the memory cache and the drawable is
                    // not an animated GIF or WebP. For example, a network JPEG with a placeholder
                    // fades in, while the same URL later served from memory is set at once.
                    if (target is ImageViewTarget<*> && placeholderRes != 0 && dataSource != DataSource.MEMORY_CACHE
                            && resource !is WebpDrawable
                            && resource !is GifDrawable) {

                        // Index 0 is a fresh copy of the placeholder loaded through the
                        // application-wide context from RuntimeInfo.getAppContext(). Index 1 is the loaded
                        // resource.
                        val crossFadeDrawable = CrossFadeDrawable(arrayOf<Drawable?>(
                                ContextCompat.getDrawable(
                                        RuntimeInfo.getAppContext(),
                                        placeholderRes),
                                resource), false)
                        // Every fade listener in this class uses the same duration value of 200.
                        crossFadeDrawable.duration = 200
                        val view = target.view
                        // The view is read through a null-safe call. If it is missing, nothing is
                        // set, yet the method still reports the resource as handled.
                        view?.setImageDrawable(crossFadeDrawable)
                        // reverseFade chooses setToIndex(1) instead of setFromIndex(1) on the same
                        // two layers: placeholder at 0, loaded image at 1.
                        if (!reverseFade) {
                            crossFadeDrawable.setFromIndex(1)
                        } else {
                            crossFadeDrawable.setToIndex(1)
                        }
                        // Returning true here keeps Glide from replacing the cross-fade drawable
                        // with the plain resource.
                        return true
                    }
                    return false
                }
            })
        } else {
            // 直接发生变更，取消动画
            builder.dontAnimate()
            // 添加日志打印
            builder.addListener(object : RequestListener<Drawable> {
                // Without fadeIn, failures are still logged and Glide's own failure handling runs.
                override fun onLoadFailed(e: GlideException?, model: Any?,
                                          target: Target<Drawable>?,
                                          isFirstResource: Boolean): Boolean {
                    Logger.w(TAG, "onLoadFailed->model=" + model + ", cause="
                            + e?.causes + ", message=" + e?.message)
                    return false
                }

                // Only logs. Returning false lets Glide put the resource on the view immediately,
                // since animation was turned off just above.
                override fun onResourceReady(resource: Drawable?, model: Any?,
                                             target: Target<Drawable>?, dataSource: DataSource?,
                                             isFirstResource: Boolean): Boolean {
                    log("onResourceReady->model=" + model + ", dataResource=" + dataSource?.name
                                    + " " + imageView + " ")
                    return false
                }
            })
        }

        // Logs the final model, the view and the view's current tag before the request starts.
        log("Load Image " + processedResource + " -> " + imageView + "  PreRequest: " +
                imageView.getTag())

        // Starts the request on the view and returns the ImageViewTarget.
        return builder.into(imageView)
    }

    /**
     * 基于URL加载的占位渐变监听
     *
     * @param placeholderRes 本地占位图片
     */
    private class PlaceholderFadeListener(
            private val placeholderRes: Int) : RequestListener<Drawable> {

        /**
         * Failures are logged with their causes. Returning false leaves the rest of the failure
         * handling to Glide.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?,
                                  target: Target<Drawable>?,
                                  isFirstResource: Boolean): Boolean {
            Logger.w(TAG, "onLoadFailed->model=" + model + ", cause="
                    + e?.causes + ", message=" + e?.message)

            return false
        }

        /**
         * Applies the same cross-fade rule as universalLoadUrl's fade listener but always fades
         * forward with setFromIndex(1). Layer 0 is a fresh placeholder drawable obtained through
         * the application context, and layer 1 is the loaded resource.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?,
                                     target: Target<Drawable>?,
                                     dataSource: DataSource?,
                                     isFirstResource: Boolean): Boolean {
            Logger.i(
                    TAG,
                    "onResourceReady->model=" + model + ", dataResource=" + dataSource?.name
            )

            // A memory-cache hit, an animated drawable or a missing placeholder falls through to
            // false, so Glide sets the image normally.
            if (target is ImageViewTarget<*> && placeholderRes != 0 && dataSource != DataSource.MEMORY_CACHE
                    && resource !is WebpDrawable
                    && resource !is GifDrawable) {

                val crossFadeDrawable = CrossFadeDrawable(arrayOf<Drawable?>(
                        ContextCompat.getDrawable(
                                RuntimeInfo.getAppContext(),
                                placeholderRes),
                        resource), false)
                crossFadeDrawable.duration = 200

                val view = target.view as ImageView

                view.setImageDrawable(crossFadeDrawable)

                crossFadeDrawable.setFromIndex(1)
                // Signals that the view has already received its drawable, so Glide does not
                // overwrite it.
                return true
            }

            return false
        }
    }

    /**
     * 资源文件加载的占位渐变监听
     *
     * @param placeholderRes 本地占位图片
     */
    private class ImageResPlaceholderFadeListener internal constructor(
            private val placeholderRes: Int) : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any?,
                                  target: Target<Drawable>?,
                                  isFirstResource: Boolean): Boolean {
            Logger.w(TAG, "onLoadFailed->model=" + model + ", cause="
                    + e?.causes + ", message=" + e?.message)

            return false
        }

        /**
         * Behaves the same as PlaceholderFadeListener. It is attached only by the resource-id
         * load.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?,
                                     target: Target<Drawable>?, dataSource: DataSource?,
                                     isFirstResource: Boolean): Boolean {
            Logger.i(TAG, "onResourceReady->model=" + model + ", dataResource=" + dataSource?.name)

            // Uses the same conditions as the URL listener. A resource served again from memory is
            // set without fading.
            if (target is ImageViewTarget<*> && placeholderRes != 0 && dataSource != DataSource.MEMORY_CACHE
                    && resource !is WebpDrawable
                    && resource !is GifDrawable) {

                val crossFadeDrawable = CrossFadeDrawable(arrayOf<Drawable?>(
                        ContextCompat.getDrawable(
                                RuntimeInfo.getAppContext(),
                                placeholderRes),
                        resource), false)
                crossFadeDrawable.duration = 200

                val view = target.view

                view.setImageDrawable(crossFadeDrawable)

                crossFadeDrawable.setFromIndex(1)
                // Tells Glide the drawable is already on the view.
                return true
            }

            return false
        }
    }

    /**
     * Webp图网络加载的占位渐变监听
     *
     * @param placeholderRes 本地占位图片
     */
    private class WebpPlaceholderFadeListener(
            private val placeholderRes: Int) : RequestListener<Drawable> {

        /**
         * Same cross-fade rule as the other listeners. An animated WebP decoded as a WebpDrawable
         * fails the check and is set by Glide directly, so only static WebP results fade.
         */
        override fun onResourceReady(resource: Drawable?, model: Any?,
                                     target: Target<Drawable>?,
                                     dataSource: DataSource?,
                                     isFirstResource: Boolean): Boolean {
            Logger.i(TAG, "onResourceReady->model=" + model + ", dataResource=" + dataSource?.name)

            if (target is ImageViewTarget<*> && placeholderRes != 0 && dataSource != DataSource.MEMORY_CACHE
                    && resource !is WebpDrawable
                    && resource !is GifDrawable) {

                val crossFadeDrawable = CrossFadeDrawable(arrayOf<Drawable?>(
                        ContextCompat.getDrawable(
                                RuntimeInfo.getAppContext(),
                                placeholderRes),
                        resource), false)
                crossFadeDrawable.duration = 200

                val view = target.view

                view.setImageDrawable(crossFadeDrawable)

                // Always fades forward. This listener has no reverse option.
                crossFadeDrawable.setFromIndex(1)
                return true
            }

            return false
        }

        /**
         * Only logs. Returning false keeps Glide's default handling of the failure.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?,
                                  target: Target<Drawable>?,
                                  isFirstResource: Boolean): Boolean {
            Logger.w(TAG, "onLoadFailed->model=" + model + ", cause="
                    + e?.causes + ", message=" + e?.message)
            return false
        }
    }

    companion object {
        /**
         * Log tag shared by the service and its nested listener classes.
         */
        private val TAG = "ImageService-Glide"
    }
}
