package startup

import android.app.Application
import android.os.SystemClock
import app.log.Logger

/**
 * Marks the start of the launch in Application.onCreate; the first activity created then runs the
 * launch work once, which logs how long the launch took.
 */
object StartupHelper {
    private const val TAG = "StartupHelper"

    @JvmStatic
    fun init(application: Application) {
        val launchStart = SystemClock.elapsedRealtime()
        ActivityHolder.instance.listener = object : StartupListener {
            override fun start() {
                ActivityHolder.instance.listener = null
                Logger.info(TAG, "%s first screen after %d ms", application.packageName,
                    SystemClock.elapsedRealtime() - launchStart)
            }
        }
    }
}
