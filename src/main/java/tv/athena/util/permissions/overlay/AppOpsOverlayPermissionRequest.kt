/*
 * Overlay permission request that counts as granted only when a trial overlay dialog can be shown
 * and, on Android M and later, AppOps reports SYSTEM_ALERT_WINDOW as allowed for this app's uid
 * and package.
 */
package tv.athena.util.permissions.overlay

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process

import androidx.fragment.app.FragmentActivity

/**
 * WindowManager.LayoutParams.TYPE_SYSTEM_ALERT创建的悬浮窗依赖于SYSTEM_ALERT_WINDOW
 */
class AppOpsOverlayPermissionRequest(val activity: FragmentActivity) : OverlayPermissionRequest() {

    /**
     * The dialog probe runs first; if it fails, the AppOps query is skipped by short-circuit.
     */
    override fun isGranted(): Boolean = tryShowDialog(activity) && isAppOpsAllowed()

    private fun isAppOpsAllowed(): Boolean {
        // Below M the op is not queried, so the dialog probe alone decides.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            val manager = getAppOpsManager()
            val uid = Process.myUid()
            AppOpsManager.MODE_ALLOWED == manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, activity.packageName)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getAppOpsManager(): AppOpsManager {
        return activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    }
}
