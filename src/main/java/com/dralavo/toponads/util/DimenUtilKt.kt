/*
 * Converts dp to pixels using the app's screen density and rounds to the nearest pixel; for
 * example, 10 dp at density 1.75 gives 18, and density falls back to 1 without a context.
 */
package com.dralavo.toponads.util

import android.content.res.Resources
import app.appinfo.AppInfoHolder

internal fun getAppResources(): Resources? {
    return AppInfoHolder.getContext()?.applicationContext?.resources
}

fun Float.dpToPx(): Int {
    val density: Float = getAppResources()?.displayMetrics?.density ?: 1f
    return (this * density + 0.5f).toInt()
}
