package com.ai.fly.biz.main

import android.content.Intent
import android.net.Uri
import com.dralavo.router.UriRouter

/**
 * Tells the links that open the app apart:
 * - deep links in the app's own scheme (vfly://...), routed by UriRouter;
 * - app links, web links on the app's own host that the router also handles;
 * - attribution links, web links that carry the campaign's media source (media_source or pid),
 *   which NewUserArrangement takes for a new user's first page.
 */
object DeepLinkParser {

    private const val DEEP_LINK_SCHEME = "vfly"

    @JvmStatic
    fun isDeepLinkScheme(uri: Uri?): Boolean {
        return DEEP_LINK_SCHEME.equals(uri?.scheme, ignoreCase = true)
    }

    /**
     * A VIEW intent whose data is in the app's scheme.
     */
    @JvmStatic
    fun isDeepLinkIntent(intent: Intent?): Boolean {
        return intent != null && Intent.ACTION_VIEW == intent.action && isDeepLinkScheme(intent.data)
    }

    @JvmStatic
    fun isAppLinkUrl(url: String?): Boolean {
        val uri = parseWebUrl(url) ?: return false
        return UriRouter.getDefaultHost().equals(uri.host, ignoreCase = true)
    }

    @JvmStatic
    fun isDeepLinkUrl(url: String?): Boolean {
        val uri = parseWebUrl(url) ?: return false
        return !uri.getQueryParameter("media_source").isNullOrEmpty() || !uri.getQueryParameter("pid").isNullOrEmpty()
    }

    private fun parseWebUrl(url: String?): Uri? {
        if (url.isNullOrEmpty()) return null
        val uri = Uri.parse(url)
        val scheme = uri.scheme
        if (!"http".equals(scheme, ignoreCase = true) && !"https".equals(scheme, ignoreCase = true)) return null
        return if (uri.isHierarchical) uri else null
    }
}
