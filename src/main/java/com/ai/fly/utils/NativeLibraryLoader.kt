/*
 * Tries once to load a native library and caches the answer in two flags, so later calls skip the
 * load.
 */
package com.ai.fly.utils

import android.text.TextUtils
import android.util.Log

object NativeLibraryLoader {

    /**
     * No code here resets these flags, so the first result holds for the life of the process.
     */
    private var libraryChecked = false
    private var libraryExist = false

    fun isNativeLibraryAvailable(): Boolean {
        if (libraryChecked) {
            return libraryExist
        }
        Log.i("NativeLibraryHelper", "findNativeLibrary begin")
        val isYYLogCanUseInThisPhone = loadNativeLibrary("yylog")
        libraryExist = isYYLogCanUseInThisPhone
        libraryChecked = true
        Log.i("NativeLibraryHelper", "findNativeLibrary end libraryExist = $libraryExist")
        return libraryExist
    }

    fun loadNativeLibrary(libraryName: String): Boolean {
        // An empty name counts as success without loading anything.
        if (TextUtils.isEmpty(libraryName)) {
            return true
        }
        try {
            System.loadLibrary(libraryName)
            return true
        } catch (error: UnsatisfiedLinkError) {
            Log.i("NativeLibraryHelper", "findNativeLibrary libraryName=$libraryName，error=${error.message}")
            return false
        }
    }
}
