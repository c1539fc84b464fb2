/*
 * Supplies the WallpaperService implementation by constructing a new VideoWallpaperImpl on each
 * call, ignoring the class argument.
 */
package com.ai.wallpaper

import app.wallpaper.VideoWallpaperImpl

import tv.athena.core.axis.AxisProvider

class `WallpaperService$$AxisBinder`: AxisProvider<WallpaperService> {
    override fun buildAxisPoint(clazz: Class<WallpaperService>): WallpaperService {
        return VideoWallpaperImpl()
    }
}
