/*
 * Launches the video list or video player screens, and each time first stores the given
 * ChannelOption in ChannelConfigProvider.
 */
package channel.navigation

import android.content.Context
import app.channel2.ChannelConfigProvider
import com.obdelia.luluchatchannel.playvideo.PlayVideoActivity
import com.obdelia.luluchatchannel.service.ChannelOption
import com.obdelia.luluchatchannel.videolist.VideoListActivity

object ChannelNavigator {
    fun openVideoList(activity: Context, title: String, channelId: Long, option: ChannelOption) {
        // The option is stored before the launch, so it is already in place when start runs.
        ChannelConfigProvider.setChannelOption(option)
        VideoListActivity.start(activity, title, channelId)
    }

    fun openPlayVideo(activity: Context, videoId: Long, option: ChannelOption) {
        ChannelConfigProvider.setChannelOption(option)
        PlayVideoActivity.launchById(activity, videoId)
    }
}
