/*
 * Chooses the first-launch navigation for a new install from attribution data and deferred
 * deep-link callbacks that may arrive in any order. Each of the two deferred-link callbacks is
 * accepted once. A link in either one selects a direct jump. Otherwise resolveAction picks a
 * fallback from mediaSource, but only after initialization and once the callbacks it needs have
 * arrived. The chosen action is held with actionPending and delivered by notifyAction, or by
 * setActionListener if no listener exists yet. The open and handle methods then route through
 * UriRouter using the stored link data.
 */
package com.ai.fly.utils.deeplink

import app.stats.StatisticsReporter2

import android.net.Uri

import com.ai.fly.biz.main.DeepLinkParser
import com.bi.basesdk.AppService
import com.dralavo.commonutil.thread.ThreadUtil
import app.log.Logger
import com.dralavo.router.UriRouter
import com.yy.mobile.util.Base64Utils

import java.net.URLDecoder

import tv.athena.core.axis.Axis
import tv.athena.util.RuntimeInfo
import app.deeplink.DeepLinkResponse

object NewUserArrangement {
    interface ActionListener {
        fun onAction(action: Action)
    }

    enum class Action {
        NOT_READY,
        GOOGLE_DEEP_LINK_JUMP,
        GOOGLE_NO_DEEP_LINK_JUMP,
        FACEBOOK_DEEP_LINK_JUMP,
        FACEBOOK_NO_DEEP_LINK_JUMP,
        TIKTOK_NO_DEEP_LINK,
        HOLI_SHARE_DEEP_LINK,
        OTHER
    }

    /**
     * Each flag turns later calls of its callback into no-ops, and resolveAction checks them
     * before choosing a fallback.
     */
    var facebookDeferredReceived = false
    var googleDeferredReceived = false
    /**
     * resolveAction returns without choosing while this is false, so whoever sets it must call
     * resolveAction afterwards.
     */
    var initialized = false
    var deepLinkUrl: String? = null
    var deferredLink: DeepLinkResponse.ResultData2? = null
    var holiShareInnerUrl: String? = null

    /**
     * Compared with fixed source strings by isFacebookAds, isGoogleAdWords and isTikTokDeepLink to
     * pick resolveAction's branch.
     */
    var mediaSource = "unknown"
    var action = Action.NOT_READY
    /**
     * True while an action is chosen but not yet delivered. It also stops resolveAction from
     * replacing that choice.
     */
    var actionPending = false

    private var actionListener: ActionListener? = null


    fun onFacebookDeferredDeepLink(url: String?) {
        if (facebookDeferredReceived) {
            return
        }
        facebookDeferredReceived = true
        deepLinkUrl = url
        Logger.info("NewUserArrangement", "setFacebookDeferredDeepLink $url")

        // A non-null url means a direct jump. A null url falls back to resolveAction, which may
        // now see both callbacks received.
        if (deepLinkUrl != null) {
            // facebook
            mediaSource = "Facebook Ads"
            action = Action.FACEBOOK_DEEP_LINK_JUMP
            actionPending = true

            notifyAction()

        } else {
            resolveAction()
        }
    }

    fun onGoogleDeferredDeepLink(linkData: DeepLinkResponse.ResultData2?) {
        if (googleDeferredReceived) {
            return
        }
        googleDeferredReceived = true
        deferredLink = linkData
        Logger.info("NewUserArrangement", "setGoogleDeferredDeepLink ${linkData?.toString()}")

        // Only a non-empty list counts as a link. A null result or an empty list takes the
        // fallback.
        if (deferredLink?.list?.isNotEmpty() == true) {
            mediaSource = "googleadwords_int"
            action = Action.GOOGLE_DEEP_LINK_JUMP
            actionPending = true
            notifyAction()
        } else {
            resolveAction()
        }
    }

    fun onAppOpenAttribution(data: Map<String, String>?): Boolean {
        Logger.info("NewUserArrangement", "setOnAppOpenAttribution ${data?.toString()}")
        if (data == null) {
            return false
        }
        // media_source wins over pid. With neither present, the source is "unknown" and nothing
        // changes.
        val source = (data["media_source"] ?: data["pid"]) ?: "unknown"

        when (source) {
            "VFlyWebShareHoli" -> {
                Logger.info("NewUserArrangement", "Media Source is VFlyWebShareHoli")
                val innerUrl = data["inner_url"]
                if (innerUrl != null) {
                    Logger.info("NewUserArrangement", "inner_url = $innerUrl")
                    var url: String? = null
                    // inner_url is Base64 text holding URL-encoded UTF-8. On a decode error, url
                    // stays null but the action still fires, so openHoliShareInnerUrl later
                    // returns early.
                    try {
                        val base64Decoded = Base64Utils.decode(innerUrl, 0)
                        url = URLDecoder.decode(String(base64Decoded), "utf-8")
                    } catch (e: Exception) {
                        Logger.error("NewUserArrangement", e)
                    }
                    holiShareInnerUrl = url
                    Logger.info("NewUserArrangement", "appsFlyerHoliShareInnerUrl to $holiShareInnerUrl")

                    mediaSource = "VFlyWebShareHoli"
                    action = Action.HOLI_SHARE_DEEP_LINK
                    actionPending = true
                    // Returns true only when a listener received the action now. Otherwise the
                    // action stays pending.
                    return notifyAction()
                } else {
                    Logger.info("NewUserArrangement", "inner_url is null")
                }
            }
        }
        // Any other source, or a missing inner_url, returns false with no state change.
        return false
    }

