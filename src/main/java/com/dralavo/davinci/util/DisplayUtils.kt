/*
 * Converts dp to pixels with the display density and reads the screen's width and height in
 * pixels.
 */
package com.dralavo.davinci.util

import android.content.Context
import android.util.TypedValue

fun dpToPx(context: Context, dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels
