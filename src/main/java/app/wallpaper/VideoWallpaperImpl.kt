/*
 * Registers a WallpaperService implementation that forwards to WallpaperSdk and WallpaperSetter.
 * Every entry point calls WallpaperSdk.initIfNeeded first, so callers need not call init
 * beforehand.
 */
package app.wallpaper

import android.content.Context
import com.ai.wallpaper.WallpaperService
import com.dralavo.log.FLog
import tv.athena.annotation.ServiceRegister
import app.wallpaper2.WallpaperSdk
import app.wallpaper2.WallpaperSetter

@ServiceRegister(serviceInterface = WallpaperService::class)
class VideoWallpaperImpl : WallpaperService {

    override fun init(context: Context) {
        WallpaperSdk.initIfNeeded(context)
    }

    override fun getVideoOptionWH(width: Int, height: Int): Array<Int> {
        var w = width
        var h = height
        FLog.info(" setWallpaper crop real w = $w, h = $h")
        // Each positive side shrinks to 90% and is truncated, so 1080x1920 becomes 972x1728; if
        // either side is not positive, both become 554x960.
        if (w > 0) {
            w = (width * 0.9).toInt()
        }

        if (h > 0) {
            h = (height * 0.9).toInt()
        }

        if (w <= 0 || h <= 0) {
            w = 554
            h = 960
        }
        FLog.info(" setWallpaper crop final w = $w, h = $h")
        return arrayOf(w, h)
    }

    override fun setVideoWallpaper(context: Context, videoLocalPath: String) {
        WallpaperSdk.initIfNeeded(context)
        // Passes the value of WallpaperSetter.getSavedVolume() as the scale argument.
        setVideoWallpaper(context, videoLocalPath, WallpaperSetter.getSavedVolume())
    }

    override fun setVideoWallpaper(context: Context, videoLocalPath: String, scale: Float) {
        WallpaperSdk.initIfNeeded(context)
        WallpaperSetter.setVideoWallpaper(context, videoLocalPath, scale)
    }
}
