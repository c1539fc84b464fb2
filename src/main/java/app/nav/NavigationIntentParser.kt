/*
 * Turns a launching Intent into an in-app jump: handlePushIntent reads a JSON push payload from
 * the "payload" extra and dispatches its skiplink, and otherwise falls back to
 * handleBrowsableJumpEvent, which dispatches the Intent's data URI. On either path, only URIs that
 * pass isMobileScheme reach SodaUriService, along with a map that tags the entry path. Other URIs
 * are only logged.
 */
package app.nav

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.bi.basesdk.schemelaunch.SodaUriService
import com.bi.minivideo.data.bean.PushPayloadData
import com.yy.mobile.util.log.MLog
import app.json.JsonUtils

object NavigationIntentParser {
    /**
     * invoke browser
     *
     * @param activity
     * @param intent
     */
    fun handleBrowsableJumpEvent(activity: Activity, intent: Intent) {

        val uri = intent.data
        MLog.info(
            "NavigationIntentParser",
            "handleBrowsableJumpEvent uri = $uri "
        )

        if (uri != null && uri.isMobileScheme()) {
            // The browsable path sets jump_command_from to "3" and the push path sets it to "1";
            // both set source_from to "99".
            val paramsMap = hashMapOf<String, Any>("jump_command_from" to "3")
            paramsMap["source_from"] = "99"
            SodaUriService.getInstance().dispatchUri(activity, uri, paramsMap)
        }
    }

    /**
     * invoke push
     *
     * @param activity
     * @param intent
     */
    fun handlePushIntent(activity: Activity, intent: Intent) {
        val pushData = parsePushPayload(intent)
        // A missing payload or an empty skiplink falls back to the browsable path, but a skiplink
        // with another scheme is dropped with no fallback.
        if (pushData != null && !TextUtils.isEmpty(pushData.skiplink)) {
            val uri = Uri.parse(pushData.skiplink)
            MLog.info(
                "NavigationIntentParser",
                "handlePushNotificationEvent uri = $uri "
            )

            if (uri != null && uri.isMobileScheme()) {
                val paramsMap = hashMapOf<String, Any>("jump_command_from" to "1")
                paramsMap["source_from"] = "99"
                SodaUriService.getInstance().dispatchUri(activity, uri, paramsMap)
            }
        } else {
            handleBrowsableJumpEvent(activity, intent)
        }
    }

    private fun Uri.isMobileScheme() = "ibiugomobile" == this.scheme

    private fun parsePushPayload(intent: Intent?): PushPayloadData? {

        if (intent == null) {
            return null
        }

        val payload: String? = intent.getStringExtra("payload")
        if (TextUtils.isEmpty(payload)) {
            return null
        }
        return JsonUtils.fromJson(
            payload,
            PushPayloadData::class.java
        )
    }
}
