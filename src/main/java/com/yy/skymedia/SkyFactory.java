/*
 * Static entry points that turn a native address into a Java wrapper object. The static
 * initializer loads the native library first, so the native methods can be bound before any lookup
 * runs. The timeline, track, clip, effect and other find methods are implemented natively and may
 * return null. The wav input and video decoder are instead built directly in Java and are never
 * null.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SkyFactory {

    static {
        NativeLibraryLoader.load();
    }

    public static
    @Nullable
    native SkyTimeline findTimeline(long nativeAddress);

    public static
    @Nullable
    native SkyTrack findTrack(long nativeAddress);

    public static
    @Nullable
    native SkyOFWrapper findOFWrapper(long nativeAddress);

    public static
    @Nullable
    native SkyClip findClip(long nativeAddress);

    public static
    @Nullable
    native SkyTransition findTransition(long nativeAddress);

    public static
    @Nullable
    native SkyEffect findEffect(long nativeAddress);

    public static
    @Nullable
    native SkyInputList findInputList(long nativeAddress);

    public static
    @Nullable
    native SkyInputItem findInputItem(long nativeAddress);

    /**
     * Builds a new wrapper on every call instead of looking up an existing one, so two calls with
     * one address give two distinct objects.
     */
    public static @NonNull
    SkyWavInput findWavInput(long nativeAddress, String cacheDir) {
        return new SkyWavInput(nativeAddress, cacheDir);
    }

    public static @NonNull
    SkyVideoDecoder findVideoDecoder(long nativeAddress) {
        return new SkyVideoDecoder(nativeAddress);
    }
}
