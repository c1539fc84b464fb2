/*
 * Maps a push Intent to a style key and then to that key's handler in the shared processors table.
 * It reads the "payload" extra, parses it as JSON and picks a key from a fixed order of checks.
 */
package push.payload

import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonObject
import com.midaza.push.processor.PushIntentHandler

class IntentRouter : PushConfig() {

    fun resolveKey(intent: Intent?): String? {
        val hasPayload = intent != null && intent.hasExtra("payload")
        // A null Intent, or one without a "payload" extra, is routed to the vfly handler.
        if (!hasPayload) return vfly

        val payload = intent?.getStringExtra("payload")
        // An empty payload yields a null key, so resolveProcessor also returns null.
        if (TextUtils.isEmpty(payload)) return null
        if (vfly == payload) return firebaseStyle

        // Unparseable payloads fall through to the default style
        val payloadKey: JsonObject? = try {
            parser.parse(payload).asJsonObject
        } catch (e: Exception) {
            null
        }

        // This is checked before bizPlatform, so a payload that has both "yypushskiplink" and
        // bizPlatform "vfly" still routes to efoxStyle.
        val hasYyPush = payloadKey != null && payloadKey.has("yypushskiplink")
        if (hasYyPush) return efoxStyle

        var bizPlatform: String? = null
        if (payloadKey != null) {
            val bizPlatformEle = payloadKey["bizPlatform"]
            if (bizPlatformEle != null) {
                bizPlatform = bizPlatformEle.asString
            }
        }
        return if (vfly == bizPlatform) {
            vfly
        } else {
            efoxCustom
        }
    }

    /**
     * A null key finds no entry in processors and gives null.
     */
    fun resolveProcessor(intent: Intent?): PushIntentHandler? {
        return processors[resolveKey(intent)]
    }
}
