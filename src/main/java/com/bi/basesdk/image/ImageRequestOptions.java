/*
 * Narrows the return type of Glide's RequestOptions builder methods to ImageRequestOptions so
 * option calls chain without losing the subclass type. Each override forwards to the
 * RequestOptions method and casts the result. The cast holds because those methods return either
 * this instance or, after autoClone, a clone that keeps the runtime class. No state or behavior is
 * added.
 */
package com.bi.basesdk.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions {
    /**
     * Optional forms skip resource types the transformation cannot handle, while the required
     * forms further down make such loads fail.
     */
    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterInside() {
        return (ImageRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    @Override
    public ImageRequestOptions optionalCircleCrop() {
        return (ImageRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    @Override
    public ImageRequestOptions optionalFitCenter() {
        return (ImageRequestOptions) super.optionalFitCenter();
    }

    /**
     * Applies to Bitmap resources and, through Glide's wrappers, to BitmapDrawable and animated
     * GIF resources too.
     */
    @CheckResult
    @Override
    public ImageRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Registers the transformation for the given resource class only.
     */
    @CheckResult
    @Override
    public <Y> ImageRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    @Override
    public ImageRequestOptions optionalCenterCrop() {
        return (ImageRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Same as override(size, size): 200 asks for a 200×200 target.
     */
    @CheckResult
    @Override
    public ImageRequestOptions override(int size) {
        return (ImageRequestOptions) super.override(size);
    }

    @CheckResult
    @Override
    public ImageRequestOptions override(int width, int height) {
        return (ImageRequestOptions) super.override(width, height);
    }

    /**
     * Setting a resource id clears a placeholder drawable set earlier and vice versa, so the last
     * call wins.
     */
    @CheckResult
    @Override
    public ImageRequestOptions placeholder(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @Override
    public ImageRequestOptions placeholder(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    @Override
    public ImageRequestOptions priority(@NonNull Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @CheckResult
    @Override
    public <Y> ImageRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (ImageRequestOptions) super.set(option, value);
    }

    /**
     * The signature goes into cache keys, so changing it makes earlier cached results miss.
     */
    @CheckResult
    @Override
    public ImageRequestOptions signature(@NonNull Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    /**
     * Glide throws IllegalArgumentException outside 0 to 1; 0.5 on a 400×300 target loads 200×150.
     */
    @CheckResult
    @Override
    public ImageRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * True keeps the load out of the memory cache, as the low-RAM defaults in GlideConfiguration
     * do.
     */
    @CheckResult
    @Override
    public ImageRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * Theme used to resolve placeholder, error and fallback resource ids.
     */
    @CheckResult
    @Override
    public ImageRequestOptions theme(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.theme(theme);
    }

    @CheckResult
    @Override
    public ImageRequestOptions timeout(@IntRange(from = 0) int timeout) {
        return (ImageRequestOptions) super.timeout(timeout);
    }

    /**
     * A load whose resource type this transformation cannot handle fails instead of ignoring it.
     */
    @CheckResult
    @Override
    public ImageRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @Override
    public <Y> ImageRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (ImageRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * More than one transformation is combined and run in the given order, each on the previous
     * output; a single one is applied alone.
     */
    @SafeVarargs
    @CheckResult
    @Override
    public final ImageRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    /**
     * Same result as the varargs transform above.
     */
    @SuppressWarnings({"unchecked", "varargs"})
    @SafeVarargs
    @CheckResult
    @Deprecated
    @Override
    public final ImageRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    @Override
    public ImageRequestOptions useAnimationPool(boolean useAnimationPool) {
        return (ImageRequestOptions) super.useAnimationPool(useAnimationPool);
    }

    /**
     * Source fetches run on an unbounded thread pool instead of the default bounded one.
     */
    @CheckResult
    @Override
    public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Only fields explicitly set on o overwrite this instance's values.
     */
    @CheckResult
    @Override
    public ImageRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        return (ImageRequestOptions) super.apply(o);
    }

    /**
     * Locks the options and makes each later change act on a clone, so shared defaults stay
     * unchanged and callers must use the returned object, which is why these methods carry
     * CheckResult.
     */
    @NonNull
    @Override
    public ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @CheckResult
    @Override
    public ImageRequestOptions centerCrop() {
        return (ImageRequestOptions) super.centerCrop();
    }

    @CheckResult
    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @CheckResult
    @Override
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    /**
     * The clone gets its own option and transformation maps and starts unlocked, so changing it
     * leaves this instance untouched.
     */
    @CheckResult
    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @CheckResult
    @Override
    public ImageRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @Override
    public ImageRequestOptions disallowHardwareConfig() {
        return (ImageRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * NONE turns off both reading and writing the disk cache for the request, as
     * GlideConfiguration's low-storage default does.
     */
    @CheckResult
    @Override
    public ImageRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @CheckResult
    @Override
    public ImageRequestOptions dontTransform() {
        return (ImageRequestOptions) super.dontTransform();
    }

    @CheckResult
    @Override
    public ImageRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @Override
    public ImageRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (ImageRequestOptions) super.encodeFormat(format);
    }

    /**
     * Compression quality, 0 to 100, for transformed bitmaps written to the disk cache.
     */
    @CheckResult
    @Override
    public ImageRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (ImageRequestOptions) super.encodeQuality(quality);
    }

    /**
     * Shown when the load fails; a null model also shows it when no fallback is set.
     */
    @CheckResult
    @Override
    public ImageRequestOptions error(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.error(resourceId);
    }

    @CheckResult
    @Override
    public ImageRequestOptions error(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.error(drawable);
    }

    /**
     * Replaces the error drawable only when the model is null.
     */
    @CheckResult
    @Override
    public ImageRequestOptions fallback(@DrawableRes int resourceId) {
        return (ImageRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    @Override
    public ImageRequestOptions fallback(@Nullable Drawable drawable) {
        return (ImageRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    /**
     * Images with transparency still decode as ARGB_8888 even when RGB_565 is preferred.
     */
    @CheckResult
    @Override
    public ImageRequestOptions format(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    /**
     * Time in microseconds of the video frame to decode.
     */
    @CheckResult
    @Override
    public ImageRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageRequestOptions) super.frame(frameTimeMicros);
    }

    /**
     * Any later change throws IllegalStateException unless autoClone is on.
     */
    @NonNull
    @Override
    public ImageRequestOptions lock() {
        return (ImageRequestOptions) super.lock();
    }

    /**
     * True makes a cache miss fail the load instead of fetching from the source.
     */
    @CheckResult
    @Override
    public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

}
