package push.payload

import com.google.gson.JsonParser
import com.midaza.push.processor.CustomStyleProcessor
import com.midaza.push.processor.MaterialPicCityProcessor
import com.midaza.push.processor.MaterialPicStyleProcessor
import com.midaza.push.processor.MaterialProfileStyleProcessor
import com.midaza.push.processor.ProfileStyleProcessor
import com.midaza.push.processor.PushIntentHandler
import com.midaza.push.processor.PushLogProcessor
import com.midaza.push.processor.ScreenLockStyleProcessor
import com.midaza.push.processor.UrlNickNameStyleProcessor
import com.midaza.push.processor.VFlyStyleProcessor
import com.midaza.push.processor.VflyStyleProcessor
import com.midaza.push.processor.YyStyleProcessor

/**
 * Holds the style keys and the shared key-to-processor table; IntentRouter and PayloadRouter
 * extend it only to reach these companion members.
 */
open class PushConfig {

    companion object {
        @JvmStatic
        val parser = JsonParser()
        @JvmStatic
        val efoxCustom = "efox_custom"
        @JvmStatic
        val materialPicPush = "material_pic_push"
        @JvmStatic
        val profilePush = "profile_push"
        @JvmStatic
        val locationPush = "location_push"
        @JvmStatic
        val picLocationPush = "pic_location_push"
        @JvmStatic
        val urlNickname = "url_nickname"
        @JvmStatic
        val efoxStyle = "efox_style"
        @JvmStatic
        val firebaseStyle = "firebase_style"
        @JvmStatic
        val lockScreenStyle = "lock_screen_style"
        @JvmStatic
        val vfly = "vfly"
        @JvmStatic
        val logStyle = "log_style"

        // Push style key -> processor that handles that style
        @JvmStatic
        val processors = HashMap<String, PushIntentHandler>()
        /**
         * One processor per key is created once, on first use of the companion, and every lookup
         * returns that same instance. A key not registered here makes the processor lookup return
         * null.
         */
        init {
            processors[efoxCustom] = CustomStyleProcessor()
            processors[lockScreenStyle] = ScreenLockStyleProcessor()
            processors[materialPicPush] = MaterialPicStyleProcessor()
            processors[profilePush] = MaterialProfileStyleProcessor()
            processors[locationPush] = ProfileStyleProcessor()
            processors[picLocationPush] = MaterialPicCityProcessor()
            processors[urlNickname] = UrlNickNameStyleProcessor()

            processors[efoxStyle] = YyStyleProcessor()
            // firebaseStyle and vfly go to two different processors whose class names differ only
            // in letter case.
            processors[firebaseStyle] = VflyStyleProcessor()
            processors[vfly] = VFlyStyleProcessor()
            processors[logStyle] = PushLogProcessor()
        }
    }
}
