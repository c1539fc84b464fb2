/*
 * Declares a filter that turns a bitmap into a new, nullable bitmap, optionally with an integer
 * level.
 */
package com.dralavo.davinci

import android.graphics.Bitmap

/**
 * 图片处理器协议
 */
public interface BitmapFilter {

  fun apply(origin: Bitmap): Bitmap?

  fun applyWithLevel(origin: Bitmap, level: Int): Bitmap?
}
