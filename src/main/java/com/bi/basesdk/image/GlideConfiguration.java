/*
 * Configures Glide once at startup: applyOptions sizes the memory cache, disk cache and bitmap
 * pool and sets default request options and log level from the device's heap class and free
 * external storage, and registerComponents installs the model loaders. Low-RAM devices get
 * half-size decoding and skip the memory cache. Devices with 100 MB or less of free external
 * storage get no disk caching. applyOptions reads the static memoryCacheLimit and writes
 * StorageState.lowStorage, so the limit only takes effect if set before Glide initializes, and the
 * flag is set by that run.
 */
package com.bi.basesdk.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.image.ImageResource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.Excludes;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.io.InputStream;

import app.log.Logger;

/**
 * Excluding the OkHttp library module keeps its own registration out, so the OkHttp loader
 * installed in registerComponents serves GlideUrl models.
 */
@GlideModule
@Excludes(OkHttpLibraryGlideModule.class)
public class GlideConfiguration extends AppGlideModule {
    private static final String TAG = "GlideConfiguration";

    /**
     * Compared in MB against ActivityManager.getLargeMemoryClass in isLowRamDevice; a 96 MB large
     * heap against 127 counts as low-RAM.
     */
    public static int memoryCacheLimit = 127;

    /**
     * return external storage left in MB
     */
    public static long getExternalStorageLeft() {
        // Stays 0 when storage is not mounted or the directory is missing, which applyOptions
        // treats as low storage; e.g. 4096-byte blocks × 262144 free = 1073741824 bytes, divided
        // twice by 1024, gives 1024 MB.
        long storageLeft = 0L;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            if (path != null && path.exists()) {
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                storageLeft = blockSize * availableBlocks / 1024 / 1024;
            }
        }

