/*
 * Loads the skycore native library, then creates and immediately destroys an OrangeFilter context;
 * a static flag makes later calls do nothing.
 */
package com.yy.skymedia;

import com.orangefilter.OrangeFilter;

class NativeLibraryLoader {


    private static boolean mOFInited = false;

    public NativeLibraryLoader() {
    }

    public static void load() {

        if (!mOFInited) {
            System.loadLibrary("skycore");
            OrangeFilter.destroyContext(OrangeFilter.createContext());
            mOFInited = true;
        }

    }
    
}
