/*
 * Holds the settings of the channel module as a Serializable set of mutable properties, each with
 * a default, so one object can be filled in and handed on as a whole. channelService stores an
 * implementation class rather than an instance and defaults to ChannelApiClient.
 */
package com.obdelia.luluchatchannel.service

import app.channel.ChannelApi
import app.channel.ChannelApiClient
import com.obdelia.luluchatchannel.R
import java.io.Serializable
import app.channel2.EventTracker

class ChannelOption: Serializable{

    var agent:String? = null

    var version:String? = null

    var activityThemeStyle = R.style.ChannelAppTheme

    var cacheDir:String? = null

    /**
     * [EventTracker]的实现
     */
    var statisticClass: Class<out EventTracker>? = null

    /**
     * 对[ChannelApi]接口的实现
     */
    var channelService:Class<out ChannelApi> = ChannelApiClient::class.java

    var gslbAppId: String? = null

    var isDebug: Boolean = false

    var gpDeepLink: String = "https://go.onelink.me/ONELINK_TEMPLATE_ID/LINK_ID"

    var country: String? = null

    var deviceId: String? = null
}
