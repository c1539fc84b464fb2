/*
 * Picks a style key for a raw payload string and looks up its handler in the shared processors
 * table. The checks run in a fixed order and the first match wins: the literal "vfly" string, then
 * bizPlatform, screenPush, yypushskiplink and finally biz_type. Every path returns one of the
 * eleven keys registered in processors, so a lookup always finds a handler when parsing succeeds.
 */
package push.payload

import com.google.gson.JsonObject
import com.midaza.push.processor.PushIntentHandler
import app.log.Logger

class PayloadRouter : PushConfig() {

    @JvmField
    val tag = "PayloadProcessor"

    fun resolvePayloadKey(payload: String): String? {
        // The literal string "vfly" maps to firebaseStyle, not vfly; only a JSON bizPlatform of
        // "vfly" gives vfly.
        if (vfly == payload) return firebaseStyle

        // Unparseable payloads fall through to the default style
        val payLoadKey: JsonObject? = try {
            parser.parse(payload).asJsonObject
        } catch (e: Exception) {
            null
        }

        var bizPlatform: String? = null
        val bizPlatFormElement = payLoadKey?.get("bizPlatform")
        bizPlatform = bizPlatFormElement?.asString

        // bizPlatform is checked before yypushskiplink here, the reverse of IntentRouter. So
        // {"bizPlatform":"vfly","yypushskiplink":1} gives vfly here but efoxStyle there.
        if (vfly == bizPlatform) return vfly
        val screenPushElement = payLoadKey?.get("screenPush")
        val screenPushStr = screenPushElement?.asJsonObject
        Logger.i(tag, "dev screenPushStr = $screenPushStr")
        if (screenPushStr != null) {
            return lockScreenStyle
        }
        val hasYyPush = payLoadKey != null && payLoadKey.has("yypushskiplink")
        if (hasYyPush) return efoxStyle

        var bizType: String? = null
        val bizTypeEle = payLoadKey?.get("biz_type")
        bizType = bizTypeEle?.asString
        // Each step rereads the same biz_type and compares it with one key. For example,
        // {"biz_type":"profile_push"} returns profilePush, and an unmatched or missing biz_type
        // falls to efoxCustom.
        if (bizType == materialPicPush) return materialPicPush

        val bizTypeEle1 = payLoadKey?.get("biz_type")
        bizType = bizTypeEle1?.asString
        if (bizType == profilePush) return profilePush

        val bizTypeEle2 = payLoadKey?.get("biz_type")
        bizType = bizTypeEle2?.asString
        if (bizType == locationPush) return locationPush

        val bizTypeEle3 = payLoadKey?.get("biz_type")
        bizType = bizTypeEle3?.asString
        if (bizType == picLocationPush) return picLocationPush

        val bizTypeEle4 = payLoadKey?.get("biz_type")
        bizType = bizTypeEle4?.asString
        if (bizType == urlNickname) return urlNickname

        val bizTypeEle5 = payLoadKey?.get("biz_type")
        bizType = bizTypeEle5?.asString
        return if (bizType == logStyle) logStyle else efoxCustom
    }

    fun resolvePayloadProcessor(payload: String): PushIntentHandler? {
        return processors[resolvePayloadKey(payload)]
    }

    companion object
}
