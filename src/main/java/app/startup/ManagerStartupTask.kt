/*
 * Startup step that passes the device id and the common service's country to the video preloader,
 * initializes the preloader's downloader, clears stale files from the video cache, and then
 * reports completion.
 */
package app.startup

import android.app.Activity

import com.ai.fly.base.service.CommonService
import com.ai.fly.utils.DeviceInfoUtil

import com.dralavo.vod.manager.VideoPreloader

import app.videocache.VideoCacheManager

import app.lifecycle.ActivityCallback
import app.lifecycle.ActivityStep

import tv.athena.core.axis.Axis

class ManagerStartupTask : ActivityStep {
    override fun execute(context: Activity?, listener: ActivityCallback) {
        //初始化videoPreloader
        VideoPreloader.getInstance().onVideoStart(DeviceInfoUtil.getDeviceId())
        // The country falls back to an empty string when the common service is not registered.
        VideoPreloader.getInstance()
            .onVideoStop(Axis.getService(CommonService::class.java)?.country ?: "")
        VideoPreloader.getInstance().initDownloader()
        VideoCacheManager.clearStaleFiles()

        listener.onDone(context)
    }
}
