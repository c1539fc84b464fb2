/*
 * Routes in-app URLs to screens by reading their action query parameter and calling services found
 * through Axis. dispatchUrl rejects URLs that lack a scheme or host, and actions outside the
 * allow-list. It then reports whether it handled the URL.
 */
package com.dralavo.router

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.ai.fly.main.MainService
import com.ai.fly.material.edit.MaterialEditService
import app.log.Logger
import tv.athena.core.axis.Axis

object UrlRouter {


    private val ACTION_KEY = "action"

    private val ACTION_WEB_INNER_SHARE: String = "web/innershare"

    private val ACTION_MOMENT_PROMOTELIST: String = "moment/promotelist"

    private val ACTION_MOMENT_PROMOTEVIDEO: String = "moment/promotevideo"

    private val ACTION_MAIN_MAGICPIC: String = "main/magicpic"


    /**
     * Any action not listed here makes dispatchUrl return false before the when is reached.
     */
    private val allowedActions = arrayListOf(ACTION_WEB_INNER_SHARE, ACTION_MOMENT_PROMOTELIST, ACTION_MOMENT_PROMOTEVIDEO,
        ACTION_MAIN_MAGICPIC)


    fun dispatchUrl(context: Context, url: String): Boolean {

        val uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.scheme) || TextUtils.isEmpty(uri.host)) {
            return false;
        }
        val action = uri.getQueryParameter(ACTION_KEY) ?: return false;
        if (!allowedActions.contains(action)) {
            return false
        }
        return when (action) {
            ACTION_WEB_INNER_SHARE -> {
                // Result is false when no MainService is found, because the safe call then yields
                // null.
                Axis.getService(MainService::class.java)?.toJssdkWebView(context, url) != null
            }
            ACTION_MOMENT_PROMOTELIST -> {
                // A missing videoId becomes 0 and a missing title becomes an empty string. A
                // non-numeric videoId makes toLong throw. The branch returns true even when no
                // service is found.
                Axis.getService(MainService::class.java)?.toLuLuChatChannelList(context, uri.getQueryParameter("videoId")?.toLong() ?: 0,uri.getQueryParameter("title")?:"")
                true
            }
            ACTION_MAIN_MAGICPIC -> {
                Axis.getService(MaterialEditService::class.java)?.jumpToMagicPic(context)
                Logger.i("NoneARouter", "MAGIC_PICT:$url")
                return true
            }
            ACTION_MOMENT_PROMOTEVIDEO -> {
               // For example, videoId=42 plays video 42. A missing videoId passes 0.
               Axis.getService(MainService::class.java)?.toLuLuChatPlayVideo(context, uri.getQueryParameter("videoId")?.toLong() ?: 0)
               true
            }
            else -> {
                return false
            }
        }
    }
}
