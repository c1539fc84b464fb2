/*
 * Base wrapper for a native object that its public mNativeAddress identifies. The static block
 * loads the native library before any JNI method of this class can run, and every accessor
 * forwards to native code with the address.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;

public class SkyObject {

    static {
        NativeLibraryLoader.load();
    }

    public long mNativeAddress = 0;

    public @NonNull String getName() {
        // A null native name becomes an empty string, keeping the @NonNull return.
        String name = native_getName(mNativeAddress);
        if (null != name) return name;
        return "";
    }

    public long getNativeAddress() {
        return  mNativeAddress;
    }

    public int getObjectType() {
        return native_getObjectType(mNativeAddress);
    }

    public void setName(@NonNull String name) {
        native_setName(mNativeAddress, name);
    }

    private native int native_getObjectType(long address);

    private native String native_getName(long address);

    private native void native_setName(long address, String name);
}
