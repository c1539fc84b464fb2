/*
 * Builds a ChannelOption from the debug flag, app version, country, package flavour, cache
 * directory, deep link and device id. It then passes the option to ChannelNavigator, either to
 * open a titled video list or to play a video for a user id. Every open builds a fresh option.
 */
package app.video

import android.content.Context
import channel.navigation.ChannelNavigator
import com.ai.fly.base.service.CommonService
import com.ai.fly.utils.DeviceInfoUtil
import com.bi.basesdk.AppService
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.obdelia.luluchatchannel.service.ChannelOption
import com.yy.mobile.config.BasicConfig
import tv.athena.core.axis.Axis

object ChannelOptionFactory {
    fun buildChannelOption(): ChannelOption {
        val options = ChannelOption()
        options.isDebug = BasicConfig.getInstance().isDebuggable
        val service: CommonService? = Axis.getService(CommonService::class.java)
        // A missing service or value gives an empty string rather than null.
        options.version = service?.getVersion().orEmpty()
        val countryService: CommonService? = Axis.getService(CommonService::class.java)
        options.country = countryService?.getCountry().orEmpty()
        val appService: AppService? = Axis.getService(AppService::class.java)
        // The agent is "noizz" only when AppService exists and reports the noizz package; a
        // missing service falls back to "vfly".
        options.agent = if (appService?.isNoizzPkg() == true) "noizz" else "vfly"
        val dir = AppCacheFileUtil.getDirFileByName("ch_video")
        // The path is empty when the ch_video directory cannot be obtained.
        options.cacheDir = dir?.absolutePath.orEmpty()
        val linkAppService: AppService? = Axis.getService(AppService::class.java)
        // The deep link uses the same package check as the agent.
        options.gpDeepLink =
            if (linkAppService?.isNoizzPkg() == true) "https://go.onelink.me/APP_ID_A/LINK_ID_A" else "https://go.onelink.me/APP_ID_B/LINK_ID_B"
        options.deviceId = DeviceInfoUtil.getDeviceId()
        // Passes the reporter class rather than an instance; that class routes channel events into
        // app statistics.
        options.statisticClass = StatisticsReporter::class.java
        return options
    }

    fun openChannelWithTitle(context: Context, uid: Long, title: String) {
        ChannelNavigator.openVideoList(context, title, uid, buildChannelOption())
    }

    fun openChannelById(context: Context, uid: Long) {
        ChannelNavigator.openPlayVideo(context, uid, buildChannelOption())
    }

}
