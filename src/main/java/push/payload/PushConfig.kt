/*
 * Shared push state lives in a companion object: the app context and set-up from setup(),
 * accessors that read listeners and settings from that set-up, and the style-key strings. A
 * key-to-processor table is built once when the companion is first loaded and is read by both
 * routers. Until setup() runs with a non-null config, every accessor returns null, or 0 for the
 * Int ones.
 */
package push.payload

import android.content.Context
import app.push2.AliasListener
import app.push2.MessageListener
import app.push2.NotificationListener
import app.push2.PushSettings
import app.push2.ReportListener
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
 * extend it only to reach these companion members. It also keeps the app's push set-up handed to
 * [setup] (context, listeners, registration mode) for the processors and notification helpers.
 */
open class PushConfig {

    companion object {
        @JvmStatic
        var context: Context? = null

        @JvmStatic
        var config: app.push2.PushConfig? = null

        /** Registration mode from the app's set-up (its retry count): 1 skips the YY uploads, 0 the listeners. */
        @JvmStatic
        val mode: Int
            get() = config?.getRetryCount() ?: 0

        /**
         * Null when no config has been passed to setup.
         */
        @JvmStatic
        val pushSettings: PushSettings?
            get() = config?.getSwitches()

        @JvmStatic
        fun setup(context: Context, config: app.push2.PushConfig?) {
            // Storing the application context keeps this static field from holding an Activity
            // alive.
            this.context = context.applicationContext
            this.config = config
        }

        @JvmStatic
        fun messageListener(): MessageListener? = config?.getMessageListener()

        @JvmStatic
        fun aliasListener(): AliasListener? = config?.getAliasListener()

        @JvmStatic
        fun reportListener(): ReportListener? = config?.getReportListener()

        @JvmStatic
        fun getPushListener(): NotificationListener? = config?.getNotificationListener()

        /** The app logo shown inside the expanded notifications. */
        @JvmStatic
        fun pushLogoResId(): Int = config?.getChannelId() ?: 0

        /**
         * A single parser shared by IntentRouter and PayloadRouter for turning payload strings
         * into JSON.
         */
        @JvmStatic
        val parser = JsonParser()
        /**
         * These keys are the values the routers return and the keys of processors, so any renamed
         * value must still match in both places.
         */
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
         * This runs after the key properties above because companion initializers execute in
         * source order. If the block were moved above them, the keys would still be null when
         * used. Each of the eleven keys maps to one processor instance, created once and shared.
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
            // firebaseStyle and vfly map to two different classes whose names differ only in
            // capitalization.
            processors[firebaseStyle] = VflyStyleProcessor()
            processors[vfly] = VFlyStyleProcessor()
            processors[logStyle] = PushLogProcessor()
        }
    }
}
