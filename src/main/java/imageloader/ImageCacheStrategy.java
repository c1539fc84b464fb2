package imageloader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * How one image load is cached: whether the memory cache is skipped, and the disk cache strategy.
 */
public class ImageCacheStrategy {
    private final boolean skipMemoryCache;
    private final DiskCacheStrategy diskCacheStrategy;

    public ImageCacheStrategy(boolean skipMemoryCache, DiskCacheStrategy diskCacheStrategy) {
        this.skipMemoryCache = skipMemoryCache;
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public DiskCacheStrategy diskCacheStrategy() {
        return diskCacheStrategy;
    }
}
