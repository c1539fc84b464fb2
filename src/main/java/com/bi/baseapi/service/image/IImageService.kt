/*
 * Declares the image-loading contract, built on Glide types such as Target, RequestListener,
 * BitmapTransformation, DecodeFormat and Priority. universalLoadUrl, load, loadUrl, loadWebp and
 * loadGif put an image into an ImageView. download, downloadBitmap, preload and their universal
 * forms take a Context and no ImageView. Each request method takes radiusDp and returns a nullable
 * Target, typed on Bitmap only for downloadBitmap, so callers must handle null. with returns an
 * imageloader RequestManager, and cancelAllPreload takes only a Context.
 */
package com.bi.baseapi.service.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import imageloader.ImageCacheStrategy
import imageloader.RequestManager


import tv.athena.annotation.ProguardKeepClass

/**
 * IImageService$$AxisBinder returns a new GlideImageService for this type, so calls through this
 * interface reach that class. The url parameters of load, loadUrl, loadWebp and loadGif are
 * String? and may be null. download, downloadBitmap and preload need a non-null String, and the
 * universal methods need a non-null Any. Two loadUrl overloads both take error, a Boolean and
 * radiusDp, but in different orders: dontAnimate comes before radiusDp and noAnim after it.
 * Swapping those two arguments therefore silently picks the other overload.
 */
@ProguardKeepClass
interface IImageService {
    /**
     * Empty nested class with no members or constructor parameters, reachable as
     * IImageService.Constants.
     */
    class Constants

    /**
     * The universalLoadUrl overloads all take a non-null data of type Any, the target ImageView
     * and a drawable defaultResId. They differ in which skip flags, cache strategy, listener,
     * skipFirstFrameLoadGif and noAnim they add. The five- and eight-argument forms with a
     * cacheStrategy require a non-null ImageCacheStrategy. The nine- and ten-argument forms accept
     * null for both the listener and the strategy. Within this family, only the ten-argument form
     * places a parameter, noAnim, after radiusDp.
     */
    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * @param cacheStrategy 缓存机制
     */
    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        cacheStrategy: ImageCacheStrategy,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * 根据定义的缓存机制 和 skipFirstFrameLoadGif，决定是否跳过首帧加载 Gif
     */
    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        cacheStrategy: ImageCacheStrategy,
        skipFirstFrameLoadGif: Boolean,
        radiusDp: Int
    ): Target<Drawable>?
    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        requestListener: RequestListener<Drawable?>?,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        cacheStrategy: ImageCacheStrategy?,
        skipFirstFrameLoadGif: Boolean,
        radiusDp: Int,
        noAnim: Boolean
    ): Target<Drawable>?
    /**
     * @param listener 监听
     */
    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        listener: RequestListener<Drawable?>?,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        cacheStrategy: ImageCacheStrategy?,
        skipFirstFrameLoadGif: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        listener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        data: Any,
        imageView: ImageView,
        @DrawableRes defaultResId: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        skipFirstFrameLoadGif: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun load(
        context: Context,
        @DrawableRes resId: Int,
        imageView: ImageView,
        @DrawableRes error: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        centerCrop: Boolean,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        skipFirstFrameLoadGif: Boolean,
        noAnim: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        centerCrop: Boolean,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        skipFirstFrameLoadGif: Boolean,
        noAnim: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * @param error 加载失败后，显示图片
     */
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes error: Int, radiusDp: Int): Target<Drawable>?
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        radiusDp: Int,
        noAnim: Boolean
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes error: Int, dontAnimate: Boolean, radiusDp: Int): Target<Drawable>?
    fun loadUrl(
        url: String?,
        imageView: ImageView,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * @return 正在下载的 Target
     */
    fun download(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * @param originImageUrl 需要下载的图片url
     */
    fun download(
        context: Context,
        originImageUrl: String,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun download(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        highPriority: Boolean,
        centerCrop: Boolean,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun downloadBitmap(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        requestListener: RequestListener<Bitmap?>?,
        radiusDp: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
        context: Context,
        url: String,
        requestListener: RequestListener<Bitmap?>?,
        radiusDp: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        highPriority: Boolean,
        centerCrop: Boolean,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Bitmap?>?,
        radiusDp: Int
    ): Target<Bitmap>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        url: String?,
        imageView: ImageView,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        skipFirstFrameLoadGif: Boolean,
        noAnim: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * 加载Gif图片
     */
    fun loadGif(
        url: String?,
        imageView: ImageView,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * 加载Gif图片
     */
    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        noAnim: Boolean,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        noAnim: Boolean,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    /**
     * 加载Gif图片
     */
    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes error: Int,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun loadGif(
        @DrawableRes defaultResId: Int,
        imageView: ImageView,
        @DrawableRes error: Int,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?
    fun preload(
        context: Context,
        data: String,
        width: Int,
        height: Int,
        skipMemoryCache: Boolean,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun preload(
        context: Context,
        data: String,
        width: Int,
        height: Int,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        highPriority: Boolean,
        centerCrop: Boolean,
        transformation: BitmapTransformation?,
        decodeFormat: DecodeFormat?,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun preload(
        context: Context,
        url: String,
        skipMemoryCache: Boolean,
        requestListener: RequestListener<Drawable?>?,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalDownload(
        context: Context,
        url: Any,
        requestListener: RequestListener<Drawable?>?,
        priority: Priority?,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalDownload(
        context: Context,
        data: Any,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalPreload(
        context: Context,
        data: Any,
        requestListener: RequestListener<Drawable?>?,
        priority: Priority?,
        radiusDp: Int
    ): Target<Drawable>?

    fun universalPreload(
        context: Context,
        data: Any,
        radiusDp: Int
    ): Target<Drawable>?

    fun with(context: Context): RequestManager
    /**
     * Takes only a Context and returns Unit, so unlike preload and universalPreload, which each
     * hand back a nullable Target, it gives the caller no result to check. Together with with, it
     * is one of the only two members that take no radiusDp and no request options.
     */
    fun cancelAllPreload(context: Context)
}