    fun resolveAction() {
        if (actionPending) {
            // ignore
            return
        }
        if (!initialized) {
            // 没有初始化，后续再来
            return
        }
        // Example: with mediaSource "googleadwords_int", nothing happens until
        // onGoogleDeferredDeepLink arrives. If that call has no link, GOOGLE_NO_DEEP_LINK_JUMP is
        // chosen.
        if (isGoogleAdWords()) {
            if (googleDeferredReceived) {
                action = Action.GOOGLE_NO_DEEP_LINK_JUMP
                actionPending = true
                notifyAction()
            }
        } else if (isFacebookAds()) {
            if (facebookDeferredReceived) {
                // facebook
                action = Action.FACEBOOK_NO_DEEP_LINK_JUMP
                actionPending = true
                notifyAction()
            }
        } else if (isTikTokDeepLink()) {
            // The isTikTokDeepLink branch and all other sources wait for both deferred callbacks
            // before choosing.
            if (facebookDeferredReceived && googleDeferredReceived) {
                // TikTok
                action = Action.TIKTOK_NO_DEEP_LINK
                actionPending = true
                notifyAction()
            }
        } else if (googleDeferredReceived && facebookDeferredReceived) {
            action = Action.OTHER
            actionPending = true
            notifyAction()
        }
    }

    fun isFacebookAds() = mediaSource == "Facebook Ads"
    fun isGoogleAdWords() = mediaSource == "googleadwords_int"
    fun isTikTokDeepLink() = mediaSource == "bytedanceglobal_int"

    fun setActionListener(listener: ActionListener?) {
        actionListener = listener
        // A listener set after the choice receives it at once. Clearing actionPending first keeps
        // it from being delivered twice.
        if (actionListener != null && actionPending) {
            actionPending = false
            actionListener?.onAction(action)
        }
    }

    fun notifyAction(): Boolean {
        Logger.info("NewUserArrangement", "notifyActionConfirm:$action")
        // Without a listener, the action stays pending and false is returned.
        if (actionListener != null) {
            actionPending = false
            actionListener?.onAction(action)
            return true
        }
        return false
    }

    fun getBiId(): String? {
        // A deferredLink, when present, is the only source. For a "domake" first element (any
        // case), the id is the third element, e.g. ["doMake","cat","123"] gives "123". deepLinkUrl
        // is read only when deferredLink is null.
        val deepLink = deferredLink
        if (deepLink != null) {
            val path = deepLink.list?.getOrNull(0)
            if ("domake".equals(path, ignoreCase = true)) {
                return deferredLink?.list?.getOrNull(2)
            }
        } else {
            val uri = deepLinkUrl
            if (uri != null) {
                try {
                    // Example: a url ending in "?bi_id=42" gives "42". A url without that
                    // parameter gives null.
                    return Uri.parse(uri).getQueryParameter("bi_id")
                } catch (e: Exception) {
                    Logger.error("NewUserArrangement", e)
                }
            }
        }
        return null
    }

    fun openDeferredDeepLink() {
        val uriString = deepLinkUrl ?: return
        val uri = Uri.parse(uriString)
        // Only URIs accepted by DeepLinkParser.isDeepLinkScheme are reported and routed.
        // Navigation is posted to the main thread.
        if(DeepLinkParser.isDeepLinkScheme(uri)){
            val map = hashMapOf("type" to "deferred", "path" to uri?.toString())
            StatisticsReporter2.getInstance().onEventWithParams("deepLink_type", "", map)
            ThreadUtil.postToMain {
                UriRouter.tryNavigate(RuntimeInfo.getAppContext(), uriString)
            }
        }
    }

    fun handleGoogleDeepLink() {
        val linkData = deferredLink ?: return
        val dataList = linkData.list ?: return
        val action = dataList.getOrNull(0) ?: return
        // A client id takes precedence over a type. With neither, or with a first element other
        // than doMake, nothing opens. Example: ["doMake","pets",""] opens the category page for
        // pets.
        if (action.equals("doMake", true)) {
            val type = dataList.getOrNull(1)
            val clientId = dataList.getOrNull(2)
            when {
                !clientId.isNullOrEmpty() -> {
                    UriRouter.tryNavigate(RuntimeInfo.getAppContext(), getBaseUrl() + "?r=web/unsupport&action=material/edit&bi_id=$clientId")
                }
                !type.isNullOrEmpty() -> {
                    UriRouter.tryNavigate(
                        RuntimeInfo.getAppContext(), getBaseUrl() +
                                "?r=web/unsupport&action=home/category&name=$type&type=$type"
                    )
                }
            }
        }
    }

    fun openHoliShareInnerUrl() {
        val innerUrl = holiShareInnerUrl ?: return
        val uri = Uri.parse(innerUrl)
        if (DeepLinkParser.isDeepLinkScheme(uri)) {
            UriRouter.tryNavigate(RuntimeInfo.getAppContext(), innerUrl)
        } else {
            Logger.info("NewUserArrangement", "inner_url scheme not supported")
        }
    }

    fun getBaseUrl(): String {
        val appService = Axis.getService(AppService::class.java)
        // The first base URL is returned only when the service reports the Noizz package and
        // neither the IFly nor the VFly package. A missing AppService gets the second URL.
        return if (appService != null && !appService.isIFlyPkg() && !appService.isVFlyPkg() && appService.isNoizzPkg()) {
            "https://service.video-one.example"
        } else {
            "http://portal.video-two.example"
        }
    }
}
