/*
 * Loads network images through Glide, either straight into RecycleImageView widgets or as decoded
 * bitmaps handed to listeners, and keeps a separate app-level memory cache keyed by URL,
 * optionally combined with a width and height. Any load requested off the main thread is reposted
 * to the main thread before its Glide request is built. An Activity context is swapped for the
 * application context, and the load is dropped if that Activity is already destroyed. Each view
 * carries two tags, its pending bitmap target and its load parameters: recycle() clears a view and
 * marks it recycled, and recovery() replays the stored parameters to load it again. Static
 * switches set through updateSwitchs and sizes set through init control recycling and the lazily
 * created pools.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.ImageCache;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.customcache.YYLruBitmapPool;
import com.yy.mobile.imageloader.customcache.YYLruResourceCache;
import com.yy.mobile.imageloader.transform.GlideCircleTransform;
import com.yy.mobile.imageloader.transform.GlideRoundTransform;
import com.yy.mobile.imageloader.transform.YYBitmapTransformation;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /*建议使用ImageLoader，请勿直接使用Glide*/

    public static boolean sDebugSwitch = false;

    private static ExecutorService sExecutor;

    /*bitmap池与资源缓存的默认大小：API 20 以上为 20M，否则为 10M*/
    private static final int MAX_BITMAP_POOL_SIZE = Build.VERSION.SDK_INT > 20 ? 20 * 1024 * 1024 : 10 * 1024 * 1024;
    /**
     * Both defaults are byte counts: 20 * 1024 * 1024 = 20,971,520 on API 21 and above, and
     * 10,485,760 below. The API level is checked once, when the class loads.
     */
    private static final int MAX_RESOURCE_BITMAP_POOL_SIZE = Build.VERSION.SDK_INT > 20 ? 20 * 1024 * 1024 : 10 * 1024 * 1024;

    /**
     * These are the sizes actually used. init can replace them, but only before getBitmapPool or
     * getResourceCache first runs, because each of those builds its object once from whatever
     * value is current at that moment.
     */
    private static int sBitmapPoolSize = MAX_BITMAP_POOL_SIZE;
    private static int sResourceCacheSize = MAX_RESOURCE_BITMAP_POOL_SIZE;
    /**
     * Created on first use by getBitmapPool, getResourceCache and getYYImageCache. Nothing in this
     * class resets them afterwards.
     */
    private static volatile YYLruBitmapPool sBitmapPool = null;
    private static volatile YYLruResourceCache sGlideCache = null;
    private static volatile ImageCache sNormalCache = null; //内存缓存


    /*开关*/
    private static volatile boolean sLoadOrigin = false; //加载原图开关
    /**
     * When false, recycle() does nothing, and recovery() and onImageDrawableUpdated drop the
     * view's stored load parameters instead of keeping them for a later reload.
     */
    private static volatile boolean sRecycleImageViewOn = true;  //recycleimageview的回收机制开关
    /**
     * These two values are only passed on to BigPicRecycler, through updateSwitchs. A multiplier
     * of zero or less is ignored there and the previous value, 5 at start, is kept.
     */
    private static volatile boolean sBigImageAutoRecycle = true; //大图是否自动回收开关
    private static volatile int sBigRecycleSizeMultiplier = 5;    //大图自动回收size缩放系数
    /*开关*/


    private static boolean sResetDrawableToNulling = false;

    /**
     * 所有配置都通过此方法配置
     *
     * @param bitmapPoolSize      bitmap池大小，小于等于0设置无效
     * @param glideResourceCache  glide资源缓存大小，小于等于0设置无效
     */
    public static void init(int bitmapPoolSize, int glideResourceCache) {
        // Sizes of zero or less leave the current value in place. Call this before the pools are
        // first requested, or the new sizes have no effect.
        if (bitmapPoolSize > 0)
            sBitmapPoolSize = bitmapPoolSize;

        if (glideResourceCache > 0)
            sResourceCacheSize = glideResourceCache;

        //必须获取到Application
        if (BasicConfig.getInstance().getAppContext() instanceof Application) {
            // GifHandler and BigPicRecycler receive the same recycler. Its callbacks lead back to
            // this class's private recycle() and recovery(), so they go through the same switch
            // checks. If the app context is not an Application, neither helper is initialised.
            IRecycler recycler = new IRecycler() {
                @Override
                public boolean recycle(RecycleImageView imageView) {
                    return ImageLoader.recycle(imageView);
                }

                @Override
                public boolean recovery(RecycleImageView imageView) {
                    return ImageLoader.recovery(imageView);
                }
            };
            GifHandler.init((Application) BasicConfig.getInstance().getAppContext(), recycler);
            BigPicRecycler.init((Application) BasicConfig.getInstance().getAppContext(), recycler);
        }
    }

    /**
     * 取缓存bitmap的key，带宽高
     *
     * @param url 图片url
     * @return 取缓存bitmap的key
     */
    @Nullable
    private static String getCacheKey(String url, int width, int height) {
        // A null or empty URL is returned unchanged, so callers that reach the cache with it pass
        // a null or empty key.
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        // The key is built from the HTTPS-converted URL, so the http and https forms of one
        // address map to a single entry. A null result from the conversion is returned as the key.
        url = HttpsParser.convertToHttps(url);
        if (url == null) return url;

        // The key layout is "#W<width>#H<height><url>". If the converted URL is U, then width 100
        // and height 200 give "#W100#H200U". The capacity of length + 12 is only a starting size,
        // and longer numbers simply grow the builder.
        final StringBuilder keyBuilder = new StringBuilder(url.length() + 12);
        keyBuilder.append("#W").append(width).append("#H").append(height).append(url);
        return keyBuilder.toString();
    }

    /**
     * 取缓存bitmap的key
     *
     * @param url 图片url
     * @return 取缓存bitmap的key
     */
    @Nullable
    private static String getCacheKey(String url) {
        // The unsized key is the converted URL alone. It can never collide with a sized key,
        // because every sized key starts with "#W".
        if (StringUtils.isEmpty(url)) {
            return url;
        }

        return HttpsParser.convertToHttps(url);
    }

    /**
     * 设置线程池
     *
     * @param executor custom threadpool
     */
    public static void setExecutor(ExecutorService executor) {
        // A null executor is ignored and the previously stored one is kept.
        if (executor != null) {
            sExecutor = executor;
        }
    }

    /**
     * 从内存缓存根据相应url获取bitmap
     *
     * @param url
     * @return null or bitmapdrawble object
     */
    public static BitmapDrawable getBitmapFromCache(String url) {
        return getBitmapFromCache(url, null);
    }

    /**
     * Lookups must use the same ImageConfig as the matching addBitmapToCache call. Only its
     * precision width and height go into the key, so two configs with equal dimensions share one
     * entry.
     */
    public static BitmapDrawable getBitmapFromCache(String url, ImageConfig imageConfig) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }

        if (imageConfig == null) {
            return getYYImageCache().getBitmapFromMemCache(getCacheKey(url));
        } else {
            return getYYImageCache().getBitmapFromMemCache(
                    getCacheKey(url, imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight()));
        }
    }

    /**
     * Built from the application context on first use. trimMemory, clearMemory and the remove
     * methods also go through here, so they create the cache if it does not exist yet.
     */
    private static ImageCache getYYImageCache() {
        if (sNormalCache == null)
            sNormalCache = new ImageCache(BasicConfig.getInstance().getAppContext());
        return sNormalCache;
    }

    /**
     * This small record is stored under the view's data tag by the bitmap path. recovery() reads
     * its url and placeholder back and calls loadBitmap(view, url, placeholder) with them.
     */
    private static ImageBitmapData getImageBitmapData(String url, int placeholderId) {
        ImageBitmapData data = new ImageBitmapData();
        data.url = url;
        data.placeholderId = placeholderId;
        return data;
    }

    /**
     * 添加bitmap进内存缓存
     *
     * @param url
     * @param drawable
     */
    public static boolean addBitmapToCache(String url, BitmapDrawable drawable) {
        return addBitmapToCache(url, drawable, null);
    }

    /**
     * 添加bitmap进内存缓存，传入imageConfig时按宽高区分缓存
     *
     * @param url
     * @param drawable
     */
    public static boolean addBitmapToCache(String url, BitmapDrawable drawable, ImageConfig imageConfig) {

        // Returns false only for an empty URL. For any other URL it returns true, whatever the
        // cache then does with the drawable, a null drawable included.
        if (StringUtils.isEmpty(url))
            return false;

        if (imageConfig == null) {
            getYYImageCache().addBitmapToCache(getCacheKey(url), drawable);
        } else {
            getYYImageCache().addBitmapToCache(
                    getCacheKey(url, imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight()), drawable);
        }

        return true;
    }


    /**
     * 需要网络加载图片，默认不跳过缓存
     *
     * @param url
     * @param listener 图片解码完成回调接口
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadListener listener) {
        // Uses the default limits, which are 85% of the full-image config size, and reads from and
        // writes to both of Glide's caches.
        loadBitmap(context, url, listener, getDefaultMaxWidth(), getDefaultMaxHeight(), false);
    }

    /**
     * 取消该控件上旧的网络请求
     *
     * @param uiIv
     */
    private static void clearHeadRequest(RecycleImageView uiIv) {
        // The tag holds the SimpleTarget stored by loadBitmapInner. Clearing it through Glide
        // cancels a request still in flight, so a late result for an older URL cannot reach the
        // listener after a new load has started for this view.
        if (uiIv != null) {

            Object requestHead = uiIv.getTag(R.id.yy_glide_target_id);
            if (requestHead instanceof Target) {
                Target basicTarger = (Target) requestHead;
                // 取消旧数据网络请求，防止图片闪烁
                Glide.with(uiIv).clear(basicTarger);
            }
            // The tag is reset even when it held no Target, so it never keeps a finished target
            // alive.
            uiIv.setTag(R.id.yy_glide_target_id, null);
        }
    }

    /**
     * Forwards with no transformations. The cast picks the varargs overload with a null array
     * instead of creating an empty one.
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadListener listener, int maxWidth, int maxHeight, boolean skipCache) {
        loadBitmap(context, url, listener, maxWidth, maxHeight, skipCache, (YYBitmapTransformation[]) null);
    }

    /**
     * 可自行设置bitmap的大小
     *
     * @param context
     * @param url
     * @param listener          图片解码完成回调接口
     * @param skipCache         跳过磁盘缓存 ,跳过内存缓存
     * @param transformations   自定义实现图形变换,比如黑白化处理
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadListener listener, int maxWidth, int maxHeight, boolean skipCache, YYBitmapTransformation... transformations) {
        // A null or empty URL returns at once, and the listener is never called.
        if (StringUtils.isNullOrEmpty(url))
            return;


        // Glide requests here are started on the main thread only. Calls from other threads copy
        // their arguments into final locals and post an idle runnable, so the load begins later,
        // once the main thread is idle.
        if (!YYTaskExecutor.isMainThread()) {
            final String _url = url;
            final int _maxWidth = maxWidth;
            final int _maxHeight = maxHeight;
            final boolean _skipCache = skipCache;
            final BitmapLoadListener _listener = listener;
            final Context _context = context;
            final YYBitmapTransformation[] _transformations = transformations;
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    // The single skipCache flag is passed twice, so it turns off the memory cache
                    // and the disk cache together.
                    loadBitmapInner(_context, null, _url, _listener, _maxWidth, _maxHeight, _skipCache, _skipCache, _transformations);
                }
            });
        } else {
            loadBitmapInner(context, null, url, listener, maxWidth, maxHeight, skipCache, skipCache, transformations);
        }
    }

    /**
     * @param imageView     需要加载图片的recycleImageView
     * @param url           需要网络加载图片
     * @param listener      图片解码完成回调接口
     * @param skipMemCache  跳过内存缓存
     * @param skipDiskCache 跳过磁盘缓存
     */
    private static void loadBitmap(RecycleImageView imageView, String url, final BitmapLoadListener listener, int maxWidth, int maxHeight, boolean skipMemCache, boolean skipDiskCache, YYBitmapTransformation... transformations) {

        // This overload requires a non-null imageView, because both branches call getContext() on
        // it. Its only caller checks for null first.
        if (StringUtils.isNullOrEmpty(url))
            return;

        if (!YYTaskExecutor.isMainThread()) {
            final String _url = url;
            final int _maxWidth = maxWidth;
            final int _maxHeight = maxHeight;
            final BitmapLoadListener _listener = listener;
            final boolean _skipMemCache = skipMemCache;
            final boolean _skipDiskCache = skipDiskCache;
            final RecycleImageView _imageView = imageView;
            final YYBitmapTransformation[] _transformations = transformations;
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadBitmapInner(_imageView.getContext(), _imageView, _url, _listener, _maxWidth, _maxHeight, _skipMemCache, _skipDiskCache, _transformations);
                }
            });
        } else {
            loadBitmapInner(imageView.getContext(), imageView, url, listener, maxWidth, maxHeight, skipMemCache, skipDiskCache, transformations);
        }
    }

    /**
     * @param context
     * @param view
     * @param maxWidth
     * @param maxHeight
     * @param listener
     * @param skipMemCache
     * @param skipDiskCache
     * @param transformations
     */
    private static void loadBitmapInner(Context context, RecycleImageView view, String realUrl, final BitmapLoadListener listener, final int maxWidth, final int maxHeight, boolean skipMemCache, boolean skipDiskCache, YYBitmapTransformation... transformations) {
        // The view's own context takes priority over the one passed in.
        if (view != null && view.getContext() != null)
            context = view.getContext();

        // An Activity context is replaced with the application context, so the request goes to
        // Glide's application-level manager. On API 17 and above, a destroyed Activity ends the
        // load with no callback. Below 17, isDestroyed does not exist, so the swap always happens.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
                context = BasicConfig.getInstance().getAppContext();
            } else {
                return;
            }
        }

        // A null context, for example from a caller with no view, also ends silently. The listener
        // is not called.
        if (context == null) {
            return;
        }

        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch)
            MLog.info(TAG, "url:" + realUrl);

        // Cancels any earlier bitmap target on this view before a new one is tagged. With a null
        // view this does nothing.
        clearHeadRequest(view);

        // Only positive sizes or SIZE_ORIGINAL are accepted. For example, maxWidth 0 or -5 becomes
        // SIZE_ORIGINAL, so that side is decoded at full size.
        int sWidth = isValidDimension(maxWidth) ? maxWidth : Target.SIZE_ORIGINAL;// 无效宽度时按原图大小加载
        int sHeight = isValidDimension(maxHeight) ? maxHeight : Target.SIZE_ORIGINAL;// 无效高度时按原图大小加载
        // The weak reference keeps the target from holding the view alive. When no view is given,
        // get() simply returns null inside the callbacks.
        final WeakReference<RecycleImageView> weakReference = new WeakReference(view);

        // Each callback clears the view's target tag first, so a later clearHeadRequest finds no
        // finished target to cancel.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(sWidth, sHeight) {

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

                final ImageView imageView = weakReference.get();
                if (imageView != null) {
                    imageView.setTag(R.id.yy_glide_target_id, null);
                }

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                final ImageView imageView = weakReference.get();
                if (imageView != null) {
                    imageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (listener != null) {
                    // The listener receives a generic exception. Glide's own failure cause is not
                    // passed on.
                    listener.onLoadFailed(new Exception("onLoadFailed"));
                }
                MLog.error(TAG, "loadBitmap error:" + realUrl);
            }

            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {

                final ImageView imageView = weakReference.get();
                if (imageView != null) {
                    imageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
                // The size check runs after the listener has received the bitmap. It only logs,
                // and only in debuggable builds.
                checkBitmapSize(resource, realUrl);

            }
        };


        // The target is tagged before into(), so that a load started later on the same view can
        // cancel this one through clearHeadRequest.
        if (view != null)
            view.setTag(R.id.yy_glide_target_id, simpleTarget);

        RequestOptions options = new RequestOptions();
        RequestManager requestManager = Glide.with(context);
        // Caller transformations are chained in array order into one MultiTransformation. A null
        // or empty array applies none.
        if (transformations != null && transformations.length > 0) {
            options.transform(new MultiTransformation<Bitmap>(transformations));
        }
        // RESOURCE stores the decoded and transformed result on disk, while NONE writes nothing
        // there. Skipping the memory cache only affects Glide's cache, not the app's ImageCache.
        options.diskCacheStrategy(skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                .skipMemoryCache(skipMemCache);
        // The request goes into the SimpleTarget, not into the view, so Glide never sets the image
        // itself. What happens with the bitmap is up to the listener.
        requestManager.asBitmap()
                .apply(options)
                .load(realUrl)
                .into(simpleTarget);

    }

    public static boolean isGif(String url) {
        return isGifUrl(url);
    }

    public static boolean isJpg(String url) {
        // Only a literal ".jpg" ending matches. For example, "a.jpg?x=1" and "a.JPG" both return
        // false.
        return url != null && url.endsWith(".jpg");
    }

    public static boolean isPng(String url) {
        return url != null && url.endsWith(".png");
    }


    /**
     * 功能描述:解析bitmap
     *
     * @param context          context
     * @param url              给定的图片url
     * @param listener         解析成功后回调
     * @param maxWidth         回调bitmap的最大宽度
     * @param maxHeight        回调bitmap的最大高度
     */
    public static void loadBitmap(Context context, String url, final BitmapLoadListener listener, int maxWidth, int maxHeight) {
        loadBitmap(context, url, listener, maxWidth, maxHeight, false);
    }

    /**
     * @param view
     * @param url
     * @param placeResId 解析中图片
     * @desc 设置bitmap到recycleimageview
     */
    public static void loadBitmap(RecycleImageView view, String url, int placeResId) {
        if (url == null || view == null)
            return;
        // SIZE_ORIGINAL on both sides means the bitmap is decoded at full size.
        loadBitmap(view, url, placeResId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * @param view
     * @param url
     * @param placeResId 解析中图片
     * @desc 设置bitmap到recycleimageview，跳过内存缓存
     * maxWidth         回调bitmap的最大宽度
     * maxHeight        回调bitmap的最大高度
     */
    public static void loadBitmap(RecycleImageView view, String url, final int placeResId, int maxWidth, int maxHeight) {
        if (url == null || view == null)
            return;

        // The app-cache lookup uses the unsized key, so every maxWidth and maxHeight for one URL
        // shares a single entry. On a hit, the pending request is cancelled, the cached drawable
        // is shown, and no network load starts.
        BitmapDrawable bitmapDrawable = getBitmapFromCache(url);
        if (bitmapDrawable != null) {
            clearHeadRequest(view);
            view.setImageDrawable(bitmapDrawable);
            view.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
            return;
        }

        //设置临时资源
        view.setImageResource(placeResId);

        // The placeholder resource is already shown above, and the real image replaces it when the
        // callback below runs.
        final WeakReference<RecycleImageView> viewRef = new WeakReference(view);
        //设置真实网络图片
        final String realUrl = url;
        // The data tag is set before the request starts, so recycle() can see the URL even while
        // the load is still running.
        view.setTag(R.id.yy_image_data_id, getImageBitmapData(realUrl, placeResId));

        // The arguments true, false skip Glide's memory cache but keep its disk cache. The bitmap
        // then goes into the app cache under the same unsized key that is checked above, so the
        // next call for this URL returns early.
        loadBitmap(view, url, new BitmapLoadListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
                    // The drawable is cached even if the view is gone by now, so a later bind of
                    // the same URL can still reuse it.
                    ImageLoader.addBitmapToCache(realUrl, bitmapDrawable);
                    RecycleImageView view = viewRef.get();
                    // A newer bitmap load on this view clears this target first, so this callback
                    // does not overwrite the image from a newer URL.
                    if (view != null) {
                        view.setImageDrawable(bitmapDrawable);
                        view.setTag(R.id.yy_image_data_id, getImageBitmapData(realUrl, placeResId));
                    }
                }
            }

            // On failure nothing is done, and the placeholder resource stays on the view.
            @Override
            public void onLoadFailed(Exception exception) {
            }
        }, maxWidth, maxHeight, true, false);
    }

    public static void trimMemory(int level) {
        // Glide is trimmed only when an app context exists. The app's own cache is trimmed in
        // every case.
        if (BasicConfig.getInstance().getAppContext() != null) {
            Glide.get(BasicConfig.getInstance().getAppContext()).trimMemory(level);
        }

        // 清理App自己的半份图片内存缓存
        getYYImageCache().cleanHalfMemCache();
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemory() {
        if (BasicConfig.getInstance().getAppContext() != null) {
            Glide.get(BasicConfig.getInstance().getAppContext()).clearMemory();
        }

        // 清理App自己的所有图片内存缓存
        getYYImageCache().cleanMemCache();
    }

    public static void clearDiskCache() {
        // Glide's disk cache must be cleared off the main thread, so the work is handed to the
        // task executor and this method returns at once.
        YYTaskExecutor.execute(() -> Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache());
    }

    /**
     * @param url
     * @param view
     * @param imageConfig
     */
    @Deprecated()
    public static void loadImage(String url, RecycleImageView view, ImageConfig imageConfig, int res_err_id) {
        // The error resource also serves as the placeholder.
        loadImage(url, view, imageConfig, res_err_id, res_err_id);
    }

    @Deprecated()
    public static void loadImage(String url, RecycleImageView view, ImageConfig imageConfig, int res_err_id, int res_ph_id) {
        loadImage(url, view, imageConfig, res_err_id, res_ph_id, null, null, null);
    }

    /**
     * @param url
     * @param view        RecycleImageView
     * @param resErrId    错误图片id
     * @param resHolderId 预设图片id
     */
    private static void loadImage(final String url, RecycleImageView view, ImageConfig imageConfig, int resErrId, int resHolderId, Cache respCache, ResponseListener<Bitmap> listener, ResponseErrorListener errorListener) {
        if (view == null || imageConfig == null)
            return;

        // When sLoadOrigin is false, the image goes through the Glide-managed path with resErrId
        // as both placeholder and error image. When it is true, the image goes through the
        // app-cached full-size bitmap path.
        if (!sLoadOrigin) {
            loadImage(view, url, resErrId);
        } else {
            loadBitmap(view, url, resErrId);
        }

    }

    /**
     * @param url
     * @param view        RecycleImageView
     * @param configW     按照设计的宽
     * @param configH     按照设计的高
     * @param placeHolder 预设置图片
     */
    @Deprecated()
    public static void loadImage(String url, RecycleImageView view, int configW, int configH, int placeHolder) {
        loadImage(url, view, configW, configH, placeHolder, placeHolder);
    }

    /**
     * @param url
     * @param view        RecycleImageView
     * @param configW     按照设计的宽
     * @param configH     按照设计的高
     * @param errorHolder 错误显示图
     * @param placeHolder 预设置图片
     */
    @Deprecated()
    public static void loadImage(String url, RecycleImageView view, int configW, int configH, int errorHolder, int placeHolder) {
        // The design width and height are wrapped in an ImageConfig and passed down the
        // ImageConfig overloads.
        ImageConfig imageConfig = new ImageConfig(configW, configH);
        loadImage(url, view, imageConfig, errorHolder, placeHolder);
    }

    public static void loadImage(RecycleImageView view, int resId) {
        loadImage(view, null, resId);
    }

    public static void loadImage(RecycleImageView view, String url) {
        // An id of -1 means no resource. loadImageInner skips the placeholder or error option
        // whenever the id is -1.
        loadImage(view, url, -1);
    }

    /**
     * @param view
     * @param url
     * @param placeResId 默认图片，同时作为错误图片
     */
    public static void loadImage(RecycleImageView view, String url, int placeResId) {
        loadImage(view, url, placeResId, placeResId);
    }

    public static void loadImage(RecycleImageView view, String url, Drawable placeholderDrawable) {
        // A multiplier of -1 is not positive, so the ImageData default is kept.
        loadImage(view, url, -1, -1, placeholderDrawable, null, -1, null);
    }

    public static void loadImage(RecycleImageView view, String url, Drawable placeholderDrawable, Drawable errorDrawable, ImageLoadListener listener) {
        loadImage(view, url, -1, -1, placeholderDrawable, errorDrawable, -1, listener);
    }

    public static void loadImage(RecycleImageView view, String url, int placeResId, int errorId) {
        loadImage(view, url, placeResId, errorId, null);
    }

    public static void loadImage(RecycleImageView view, String url, int placeResId, int errorId, ImageLoadListener listener) {
        loadImage(view, url, placeResId, errorId, null, null, -1, listener);
    }

    private static void loadImage(RecycleImageView view, String url, int placeResId, int errorId, Drawable placeholderDrawable, Drawable errorDrawable, float sizeMultiplier, ImageLoadListener listener) {
        if (view == null || view.getContext() == null)
            return;

        // If the view already carries an ImageData from an earlier load, that object is reused and
        // stays the view's tag. reset() wipes options such as circle, override size and
        // transformations, so this path loads without them.
        Object tag = view.getTag(R.id.yy_image_data_id);
        if (tag instanceof ImageData) {
            ImageData imageData = (ImageData) tag;
            imageData.reset();
            imageData.url = url;
            imageData.placeholderId = placeResId;
            imageData.errorId = errorId;
            // Only a positive multiplier replaces the default that reset() has just restored.
            if (sizeMultiplier > 0)
                imageData.sizeMultiplier = sizeMultiplier;

            imageData.placeholderDrawable = placeholderDrawable;
            imageData.errorDrawable = errorDrawable;
            imageData.listener = listener;

            loadImage(view, imageData);
        } else {
            // With no ImageData tag, for example a fresh view or one tagged with ImageBitmapData
            // by the bitmap path, a new ImageData is built. loadImageInner tags it on the view, so
            // the next call takes the reuse branch.
            Builder builder = Builder.obtain(view, url, placeResId);
            if (sizeMultiplier > 0)
                builder.setSizeMultiplier(sizeMultiplier);
            builder.error(errorId)
                    .setPlaceholderDrawable(placeholderDrawable)
                    .setErrorDrawable(errorDrawable)
                    .setListener(listener)
                    .load();
        }
    }

    /**
     * @param imageView RecycleImageView
     * @param imageData 加载参数
     */
    public static void loadImage(RecycleImageView imageView, ImageData imageData) {
        if (imageData == null || imageView == null)
            return;

        // The same main-thread rule applies as for bitmaps. The runnable holds the ImageData
        // object itself, so any changes made to it before the posted run takes effect are used.
        if (!YYTaskExecutor.isMainThread()) {
            // The lambda captures imageView and imageData directly. This is allowed because both
            // parameters are never reassigned.
            YYTaskExecutor.postIdleRunnableToMainThread(() -> loadImageInner(imageView, imageData));
        } else {
            loadImageInner(imageView, imageData);
        }
    }

    private static boolean isGifUrl(final String url) {
        if (StringUtils.isEmpty(url))
            return false;
        // The match is on plain substrings. "a.gif" and "a.gif?imageview..." count as GIF, but
        // "a.gif?v=1" does not.
        return url.endsWith(".gif") || url.contains(".gif?imageview");
    }

    private static boolean isWebPUrl(final String url) {
        if (StringUtils.isEmpty(url))
            return false;
        return url.endsWith(".webp") || url.contains(".webp?imageview");
    }

    private static int getDefaultMaxWidth() {
        // The result is 85% of the full-config width, with the fraction dropped. For example, a
        // width of 1080 gives 918. A result of zero or less falls back to SIZE_ORIGINAL.
        int size = ((int) (ImageConfig.fullImageConfig().getImagePrecision().getWidth() * 0.85f));
        return size > 0 ? size : Target.SIZE_ORIGINAL;
    }

    private static int getDefaultMaxHeight() {
        int size = ((int) (ImageConfig.fullImageConfig().getImagePrecision().getHeight() * 0.85f));
        return size > 0 ? size : Target.SIZE_ORIGINAL;
    }

    private static float getSizeMultiplierDefault() {
        // Devices with phoneType 0 decode at 0.85 of the target size, and all others at full size.
        // This default is used whenever no explicit size is set.
        return BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1.0f;
    }

    private static void checkBitmapSize(Bitmap bitmap, String url) {
        if (url == null || bitmap == null) return;
        if (BasicConfig.getInstance().isDebuggable()) {
            // getByteCount is the bitmap's pixel memory in bytes. A 1000x1000 ARGB_8888 bitmap has
            // 4,000,000.
            int memSize = bitmap.getByteCount();
            // Because the byte count is doubled, the thresholds are in effect 1.5M, 1M and 0.5M of
            // real bytes. For example, 4,000,000 * 2 = 8,000,000 is more than 3,145,728, so that
            // bitmap logs the "over 3M" warning. The lower two warnings also need sDebugSwitch.
            if (memSize * 2 > 1024 * 1024 * 3) {
                MLog.info("ImageLoader", "bitmap is over 3M, please check! url:" + url);
            } else if (sDebugSwitch) {
                if (memSize * 2 > 1024 * 1024 * 2) {
                    MLog.info("ImageLoader", "bitmap is over 2M, please check! url:" + url);
                } else if (sDebugSwitch && memSize * 2 > 1024 * 1024) {
                    MLog.info("ImageLoader", "bitmap is over 1M, please check! url:" + url);
                }
            }
        }
    }

    /**
     * Builds and starts the Glide request for one ImageData. It must run on the main thread, and
     * loadImage guarantees this.
     */
    private static void loadImageInner(RecycleImageView imageView, ImageData imageData) {
        //空字符串的url按null处理
        if (imageData.url != null && imageData.url.length() == 0) {
            // The null is written back into imageData, so recovery() later sees an empty URL and
            // does not reload.
            imageData.url = null;
        }

        //如果用户不设置对应宽高，我们自动设置图片的宽高
        if (!isValidDimensions(imageData.width, imageData.heigth)) {
            // If no valid size was set, the layout size is used, but only when both sides are
            // positive. MATCH_PARENT and WRAP_CONTENT are negative, so those views fall through to
            // the size multiplier. The size written here stays in imageData for later reloads.
            if (imageView.getLayoutParams() != null &&
                    imageView.getLayoutParams().width > 0 &&
                    imageView.getLayoutParams().height > 0) {
                // For example, a 200x120 layout with no override means the request is sized
                // 200x120 and the multiplier is not used.
                imageData.width = imageView.getLayoutParams().width;
                imageData.heigth = imageView.getLayoutParams().height;
            }
        }

        //Activity 已销毁则放弃加载，否则改用 ApplicationContext
        Context context = imageView.getContext();
        // This follows the same Activity rule as loadBitmapInner. A destroyed Activity ends the
        // load before any tag is changed.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed()) {
                context = BasicConfig.getInstance().getAppContext();
            } else {
                return;
            }
        }

        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && imageData.url != null)
            MLog.info(TAG, "url:" + imageData.url);

        // Cancels a bitmap-path target still tagged on this view. Glide's into(view) below
        // separately replaces any earlier Glide request on the same view.
        clearHeadRequest(imageView);
        //网络图片升级https
        String url = HttpsParser.convertToHttps(imageData.url);
        // imageData keeps the original URL, while the converted form is used only for the request
        // and for log messages.
        final ImageLoadListener listener = imageData.listener;

        // context here is the application context whenever the view belonged to an Activity, so
        // the request is not tied to that Activity's lifecycle.
        RequestManager requestManager = Glide.with(context);
        RequestOptions requestOptions = new RequestOptions();
        // The builder made here loads the default drawable type. The GIF/WebP branch keeps it, and
        // the other branch replaces it with a bitmap builder.
        RequestBuilder requestBuilder = requestManager.load(url);

        // The choice is made only by URL extension. .webp and .gif URLs take this branch, and
        // everything else takes the bitmap branch.
        if (isWebPUrl(imageData.url) || isGifUrl(imageData.url)) {
            requestManager.asGif();
            requestOptions.diskCacheStrategy(imageData.skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE);
            // A placeholder drawable wins over a resource id. An id of -1 with no drawable means
            // no placeholder at all.
            if (imageData.placeholderDrawable != null) {
                requestOptions.placeholder(imageData.placeholderDrawable);
            } else if (imageData.placeholderId != -1) {
                requestOptions.placeholder(imageData.placeholderId);
            }
            if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("GifHandler", "load gif:" + imageView.toString() + " url:" + (url == null ? "" : url));
            }
            if (imageData.errorDrawable != null) {
                requestOptions.error(imageData.errorDrawable);
            } else if (imageData.errorId != -1) {
                requestOptions.error(imageData.errorId);
            }
            // Explicit transformations take priority over the circle and round flags, and circle
            // takes priority over round.
            if (imageData.transformations != null && imageData.transformations.length > 0) {
                requestOptions.transform(new MultiTransformation<Bitmap>(imageData.transformations));
            } else {
                // GIF圆形和圆角显示
                if (imageData.circle) {
                    // Circle and round apply only when no explicit transformations were given.
                    requestOptions.transform(new GlideCircleTransform());
                } else if (imageData.round) {
                    requestOptions.transform(new GlideRoundTransform());
                }
            }

            // With a valid size, the decode is fixed to it. Otherwise sizeMultiplier scales the
            // size Glide measures from the view. For example, a 400x400 view at 0.85 decodes at
            // about 340x340.
            if (isValidDimensions(imageData.width, imageData.heigth)) {
                requestOptions.override(imageData.width, imageData.heigth);
            } else {
                requestOptions.sizeMultiplier(imageData.sizeMultiplier);
            }
            if (imageData.skipMemCache) {
                requestOptions.skipMemoryCache(true);
            }

            // Animations are always off on this branch. The bitmap branch turns them off only for
            // phoneType 0.
            requestOptions.dontAnimate();
            // The listener is attached only when the caller gave one or the build is debuggable,
            // because debug builds need it for error logs and size checks.
            if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        MLog.error(TAG, "loadImage error:" + (url == null ? "" : url) + (e != null ? e.toString() : ""));
                        // Returning false lets Glide go on with its default handling, so the error
                        // drawable still appears on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            // The second argument is the negation of Glide's isFirstResource flag,
                            // not a value derived from the DataSource.
                            listener.onResourceReady(resource, !isFirstResource);
                        }
                        if (resource instanceof Drawable) {
                            // For GIFs the size check measures the first frame, through
                            // getBitmapFromCustomDrawable.
                            checkBitmapSize(getBitmapFromCustomDrawable((Drawable) resource), url);
                        } else if (resource instanceof Bitmap) {
                            checkBitmapSize((Bitmap) resource, url);
                        }
                        return false;
                    }
                });
            }
            // into(view) hands the view to Glide, which sets the placeholder, the result or the
            // error drawable on it.
            requestBuilder.apply(requestOptions)
                    .into(imageView);
        } else {
            // The builder is replaced with a bitmap-typed one, so the listener attached below and
            // the options applied belong to this request.
            requestBuilder = requestManager.asBitmap().load(url);
            requestOptions.diskCacheStrategy(imageData.skipDiskCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE);
            if (imageData.placeholderDrawable != null) {
                requestOptions.placeholder(imageData.placeholderDrawable);
            } else if (imageData.placeholderId != -1) {
                requestOptions.placeholder(imageData.placeholderId);
            }

            if (imageData.errorDrawable != null) {
                requestOptions.error(imageData.errorDrawable);
            } else if (imageData.errorId != -1) {
                requestOptions.error(imageData.errorId);
            }

            // An explicit or layout-derived size fixes the decode size. Otherwise the multiplier
            // scales the measured view size.
            if (imageData.width != -1 &&
                    imageData.heigth != -1) {
                requestOptions.override(imageData.width, imageData.heigth);
            } else {
                requestOptions.sizeMultiplier(imageData.sizeMultiplier);
            }

            //设置转换器
            if (imageData.transformations != null && imageData.transformations.length > 0) {
                // Explicit transformations take priority here, just as in the GIF branch, with
                // circle before round when none are given.
                requestOptions.transform(new MultiTransformation<Bitmap>(imageData.transformations));
            } else {
                if (imageData.circle) {
                    requestOptions.transform(new GlideCircleTransform());
                } else if (imageData.round) {
                    requestOptions.transform(new GlideRoundTransform());
                }
            }
            // Only phoneType 0 calls dontAnimate on this branch. Other devices keep Glide's
            // default behaviour.
            if (BasicConfig.getInstance().phoneType == 0)
                requestOptions.dontAnimate();
            if (imageData.skipMemCache) {
                requestOptions.skipMemoryCache(true);
            }
            // The callbacks are the same as in the GIF branch. Returning false leaves it to Glide
            // to set the result or the error image on the view.
            if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        MLog.error(TAG, "loadImage error:" + (url == null ? "" : url) + (e != null ? e.toString() : ""));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, !isFirstResource);
                        }
                        if (resource instanceof Drawable) {
                            checkBitmapSize(getBitmapFromCustomDrawable((Drawable) resource), url);
                        } else if (resource instanceof Bitmap) {
                            checkBitmapSize((Bitmap) resource, url);
                        }
                        return false;
                    }
                });
            }
            // into(view) is given a bitmap request, so Glide shows the decoded bitmap on the view.
            requestBuilder.apply(requestOptions)
                    .into(imageView);
        }


        // This ImageData becomes the view's data tag. recycle() and recovery() read it, and the
        // next loadImage(view, url, ...) call reuses it.
        imageView.setTag(R.id.yy_image_data_id, imageData);
    }

    /**
     * Returns the first frame for a GifDrawable and the bitmap for a BitmapDrawable. Any other
     * drawable, or null, gives null, and checkBitmapSize then returns early.
     */
    public static Bitmap getBitmapFromCustomDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                return ((GifDrawable) drawable).getFirstFrame();
            } else if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }


    /**
     * recyle RecycleImageView
     *
     * @param view RecycleImageView
     */
    public static void clear(RecycleImageView view) {
        // Cancels the view's Glide request. The tags are untouched and yy_recycled is not set, so
        // recovery() will not reload this view.
        Glide.with(view).clear(view);
    }

    /**
     * pause glide request, use when list sliding
     */
    public static void pauseRequests() {
        // The loaders here switch Activity contexts to the application context, so their requests
        // belong to the application-level manager that this call pauses.
        Glide.with(BasicConfig.getInstance().getAppContext()).pauseRequests();
    }

    /**
     * resume glide request, use when list sliding end
     */
    public static void resumeRequests() {
        Glide.with(BasicConfig.getInstance().getAppContext()).resumeRequests();
    }

    /**
     * @param view RecycleImageView
     */
    public static void onAttachedFromWindow(RecycleImageView view) {
        // Reloads the view only if recycle() marked it earlier. Otherwise it just applies the
        // switch rules in recovery().
        ImageLoader.recovery(view);
    }

    public static void onDetachedFromWindow(RecycleImageView view) {
        // Releases the view's image when it leaves the window, provided recycling is on and the
        // view has a load tag with a URL.
        ImageLoader.recycle(view);
    }

    /**
     * Called whenever the view's drawable changes. GifHandler is told first, whatever the switches
     * say.
     */
    public static void onImageDrawableUpdated(RecycleImageView view, Drawable drawable) {
        GifHandler.onImageDrawableUpdated(view, drawable);

        // A null drawable set by recycle() itself must keep the data tag, or recovery() would have
        // nothing to reload.
        if (sResetDrawableToNulling && drawable == null)
            return;

        // When recycling is on, only a null drawable set by some other code clears the data tag
        // and the recycled flag, so a view cleared by its owner is not reloaded when it is
        // attached again.
        if (sRecycleImageViewOn) {
            if (drawable == null) {
                view.setTag(R.id.yy_image_data_id, null);
                view.setTag(R.id.yy_recycled, false);
            }
        } else {
            // When recycling is off, every drawable update drops the stored parameters and the
            // recycled flag.
            view.setTag(R.id.yy_image_data_id, null);
            view.setTag(R.id.yy_recycled, false);
        }
    }

    /**
     * Frees a view's image but keeps its load tag, so recovery() can reload it later. Returns true
     * only when the view was actually cleared.
     */
    private static boolean recycle(RecycleImageView view) {
        if (view == null || !sRecycleImageViewOn)
            return false;
        // Both tag types are accepted, because the Glide path and the app-cached bitmap path each
        // store their own record.
        Object tagDataObject = view.getTag(R.id.yy_image_data_id);
        String url;
        if (tagDataObject instanceof ImageData) {
            url = ((ImageData) tagDataObject).url;
        } else if (tagDataObject instanceof ImageBitmapData) {
            url = ((ImageBitmapData) tagDataObject).url;
        } else
            return false;

        // A view with no URL has nothing to reload, so it is left as it is.
        if (StringUtils.isNullOrEmpty(url))
            return false;

        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "RecycleImageView recycle url:" + url);
        }
        // This flag is raised only while this method sets the view's drawable to null, so that
        // onImageDrawableUpdated can tell that null apart from a caller clearing the image. Every
        // exit below lowers it again.
        sResetDrawableToNulling = true;


        // Glide does not start or clear requests for a destroyed Activity, so such views are left
        // untouched and reported as not recycled.
        if (view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                sResetDrawableToNulling = false;
                return false;
            }
        }

        // The request is cleared before the drawable is set to null, so Glide cannot put a late
        // result back onto a view that counts as recycled.
        Glide.with(view).clear(view);
        view.setImageDrawable(null);
        view.setTag(R.id.yy_recycled, true);
        // Lowering the flag here means a later null drawable from other code clears the tags
        // again, as usual.
        sResetDrawableToNulling = false;
        return true;
    }

    /**
     * Reloads a view that recycle() cleared, using its stored tag. Returns true only when a load
     * was started.
     */
    private static boolean recovery(RecycleImageView view) {
        if (view == null)
            return false;
        Object recycleTag = view.getTag(R.id.yy_recycled);
        // Only a Boolean true tag counts as recycled. A missing tag or false means there is
        // nothing to restore.
        if (!(recycleTag instanceof Boolean) || !(boolean) recycleTag) {
            //未被回收，不需要恢复
            if (!sRecycleImageViewOn) {
                view.setTag(R.id.yy_image_data_id, null);
            }
            return false;
        }

        // Without an ImageData or ImageBitmapData tag, no load parameters are available, so the
        // method returns without clearing the recycled flag.
        Object tagDataObject = view.getTag(R.id.yy_image_data_id);
        boolean isImageData = tagDataObject instanceof ImageData;
        if (!isImageData && !(tagDataObject instanceof ImageBitmapData))
            return false;

        String url;
        if (isImageData) {
            url = ((ImageData) tagDataObject).url;
        } else {
            url = ((ImageBitmapData) tagDataObject).url;
        }

        // An empty URL cannot be reloaded, so the flag stays set and, when recycling is off, the
        // tag is dropped.
        if (StringUtils.isNullOrEmpty(url)) {
            if (!sRecycleImageViewOn) {
                view.setTag(R.id.yy_image_data_id, null);
            }
            return false;
        }

        if (BasicConfig.getInstance().isDebuggable() && sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "RecycleImageView recovery url:" + url);
        }
        // ImageData is replayed exactly as stored, with its size, shape and listener.
        // ImageBitmapData goes through loadBitmap, which tries the app cache first.
        if (isImageData) {
            loadImage(view, (ImageData) tagDataObject);
        } else {
            // The three-argument loadBitmap loads at full size, so a cached entry under the plain
            // URL key is reused when one is present.
            loadBitmap(view, url, ((ImageBitmapData) tagDataObject).placeholderId);
        }

        // The flag is cleared right away, even though the load it started may have been posted to
        // run later on the main thread.
        view.setTag(R.id.yy_recycled, false);
        //及时释放数据
        if (!sRecycleImageViewOn) {
            // Without recycling, the parameters are not needed after this reload, so the tag is
            // released.
            view.setTag(R.id.yy_image_data_id, null);
        }
        return true;
    }


    /**
     * init the recycle switchs
     *
     * @param loadOrigin              load origin image switch
     * @param recycleImageViewOn      recycle imageView switch
     * @param bigImageAutoRecycleOn   a big image auto recycle switch
     * @param bigRecycleSizeMultiplier a big image auto recycle size multiplier
     */
    public static void updateSwitchs(boolean loadOrigin, boolean recycleImageViewOn, boolean bigImageAutoRecycleOn, int bigRecycleSizeMultiplier) {
        // sLoadOrigin is read only by the ImageConfig loadImage path. The view switch takes effect
        // on the next recycle() or recovery().
        sLoadOrigin = loadOrigin;
        sRecycleImageViewOn = recycleImageViewOn;
        sBigImageAutoRecycle = bigImageAutoRecycleOn;
        // Zero or negative multipliers keep the previous value. For example, passing 0 leaves 5 in
        // place at start.
        if (bigRecycleSizeMultiplier > 0)
            sBigRecycleSizeMultiplier = bigRecycleSizeMultiplier;
        // BigPicRecycler is given the resulting values, not the raw arguments.
        BigPicRecycler.updateParams(sBigImageAutoRecycle, sBigRecycleSizeMultiplier);
    }

    /**
     * Zero and every negative number other than SIZE_ORIGINAL count as invalid. So -1, the
     * ImageData default, is invalid.
     */
    private static boolean isValidDimension(int dimension) {
        return dimension > 0 || dimension == Target.SIZE_ORIGINAL;
    }

    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }

    /**
     * 预加载bitmap到内存，尺寸为imageConfig尺寸的2倍
     *
     * @param url          原图地址
     * @param imageConfig  设置尺寸
     * @param resPlaceHold 默认占位图id
     */
    public static void preloadBitmap(final String url, final ImageConfig imageConfig, int resPlaceHold) {
        // With a config, the limits are twice its size, so 100x150 becomes 200x300. Without one,
        // -1 on both sides makes the next overload fall back to the defaults.
        int maxWidth = -1;
        int maxHeight = -1;
        if (imageConfig != null) {
            maxWidth = imageConfig.getImagePrecision().getWidth() * 2;
            maxHeight = imageConfig.getImagePrecision().getHeight() * 2;
        }
        preloadBitmap(url, imageConfig, resPlaceHold, maxWidth, maxHeight);
    }

    /**
     * this method will cache the placeholder,and will cache the bitmap came from http-server every time download finished
     * the bitmap will be cached to YYCache,use LRU algorithm
     *
     * @param url          the bitmap url which will be cached to YYCache
     * @param imageConfig  the full image size
     * @param resPlaceHold the place holder u want to set
     * @param xImageSize   the width size of the bitmap u want to cache
     * @param yImageSize   the height size of the bitmap u want to cache
     */
    public static void preloadBitmap(final String url, final ImageConfig imageConfig, int resPlaceHold, final int xImageSize, final int yImageSize) {
        // If the cache already holds this URL under the same config key, nothing is loaded. A null
        // config checks the unsized key.
        BitmapDrawable bitmapDrawable = getBitmapFromCache(url, imageConfig);
        if (bitmapDrawable != null) {
            return;
        }
        // Only positive resource ids are passed to ImageUtil.
        if (resPlaceHold > 0)
            ImageUtil.getBitmapDrawableFromResource(resPlaceHold, imageConfig);

        // The given sizes are used only if both are positive. For example, 200x0 falls back to the
        // default width and height.
        int maxWidth = xImageSize > 0 && yImageSize > 0 ? xImageSize : getDefaultMaxWidth();//图片最大宽度
        int maxHeight = xImageSize > 0 && yImageSize > 0 ? yImageSize : getDefaultMaxHeight();//图片最大高度
        if (!StringUtils.isEmpty(url)) {
            // This goes through the default loadBitmap, with both caches on and the application
            // context, so no view is involved.
            loadBitmap(BasicConfig.getInstance().getAppContext(), url, new BitmapLoadListener() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    if (bitmap != null) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
                        // The result is stored under the same key checked at the top. Repeat calls
                        // after it finishes return early, but calls made while it is still loading
                        // each start their own load.
                        ImageLoader.addBitmapToCache(url, bitmapDrawable, imageConfig);
                    }
                }

                @Override
                public void onLoadFailed(Exception exception) {

                }
            }, maxWidth, maxHeight);
        }
    }

    /**
     * This and the methods below delegate straight to ImageUtil.
     */
    public static void loadImageResource(int resId, RecycleImageView view, ImageConfig imageConfig) {
        ImageUtil.loadImageResource(resId, view, imageConfig);
    }

    public static void loadImageResource(String url, RecycleImageView view, ImageConfig imageConfig, int resId) {
        ImageUtil.loadImageResource(url, view, imageConfig, resId);
    }

    public static void loadImageBackgroundResource(int resId, View view, ImageConfig imageConfig) {
        ImageUtil.loadImageBackgroundResource(resId, view, imageConfig);
    }

    public static void loadImageBackgroundResource(String url, RecycleImageView view, ImageConfig imageConfig, int resId) {
        ImageUtil.loadImageBackgroundResource(url, view, imageConfig, resId);
    }

    public static void loadImageBackgroundResource(String url, View view, ImageConfig imageConfig, int resId) {
        ImageUtil.loadImageBackgroundResource(url, view, imageConfig, resId);
    }

    public static BitmapDrawable getBitmapDrawableFromResource(int resId, ImageConfig imageConfig) {
        return ImageUtil.getBitmapDrawableFromResource(resId, imageConfig);
    }

    /**
     * 清除内存缓存中的bitmap
     *
     * @param url
     */
    public static void removeBitmapFromCache(String url) {
        removeBitmapFromCache(url, null);
    }

    /**
     * 清除内存缓存中的bitmap
     *
     * @param url
     */
    public static void removeBitmapFromCache(String url, ImageConfig imageConfig) {

        // The key must be built the same way as in addBitmapToCache, so removing needs the same
        // ImageConfig, or null, that was used when adding.
        if (StringUtils.isEmpty(url)) return;

        if (imageConfig == null) {
            getYYImageCache().removeBitmapFromCache(getCacheKey(url));
        } else {
            getYYImageCache().removeBitmapFromCache(getCacheKey(url, imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight()));
        }
    }

    /**
     * The pool is sized from sBitmapPoolSize at its first call, and a later init does not resize
     * it.
     */
    public static YYLruBitmapPool getBitmapPool() {
        if (sBitmapPool == null) {
            sBitmapPool = new YYLruBitmapPool(sBitmapPoolSize);
        }
        return sBitmapPool;
    }

    /**
     * The resource cache is sized from sResourceCacheSize at its first call, and keeps that size
     * afterwards.
     */
    public static YYLruResourceCache getResourceCache() {
        if (sGlideCache == null) {
            sGlideCache = new YYLruResourceCache(sResourceCacheSize);
        }
        return sGlideCache;
    }

    /**
     * 保存url网络图片到文件，要求在子线程
     *
     * @param url  url
     * @param file 需要保存的
     */
    public static void savePhotoSync(String url, @Nullable File file) throws Exception {
        // The main-thread check runs only in debuggable builds. In other builds, a main-thread
        // call simply blocks on get() below.
        if (BasicConfig.getInstance().isDebuggable()) {
            if (YYTaskExecutor.isMainThread()) {
                throw new RuntimeException("please don not call savePhotoSync in Main Thread!");
            }
        }

        // An empty URL or a null file throws before any download starts.
        if (StringUtils.isEmpty(url) || file == null) {
            throw new RuntimeException("savePhotoSync : url or saveto is null");
        }

        // downloadOnly at original size, followed by get(), blocks until Glide has the file on
        // disk. A failed download makes get() throw, and that exception passes to the caller.
        File source = Glide.with(BasicConfig.getInstance().getAppContext())
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
        if (source == null) {
            throw new RuntimeException("savePhotoSync : load url error" + url);
        }
        // The file in Glide's cache is copied, not moved, so the cached copy stays in place.
        YYFileUtils.copyFile(source, file);
    }

    /**
     * Callbacks for the bitmap path. Glide delivers them to the SimpleTarget on the main thread.
     */
    public interface BitmapLoadListener {
        void onResourceReady(Bitmap bitmap);

        void onLoadFailed(Exception exception);
    }

    /**
     * Callbacks for the Glide view path. fromCache receives the negation of Glide's
     * isFirstResource flag.
     */
    public interface ImageLoadListener {
        void onResourceReady(Object resource, boolean fromCache);

        void onLoadFailed(Exception exception);
    }

    /**
     * Every option for one view load. It is stored as the view's data tag, then reused and
     * reloaded from there. The private constructor means only code inside ImageLoader, Builder
     * included, can create one.
     */
    public static class ImageData {
        private static final int INVALID_ID = -1;
        private static final int INVALID_SIZE = -1;

        public String url;
        public int placeholderId = -1;
        public int errorId = INVALID_ID;
        /**
         * The default multiplier is taken when the object is created, and again on every reset().
         */
        public float sizeMultiplier = getSizeMultiplierDefault();
        /**
         * Width and height of -1 are invalid, so the view's layout size or the multiplier is used
         * unless override sets them.
         */
        public int width = INVALID_SIZE;
        public int heigth = INVALID_SIZE;
        public boolean circle = false;
        public boolean round = false;
        public ImageLoadListener listener;
        public Drawable placeholderDrawable;
        public Drawable errorDrawable;
        public YYBitmapTransformation[] transformations;
        public boolean skipMemCache = false;
        public boolean skipDiskCache = false;

        private ImageData() {
        }

        /**
         * The URL is left untouched, because callers overwrite it straight after resetting.
         */
        public void reset() {
            placeholderId = -1;
            errorId = -1;
            sizeMultiplier = getSizeMultiplierDefault();
            width = -1;
            heigth = -1;
            circle = false;
            round = false;

            listener = null;
            placeholderDrawable = null;
            errorDrawable = null;
            transformations = null;

            skipMemCache = false;
            skipDiskCache = false;
        }
    }

    /**
     * The minimal tag for the app-cached bitmap path, holding only what recovery() needs to call
     * loadBitmap again.
     */
    public static class ImageBitmapData {
        private static final int INVALID_ID = -1;

        public String url;
        public int placeholderId = -1;

        private ImageBitmapData() {
        }
    }

    /**
     * Fills one new ImageData for a view. load() passes that same object to loadImage, which keeps
     * it as the view's tag, so calling load() twice shares a single ImageData.
     */
    public static class Builder {

        private RecycleImageView mView;
        private ImageData mData;

        private Builder() {
        }

        /**
         * No placeholder is set, because INVALID_ID is -1.
         */
        public Builder(RecycleImageView view, String url) {
            this(view, url, ImageData.INVALID_ID);
        }

        public Builder(RecycleImageView view, String url, int placeholderId) {
            mView = view;
            mData = new ImageData();
            mData.url = url;
            mData.placeholderId = placeholderId;
        }

        public static Builder obtain(RecycleImageView view, String url) {
            return new Builder(view, url);
        }

        public static Builder obtain(RecycleImageView view, String url, int placeholderId) {
            return new Builder(view, url, placeholderId);
        }

        public Builder error(int errorId){
            mData.errorId = errorId;
            return this;
        }

        public Builder setPlaceholderDrawable(Drawable placeholderDrawable){
            mData.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable){
            mData.errorDrawable = errorDrawable;
            return this;
        }

        public Builder setSizeMultiplier(float sizeMultiplier) {
            mData.sizeMultiplier = sizeMultiplier;
            return this;
        }

        /**
         * Invalid sizes are ignored. For example, override(0, 100) keeps -1 on both sides and logs
         * only in debug builds. SIZE_ORIGINAL is accepted.
         */
        public Builder override(int width, int heigth) {
            if (isValidDimensions(width, heigth)) {
                mData.width = width;
                mData.heigth = heigth;
            } else {
                if (BasicConfig.getInstance().isDebuggable())
                    MLog.info(TAG, "override:" + "Width and height must be > 0");
            }
            return this;
        }

        /**
         * Replaces both the view and the data. Later setters change the ImageData passed in here.
         */
        public Builder setImageData(RecycleImageView view, ImageData imageData) {
            mView = view;
            mData = imageData;
            return this;
        }

        public Builder setListener(ImageLoadListener listener) {
            mData.listener = listener;
            return this;
        }

        public Builder setCircle(boolean circle) {
            mData.circle = circle;
            return this;
        }

        public Builder setRound(boolean round) {
            mData.round = round;
            return this;
        }

        /**
         * Only Glide's memory cache is skipped. The disk cache has its own setter.
         */
        public Builder skipCache(boolean skip) {
            mData.skipMemCache = skip;
            return this;
        }

        public Builder skipDiskCache(boolean skip) {
            mData.skipDiskCache = skip;
            return this;
        }

        /**
         * The array is copied, so later changes to the caller's array do not affect this load.
         * Null or empty clears the transformations, which brings the circle and round flags back
         * into effect.
         */
        public Builder setTransform(YYBitmapTransformation... transformations) {
            if (transformations != null && transformations.length > 0) {
                mData.transformations = new YYBitmapTransformation[transformations.length];
                for (int i = 0; i < transformations.length; i++) {
                    mData.transformations[i] = transformations[i];
                }
            } else {
                mData.transformations = null;
            }
            return this;
        }

        /**
         * Starts the load on the main thread, now or after posting, and tags the view with mData
         * once the request is built.
         */
        public void load() {
            loadImage(mView, mData);
        }
    }

}
