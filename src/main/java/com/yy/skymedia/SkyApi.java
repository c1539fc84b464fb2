/*
 * Exposes process-wide settings of the native media engine as static methods: the last error code
 * and its text, the SDK version, debug mode, the hardware decoder limit, and model file paths for
 * the Venus face, hair, segment, sky and clothes setters. Each public method passes its argument
 * straight to a private native counterpart, with no checks in Java. The static block loads the
 * native library before any of these calls can run, so callers need no setup step.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

public final class SkyApi {

    static {
        // Runs on first use of the class; without it the native methods below would have no loaded
        // implementation to bind to.
        NativeLibraryLoader.load();
    }

    /**
     * Default effect class name, copied into each new SkyEffectDescriptor's effectClassName by
     * that field's initializer, so reassigning it changes only descriptors built afterwards.
     */
    public static String OrangeEffectClassName = "SkyOrangeEffect";
    public static String OrangeTransitionClassName = "SkyOrangeTransition";

    public static int getLastError() {
        return natvie_getLastError();
    }

    public static String getSDKVersion(){
        return natvie_getSDKVersion();
    }

    public static void setDebugMode(boolean debug){
        natvie_setDebugMode(debug);
    }

    public static void setLastError(int err_code) {
        native_setLastError(err_code);
    }

    public static void setMaxNumberOfHardwareDecoder(int n) {
        natvie_setMaxNumberOfHardwareDecoder(n);
    }

    public static void setVenusClothesModelPaths(@NonNull String paths[]) {
        natvie_setVenusClothesModelPaths(paths);
    }

    public static void setVenusFaceModelPaths(@NonNull String paths[]) {
        natvie_setVenusFaceModelPaths(paths);
    }
    public static void setVenusHairModelPaths(@NonNull String paths[]) {
        natvie_setVenusHairModelPaths(paths);
    }
    public static void setVenusSegmentModelPaths(@NonNull String paths[]) {
        natvie_setVenusSegmentModelPaths(paths);
    }
    public static void setVenusSkyModelPaths(@NonNull String paths[]) {
        natvie_setVenusSkyModelPaths(paths);
    }
    public static String stringFromError(int err_code) {
        return natvie_stringFromError(err_code);
    }


    private static native void native_setLastError(int err_code);
    private static native int natvie_getLastError();
    private static native void natvie_setMaxNumberOfHardwareDecoder(int n);
    private static native String natvie_stringFromError(int err_code);
    private static native void natvie_setVenusFaceModelPaths(String paths[]);
    private static native void natvie_setVenusSkyModelPaths(String paths[]);
    private static native void natvie_setVenusSegmentModelPaths(String paths[]);
    private static native void natvie_setVenusHairModelPaths(String paths[]);
    private static native void natvie_setVenusClothesModelPaths(String paths[]);
    private static native String natvie_getSDKVersion();
    private static native void natvie_setDebugMode(boolean debug);

}
