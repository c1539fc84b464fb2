/*
 * Declares the wallpaper contract: an init step, a video width/height option lookup, and two ways
 * to set a video wallpaper, one with volume.
 */
package com.ai.wallpaper

import android.content.Context

import androidx.annotation.Keep

@Keep
interface WallpaperService {
    fun getVideoOptionWH(width: Int, height: Int ): Array<Int>
    fun init(context: Context)
    fun setVideoWallpaper(context: Context, filePath: String)
    fun setVideoWallpaper(context: Context, filePath: String, volume: Float)
}
