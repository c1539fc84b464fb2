/*
 * Runs a runtime-permission request through an Activity or a Fragment and reports one success or
 * failure to a ResultCallback. requestPermissions stores the callback and asks the host for any
 * permissions that are missing, and the host must forward its onRequestPermissionsResult and
 * onActivityResult calls to this class. An integer requestState gates each step: 2 while the
 * system dialog is pending, 3 while the user may be on the app settings screen, and 4 once a
 * result has been delivered, so stray or repeated callbacks are ignored. Permissions still missing
 * after the system dialog are kept in deniedPermissions and checked again when the user comes back
 * from settings.
 */
package com.bi.baseui.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import com.bi.baseui.R
import com.dralavo.commonutil.system.RuntimeContext
import app.log.Logger

/**
 * 权限的申请流程管理
 * 本类为可重入, 可多次检查和申请权限
 *
 * 1. 检验是否拥有所要权限
 * 2. 如果有, 就可进入下一步
 * 3. 否则, 触发申请, 子流程:
 *     1. 根据禁用过的权限集合进行弹窗提示
 *     2. 是否禁用 -> 去权限设置
 *     3. 根据权限设置, 判断所需权限是否勾选, 得出是否获得true/false.
 */
class RequestPermissionHelper {

    companion object {

        @Retention(AnnotationRetention.RUNTIME)
        annotation class PermissionMarker

        private fun goToAppSettings(context: Context, helper: RequestPermissionHelper, dialog: DialogInterface?, which: Int) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            // Uses request code 1203, which onActivityResult matches together with state 3 in
            // order to recheck the denied permissions after the settings screen returns.
            helper.host.startActivityForResult(intent, 1203)
        }

        private fun onManualSettingsCancel(helper: RequestPermissionHelper,  dialog: DialogInterface?, which: Int) {
            Logger.i("RequestPermissionHelper", "showManualSettingsDialog Cancel!")
            helper.callback?.onFailure()
            helper.callback = null
            // Moving to state 4 means a later onActivityResult carrying code 1203 does nothing.
            helper.requestState = 4
        }

    }

    private val host: PermissionHost

    constructor(activity: Activity) {
        host = PermissionHost(activity)
    }

    constructor(fragment: Fragment) {
        host = PermissionHost(fragment)
    }

    // 记录用户每次传过来的回调
    var callback: ResultCallback? = null

    /**
     * 记录当前申请的过程状态, 使整个申请流程具有重入性
     */
    private var requestState: Int = 1

    /**
     * 记录被拒绝的权限集合
     */
    private val deniedPermissions: ArrayList<String> = ArrayList()

    /**
     * 公开部份

     */

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only acts after the manual-settings dialog was shown. Success requires every permission
        // in deniedPermissions to be granted now, and the callback is cleared so it fires at most
        // once per request.
        if (requestCode == 1203 && requestState == 3) {
            if (hasAllPermissions(deniedPermissions)) {
                callback?.onSuccess()
            } else {
                callback?.onFailure()
            }
            callback = null
            requestState = 4
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 校验状态
        if (requestCode != 1202 || requestState != 2) {
            // Ignores results that carry another request code or that arrive when no system
            // request is pending, such as a second delivery after state 4.
            return
        }
        if (allGranted(grantResults)) {
            Logger.i("RequestPermissionHelper", "onRequestPermissionsResult Permission All Granted!")
            callback?.onSuccess()
            callback = null
            requestState = 4
            return
        }
        // 筛选出禁用的权限
        for ((index, permission) in permissions.withIndex()) {
            // Rechecks the current permission state instead of trusting grantResults, so only
            // permissions that are still not granted are collected.
            if (PermissionChecker.checkSelfPermission(host.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission)
            }
        }

        // An empty list here means every permission is granted now even though grantResults
        // reported otherwise, so success is reported unless no permissions were returned.
        if (deniedPermissions.isNotEmpty()) {
            Logger.i("RequestPermissionHelper", "onRequestPermissionsResult Forbidden! $deniedPermissions")
            showManualSettingsDialog()
            // State 3 lets onActivityResult handle the result of the settings screen, which the
            // dialog's positive button launches.
            requestState = 3
        } else {
            Logger.i("RequestPermissionHelper", "Some Permission had Forbidden!")
            if (permissions.isNotEmpty()) callback?.onSuccess() else callback?.onFailure()
            callback = null
            requestState = 4
        }
    }

    fun requestPermissions(resultCallback: ResultCallback, vararg permissions: String) {
        if (permissions.isEmpty()) {
            return
        }
        Logger.i("RequestPermissionHelper", "RequestPermissions ${permissions.contentToString()}")

        this.callback = resultCallback
        // Clears the denied permissions left from any earlier request, since the same helper can
        // be reused.
        deniedPermissions.clear()

        // Below Android M, permissions are granted at install time, so success is reported at once
        // without changing requestState. The same happens when every permission is already
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasAllPermissions(listOf(*permissions))) {
            host.requestPermissions(permissions, 1202)
            requestState = 2
        } else {
            callback?.onSuccess()
            callback = null
        }
    }

    /**
     * Helper 部份

     */

    private fun hasAllPermissions(permission: List<String>): Boolean {
        for (it in permission) {
            if (ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun showManualSettingsDialog() {
        val context = host.getContext()
        val builder = AlertDialog.Builder(host.getContext())
        builder
                .setMessage(context.resources.getString(R.string.no_permission_to_access_external_storage))
                .setCancelable(false)
                .setPositiveButton(context.resources.getString(R.string.confirm)) { dialog, which -> goToAppSettings(context, this, dialog, which) }
                .setNegativeButton(context.resources.getString(R.string.cancel)) { dialog, which -> onManualSettingsCancel(this, dialog, which) }

        val alert = builder.create()

        alert.show()
    }

    private fun allGranted(grantResults: IntArray): Boolean {
        // An empty result array counts as not granted, so the flow falls through to the
        // per-permission recheck.
        if (grantResults.isEmpty()) {
            return false
        }
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Wraps one Activity or one Fragment, chosen by the constructor, and sends context lookups,
     * permission requests and activity starts to whichever one is set.
     */
    class PermissionHost {

        var activity: Activity? = null
        var fragment: Fragment? = null

        constructor(host: Activity) {
            this.activity = host
        }

        constructor(fragment: Fragment) {
            this.fragment = fragment
        }

        fun getContext(): Context {
            if (activity != null) {
                return activity!!
            }
            // A fragment that is not attached to an activity falls back to the application
            // context.
            return fragment!!.activity ?: RuntimeContext.getApplicationContext()
        }

        fun requestPermissions(permissions: Array<out String>, requestCode: Int) {
            // Runtime permission requests do not exist below Android M, so the call does nothing
            // there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            if (activity != null) {
                activity!!.requestPermissions(permissions, requestCode)
            } else {
                fragment!!.requestPermissions(permissions, requestCode)
            }
        }

        fun startActivityForResult(intent: Intent, requestCode: Int) {
            if (activity != null) {
                activity!!.startActivityForResult(intent, requestCode)
            } else {
                fragment!!.startActivityForResult(intent, requestCode)
            }
        }
    }
}