        Logger.i(TAG, " %d MB External Storage Left", storageLeft);
        return storageLeft;
    }

    /**
     * applyOptions passes MemorySizeCalculator's pool size in bytes; zero or less gives an adapter
     * that keeps no bitmaps, so each one is allocated anew.
     */
    public static BitmapPool createBitmapPool(long memorySize) {
        // Use a real pool when there is memory for it, otherwise a BitmapPoolAdapter.
        return memorySize > 0
                ? new LruBitmapPool(memorySize)
                : new BitmapPoolAdapter();
    }

    public static class StorageState {
        public static boolean lowStorage = false;

    }

    /**
     * Debug switches for image loading; noCache makes the image service skip the disk cache.
     */
    public static class GlideDebugFlags {
        public static boolean noCache = false;
    }

    /**
     * The option calls below ignore their return values; an unlocked RequestOptions changes itself
     * and returns itself, so the settings still accumulate on requestOptions.
     */
    @SuppressLint("CheckResult")
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        RequestOptions requestOptions = new RequestOptions();

        // 32bit: Bitmap占用内存减半
        // 64bit: Bitmap占用内存减半
        requestOptions.format(DecodeFormat.PREFER_RGB_565);

        // PREFER_RGB_565 is only a preference: images with transparency still decode as ARGB_8888.
        // Without hardware config, decoded bitmaps stay in ordinary memory where their pixels can
        // be read and drawn into.
        requestOptions.disallowHardwareConfig();

        Logger.i(TAG, "GLIDE_MEMORY_CACHE_LIMIT =" + memoryCacheLimit);
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        // Low-RAM devices decode every image at half its source dimensions and bypass the memory
        // cache instead of getting a sized LruResourceCache.
        if (isLowRamDevice(activityManager)) {
            Logger.i(TAG, "isLowRamDevice = true");
            requestOptions.downsample(HalfSizeDownsampleStrategy.getInstance()); //低端机下采样
            requestOptions.skipMemoryCache(true);
        } else {
            Logger.i(TAG, "isLowRamDevice = false");
            // When a resource's size lookup throws IllegalStateException, it counts as 0 bytes
            // against the limit instead of failing the cache operation.
            builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()) {
                @Override
                public int getSize(@Nullable Resource<?> item) {
                    try {
                        return super.getSize(item);
                    } catch (IllegalStateException e) {
                        Logger.d(TAG, "Catch Exception! ", e);
                        return 0; // 当 item.getSize可能抛出异常时，暂时返回0
                    }
                }
            });
        }
        // Resources whose targets are garbage collected without being cleared are not recaptured
        // for reuse.
        builder.setIsActiveResourceRetentionAllowed(false);


        long externalStorageLeft = getExternalStorageLeft();
        // With 80 MB free, or 0 from unmounted storage, default requests skip the disk cache and
        // no disk cache size is configured here.
        if (externalStorageLeft <= 100L) {
            StorageState.lowStorage = true;
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            StorageState.lowStorage = false;

            // A tenth of free space, capped at 100 MB: 500 MB free gives 50 MB, while 5000 MB free
            // gives 500, cut to 100.
            long diskCacheSizeDebug = externalStorageLeft / 10;

            long diskCacheSize = diskCacheSizeDebug > 100L
                    ? 100L : diskCacheSizeDebug;

            // The factory expects bytes, hence MB × 1048576; the cache sits in the glidecache
            // directory returned by DiskCache.getExternalFilesDir.
            builder.setDiskCache(new DiskLruCacheFactory(
                    DiskCache.getExternalFilesDir(context, "glidecache").getAbsolutePath(),
                    diskCacheSize * 1048576L));
        }

        builder.setBitmapPool(createBitmapPool(calculator.getBitmapPoolSize()));

        Logger.i(TAG, "isLowStorageDevice = %b", StorageState.lowStorage);

        builder.setDefaultRequestOptions(requestOptions);

        if (BasicConfig.getInstance().isDebuggable()) {
            builder.setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogLevel(Log.WARN);
        }


        Logger.i(TAG, "GlideConfiguration apply Options Success!");
    }

    /**
     * Always true below API 21; otherwise true when the large heap class in MB is under
     * memoryCacheLimit, so 128 against 127 is not low-RAM.
     */
    public final boolean isLowRamDevice(ActivityManager activityManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || (activityManager.getLargeMemoryClass() < GlideConfiguration.memoryCacheLimit);
    }

    /**
     * replace drops every GlideUrl loader in favour of the OkHttp one, append adds ImageResource
     * support built on the String loader chain, and prepend puts QuicUriModelLoader ahead of
     * Glide's built-in Uri loaders, which are tried in order.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        // 使用OkhttpClientMgr提供的OkHttpClient来加载图片
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                OkhttpClientMgr.getIns().getOkHttpClient(3)));

        registry.append(ImageResource.class, InputStream.class, new ModelLoaderFactory<ImageResource, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<ImageResource, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new ImageResourceModelLoader(factory.build(String.class, InputStream.class));
            }

            @Override
            public void teardown() {
            }
        });

        // registering QuicUriModelLoader
        registry.prepend(Uri.class, InputStream.class, new ModelLoaderFactory<Uri, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                // Built on the GlideUrl loader, which after the replace above is the OkHttp one.
                return new QuicUriModelLoader(factory.build(GlideUrl.class, InputStream.class));
            }

            @Override
            public void teardown() {

            }
        });
    }


    /**
     * Ignores the requested size and scales every source by 0.5, so 1000×800 targets 500×400;
     * QUALITY rounding lets the sample size round so the bitmap stays at least that large rather
     * than smaller.
     */
    public static final class HalfSizeDownsampleStrategy extends DownsampleStrategy {

        public static final HalfSizeDownsampleStrategy INSTANCE = new HalfSizeDownsampleStrategy();

        public static HalfSizeDownsampleStrategy getInstance() {
            return INSTANCE;
        }

        @Override
        public float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth,
                                    int requestedHeight) {
            return 0.5f;
        }

        @Override
        public SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight,
                                                        int requestedWidth, int requestedHeight) {
            return SampleSizeRounding.QUALITY;
        }
    }

    /**
     * Glide does not scan the manifest for module declarations, so this annotated module is the
     * configuration used.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
