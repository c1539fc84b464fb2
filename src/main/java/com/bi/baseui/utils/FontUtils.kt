/*
 * Loads Typefaces from the app's assets and caches them by asset path, so later requests for the
 * same path reuse the first successful result.
 */
package com.bi.baseui.utils

import android.graphics.Typeface
import android.util.Log
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog

object FontUtils {

    private val typefaceCache = HashMap<String, Typeface>()

    fun loadTypeface(assetsPath: String): Typeface? {
        var typeface: Typeface? = typefaceCache[assetsPath]
        if (typeface != null) {
            return typeface
        }
        try {
            typeface = Typeface.createFromAsset(BasicConfig.getInstance().appContext.assets, assetsPath)
            typefaceCache[assetsPath] = typeface
        } catch (e: Exception) {
            // Failures are not cached, so null is returned and the next call for that path tries
            // again.
            MLog.warn("FontUtils", "Create Typeface From Asset Failed! Exception: %s", Log.getStackTraceString(e))
        }
        return typeface
    }
}
