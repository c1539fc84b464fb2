/*
 * Java handle for a native list of input items, known only by the address in mNativeAddress, whose
 * methods all forward to native functions. Lookups by index or name return null when native code
 * finds nothing, and unlike SkyInputItem no default object is substituted. ensureNumber and commit
 * are separate calls; their effects are decided natively.
 */
package com.yy.skymedia;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SkyInputList {
    private long mNativeAddress = 0;

    private static native int native_numberOfItems(long address);

    private static native SkyInputItem native_getItemAt(long address, int i);

    private static native SkyInputItem native_findItemByName(long address, String name);

    private static native void native_ensureNumber(long address, int number);

    private static native void native_commit(long address);

    public long getNativeAddress() {
        return mNativeAddress;
    }

    public int numberOfItems() {
        return native_numberOfItems(mNativeAddress);
    }

    public @Nullable
    SkyInputItem getItemAt(int i) {
        // No Java bounds check: i goes to native code as given, so an index outside 0 to
        // numberOfItems() - 1 relies on the native side and can yield null.
        return native_getItemAt(mNativeAddress, i);
    }

    public @Nullable
    SkyInputItem findItemByName(@NonNull String name) {
        return native_findItemByName(mNativeAddress, name);
    }

    public void ensureNumber(int number) {
        native_ensureNumber(mNativeAddress, number);
    }

    public void commit() {
        native_commit(mNativeAddress);
    }
}
