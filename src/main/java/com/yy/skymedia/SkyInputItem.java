/*
 * Java handle for a native input item, known only by the address in mNativeAddress; each public
 * method passes that address to a native function. Getters turn a null native result into a
 * default (empty name, new SkyRect, SkyResource or SkyTransform2D, or a SkyTimeRange of 0 and -1),
 * so callers never receive null from them. Setters pass their arguments through unchecked, leaving
 * validation and ranges such as the rotation angle to the native side. Instances come from native
 * lookups such as SkyFactory.findInputItem or SkyInputList.getItemAt, not from a Java constructor
 * call.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

public final class SkyInputItem {
    /**
     * No Java method writes this field after its initial 0, so a usable value must be put there
     * when the object is created from native code.
     */
    private long mNativeAddress = 0;

    private static native String native_getName(long address);

    private static native void native_setName(long address, String name);

    private static native SkyRect native_getCropRect(long address);

    private static native void native_setCropRect(long address, SkyRect rect);

    private static native void native_resize(long address, int w, int h, int rotate_degree);

    private static native void native_setAsBackground(long address);

    private static native void native_setAsUser(long address);

    private static native SkyResource native_getResource(long address);

    private static native void native_setAsResource(long address, SkyResource res, SkyTimeRange range);

    /**
     * Unlike the other natives these three are instance methods, yet they still take the address
     * as an explicit argument rather than reading the field.
     */
    private native SkyTimeRange native_getTrimRange(long address);

    private native SkyTransform2D native_getCropTransform(long address);

    private native void native_setCropTransform(long address, SkyTransform2D transform2D);

    public long getNativeAddress() {
        return mNativeAddress;
    }

    public @NonNull
    String getName() {
        String str = native_getName(mNativeAddress);
        if (str != null) {
            return str;
        } else {
            return "";
        }
    }

    public void setName(@NonNull String str) {
        native_setName(mNativeAddress, str);
    }

    public @NonNull
    SkyRect getCropRect() {
        SkyRect rect = native_getCropRect(mNativeAddress);
        if (rect != null) {
            return rect;
        } else {
            return new SkyRect();
        }
    }

    public void setCropRect(@NonNull SkyRect rect) {
        native_setCropRect(mNativeAddress, rect);
    }

    public void resize(int w, int h, int rotate_degree) {
        native_resize(mNativeAddress, w, h, rotate_degree);
    }

    public void setAsBackground() {
        native_setAsBackground(mNativeAddress);
    }

    public void setAsUser() {
        native_setAsUser(mNativeAddress);
    }

    public @NonNull
    SkyResource getResource() {
        SkyResource res = native_getResource(mNativeAddress);
        return res != null ? res : new SkyResource();
    }

    public void setAsResource(@NonNull SkyResource res, @NonNull SkyTimeRange range) {
        native_setAsResource(mNativeAddress, res, range);
    }

    public @NonNull
    SkyTimeRange getTrimRange() {
        SkyTimeRange range = native_getTrimRange(mNativeAddress);
        return range != null ? range : new SkyTimeRange(0, -1);
    }

    public @NonNull
    SkyTransform2D getCropTransform() {
        SkyTransform2D transform = native_getCropTransform(mNativeAddress);
        return transform != null ? transform : new SkyTransform2D();
    }

    public void setCropTransform(@NonNull SkyTransform2D transform) {
        native_setCropTransform(mNativeAddress, transform);
    }

}
