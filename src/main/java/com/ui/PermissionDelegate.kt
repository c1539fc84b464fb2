/*
 * Keeps pending permission requests keyed by request code and, when a result arrives, rechecks
 * each permission against the context and runs either the grant or the deny action. The companion
 * helper opens the app's system settings page.
 */
package com.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.SparseArray
import androidx.core.content.PermissionChecker

/**
 * 按请求码保存权限请求，并分发权限申请结果
 */
class PermissionDelegate {
    inner class PermissionRequest {
        var grantAction: Runnable? = null
        var denyAction: Runnable? = null
        lateinit var permissions: Array<String>
    }

    /**
     * Built lazily on first use, with an initial capacity of 3 entries.
     */
    private val permissionMap: SparseArray<PermissionRequest> by lazy {
        SparseArray<PermissionRequest>(3)
    }

    fun dispatchResult(context: Context, requestCode: Int) {
        // Unknown request codes give null, and the result is ignored.
        val pr = permissionMap[requestCode]
        if (null != pr) {
            // remove the permission
            permissionMap.remove(requestCode)
            val permissions = pr.permissions
            // Uses the current permission state from the context, not the grant array the system
            // passed to the caller.
            val grantResults = permissions.filter {
                PermissionChecker.checkSelfPermission(context, it) == PermissionChecker.PERMISSION_GRANTED
            }.toTypedArray()

            // filter keeps order, so the arrays match only when all are granted; with two
            // permissions and one granted, sizes 2 and 1 differ and denyAction runs. An empty
            // permissions array counts as granted.
            if (permissions.contentEquals(grantResults)) {
                pr.grantAction?.run()
            } else {
                pr.denyAction?.run()
            }
        }
    }

    companion object {
        private fun getAppDetailsIntent(context: Context): Intent {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.fromParts("package", context.packageName, null)
            return intent
        }

        @JvmStatic
        fun openAppSettings(context: Context) {
            // Failures, such as no activity handling the intent, are only printed.
            try {
                context.startActivity(getAppDetailsIntent(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
