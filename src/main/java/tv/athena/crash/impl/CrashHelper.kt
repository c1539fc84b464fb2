/*
 * Sets up crash reporting and then starts it. init boots CrashBootstrap, stores the dynamic config
 * and touches each handler, which registers itself. It then initializes CrashReport with the
 * application and the log adapter. start applies options and turns on ANR detection.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import tv.athena.crash.impl.log.CrashLogImpl

class CrashHelper {

    companion object {

        /**
         * Reading this before init has run throws UninitializedPropertyAccessException.
         */
        internal lateinit var dynamicConfig: DynamicConfig
        internal var crashCallbackImpl: CrashCallbackImpl? = null
        internal var dynamicExtInfoProviderImpl: DynamicExtInfoProviderImpl? = null
        internal var ignoreCrashListenerImpl: IgnoreCrashListenerImpl? = null
        internal var anrListenerImpl: AnrListenerImpl? = null
        private var crashConfigImpl: CrashConfigImpl? = null
        private var crashServiceImpl: CrashServiceImpl? = null
        private var crashLogImpl: CrashLogImpl? = null
        /**
         * Returns null until init has run.
         */
        fun getServiceImpl(): CrashServiceImpl? {
            return crashServiceImpl
        }
    }


    @JvmOverloads
    fun init(dynamicConfig: DynamicConfig = DynamicConfig()) {
        CrashBootstrap.init(BuildConfig::class.java)
        Companion.dynamicConfig = dynamicConfig
        // Assigning the object forces its init block, which registers the crash callback;
        // CrashConfigImpl on the next line installs its delegates the same way.
        crashCallbackImpl = CrashCallbackImpl
        crashConfigImpl = CrashConfigImpl
        crashServiceImpl = CrashServiceImpl()
        dynamicExtInfoProviderImpl = DynamicExtInfoProviderImpl()
        ignoreCrashListenerImpl = IgnoreCrashListenerImpl()
        // Constructing this registers it as the ANR listener.
        anrListenerImpl = AnrListenerImpl()
        crashLogImpl = CrashLogImpl()
        // Comes last, so that all handlers are registered before the library is initialized.
        CrashReport.initialize(CommonEnv.application, crashLogImpl)
    }

    @JvmOverloads
    fun start(
        options: Options = Options().setUseTls12(false).setDirectDownload(true)
    ) {
        CrashReport.start(options)
        CrashReport.startANRDetect()
    }
}
