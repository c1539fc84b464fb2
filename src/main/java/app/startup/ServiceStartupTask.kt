/*
 * Startup step that looks up four services by interface and makes one call on each: the app shadow
 * check, the unread timer, the water update check and the async APK path fetch. A service that is
 * not registered is skipped silently, and completion is reported either way.
 */
package app.startup

import android.app.Activity

import com.ai.fly.base.service.VFlyApkService
import com.ai.fly.commopt.CommOptExtService
import com.ai.fly.material.edit.WaterService
import com.ai.fly.user.UserService

import app.lifecycle.ActivityCallback
import app.lifecycle.ActivityStep

import tv.athena.core.axis.Axis

class ServiceStartupTask : ActivityStep {
    override fun execute(context: Activity?, listener: ActivityCallback) {
        val appShadowTask = Axis.getService(CommOptExtService::class.java)
        appShadowTask?.checkAppShadowShow()

        val userService: UserService? = Axis.getService(UserService::class.java)
        userService?.startUnreadTimer()

        val waterService = Axis.getService(WaterService::class.java)
        waterService?.checkWaterUpdate()

        val flyApkService = Axis.getService(VFlyApkService::class.java)
        flyApkService?.asyncFetchApkPath()

        listener.onDone(context)
    }
}
