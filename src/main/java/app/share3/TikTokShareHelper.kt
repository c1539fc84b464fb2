/*
 * Sends a ShareRequest to an installed app found by ShareAppRegistry and parses the Intent that
 * comes back. share builds an explicit Intent that carries the request bundle, takes its MIME type
 * and action from the media content, and starts it for a result with request code 0. handleResult
 * turns a result Intent into a ShareResponse through fromBundle.
 */
package app.share3

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.tiktok.open.sdk.share.MediaType
import com.tiktok.open.sdk.share.ShareRequest
import com.tiktok.open.sdk.share.model.MediaContent
import share.detect.ShareAppRegistry

class TikTokShareHelper(private val activity: Activity) {

    private fun getAction(
        content: MediaContent
    ): String {
        // More than one media path needs ACTION_SEND_MULTIPLE; one path or none uses ACTION_SEND.
        return if (content.mediaPaths.size > 1) {
            Intent.ACTION_SEND_MULTIPLE
        } else {
            Intent.ACTION_SEND
        }
    }

    private fun getType(content: MediaContent): String {
        return if (content.mediaType == MediaType.IMAGE) {
            "image/*"
        } else {
            "video/*"
        }
    }

    fun handleResult(data: Intent?): ShareResponse? {
        // Returns null for a null Intent, for missing extras, or for a type other than 4; a
        // missing type reads as 0 and so also yields null.
        return data?.let { intent ->
            val type = intent.extras?.getInt("_aweme_open_sdk_params_type") ?: return@let null
            // 4 marks a share response
            if (type != 4) {
                return@let null
            }
            intent.extras?.let {
                it.fromBundle()
            }
        }
    }

    fun share(request: ShareRequest): Boolean {
        val app = ShareAppRegistry.findInstalledApp(activity) ?: return false
        return shareToInstalledApp(request, app.getPackageName())
    }

    private fun shareToInstalledApp(
        request: ShareRequest,
        packageName: String
    ): Boolean {
        // An invalid request is rejected before any Intent is built.
        if (!request.validate()) {
            return false
        }
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.component = ComponentName(packageName, "com.ss.android.ugc.aweme.share.SystemShareActivity")

        val data = request.toBundle()
        intent.putExtras(data)

        intent.type = getType(request.mediaContent)
        intent.action = getAction(request.mediaContent)
        try {
            activity.startActivityForResult(intent, 0)
        } catch (ex: Exception) {
            return false
        }
        return true
    }
}
