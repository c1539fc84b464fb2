/*
 * Tracks runtime permission requests by request code and turns the system's answer into one of two
 * callbacks. A request runs the granted callback at once when the platform predates runtime
 * permissions or nothing is missing. Otherwise it stores the full permission list with its
 * callbacks and asks the system. The host later passes the request code to handlePermissionResult,
 * which removes the entry, re-checks every stored permission and picks the callback. The companion
 * builds the app settings intent and a dialog that leads there.
 */
package com.ai.fly.common.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.SparseArray

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment

import com.ai.fly.base.R

class PermissionDelegate {
    /**
     * Keyed by request code; a second request with the same code replaces the first, whose
     * callbacks then never run.
     */
    private val permissionMap by lazy { SparseArray<PermissionRequest>(3) }

    inner class PermissionRequest(val permissions: Array<String>, val grantedCallback: Runnable?, val deniedCallback: Runnable?)

    fun handlePermissionResult(context: Context, requestCode: Int) {
        /**
         * Codes with no stored request, including ones satisfied without asking, are ignored.
         */
        val permissionRequest = permissionMap[requestCode] ?: return

        permissionMap.remove(requestCode)

        /**
         * filter keeps array order, so the two arrays are content-equal only when every stored
         * permission is now granted. Example: images, video and audio were requested and only
         * video was newly granted, leaving two of three, so the denied callback runs.
         */
        val hasGrantedPermissions: Array<String> = permissionRequest.permissions.filter {
            PermissionChecker.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        if (permissionRequest.permissions.contentEquals(hasGrantedPermissions)) {
            permissionRequest.grantedCallback?.run()
        } else {
            permissionRequest.deniedCallback?.run()
        }
    }


    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {

        // Below API level M permissions are granted at install time, so the granted callback runs
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedCallback?.run()
            return
        }

        val requestPermissions = permissions.filter {
            PermissionChecker.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        // An empty permissions array also ends here and counts as granted.
        if (requestPermissions.isEmpty()) {
            grantedCallback?.run()
        } else {
            // The full array, not only the missing entries, is stored and requested, so the result
            // check covers all of them.
            permissionMap.put(requestCode, PermissionRequest(permissions, grantedCallback, deniedCallback))
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    fun requestPermissionsFromFragment(fragment: Fragment, permissions: Array<String>, requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grantedCallback?.run()
            return
        }

        // Without a context nothing is stored and neither callback runs.
        val context = fragment.context ?: return

        val requestPermissions = permissions.filter {
            PermissionChecker.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

        if (requestPermissions.isEmpty()) {
            grantedCallback?.run()
        } else {
            permissionMap.put(requestCode, PermissionRequest(permissions, grantedCallback, deniedCallback))
            fragment.requestPermissions(permissions, requestCode)
        }
    }

    companion object PermissionDialogHelper {
        /**
         * 创建启动应用权限设置页的intent
         */
        private fun createAppSettingsIntent(context: Context): Intent {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.fromParts("package", context.packageName, null)
            return intent
        }

        /**
         * 启动应用权限设置页
         */
        @JvmStatic
        fun openAppSettings(context: Context) {
            try {
                // Any failure to start the settings screen is only logged; the caller gets no
                // signal.
                context.startActivity(createAppSettingsIntent(context))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Both buttons run the callback first; the positive one then opens the settings page.
         */
        fun showSettingsDialog(activity: Activity, content: String, callback: (() -> Unit)? = null) {
            AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(activity.getString(R.string.base_goto_settings)) { _, _ ->
                    callback?.invoke()
                    openAppSettings(activity)
                }
                .setNegativeButton(activity.getString(R.string.cancel)) { _, _ -> callback?.invoke() }
                .show()
        }
    }
}
