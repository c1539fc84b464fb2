/*
 * Gives activities storage and runtime permission checks and requests, handing each request to a
 * per-activity PermissionDelegate that keeps the callbacks until the result arrives. The result
 * comes back through onRequestPermissionsResult, which lets the delegate re-check the stored
 * permissions and run the granted or denied callback.
 */
package com.ai.fly.common.permission

import android.Manifest.permission

import androidx.annotation.CallSuper
import androidx.core.content.PermissionChecker

import com.ai.fly.base.BaseActivity
import com.ai.fly.utils.MediaStoreUtils

abstract class PermissionBaseActivity : BaseActivity() {
    private val mPermissionDelegate by lazy { PermissionDelegate() }

    /**
     * All three media permissions must be granted on the READ_MEDIA branch; any one missing gives
     * false.
     */
    fun isStoragePermissionGranted(): Boolean {
        return if (MediaStoreUtils.isAndroid13Plus()) {
            isPermissionGranted(permission.READ_MEDIA_IMAGES) && isPermissionGranted(permission.READ_MEDIA_VIDEO) && isPermissionGranted(
                permission.READ_MEDIA_AUDIO
            )
        } else {
            isPermissionGranted(permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun isPermissionGranted(permission: String): Boolean {
        return PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED
    }


    /**
     * Uses the same permission set as isStoragePermissionGranted, so a granted callback agrees
     * with a later true from that check.
     */
    fun requestStoragePermission(requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        val permissions = if (MediaStoreUtils.isAndroid13Plus()) arrayOf(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO, permission.READ_MEDIA_AUDIO)
        else arrayOf(permission.WRITE_EXTERNAL_STORAGE)
        mPermissionDelegate.requestPermissions(this, permissions, requestCode, grantedCallback, deniedCallback)
    }

    /**
     * 前往系统权限设置页
     */
    fun gotoPermissionSettingPage() {
        PermissionDelegate.openAppSettings(this)
    }

    fun requestPermission(permission: Array<String>, requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        mPermissionDelegate.requestPermissions(this, permission, requestCode, grantedCallback, deniedCallback)
    }

    fun showPermissionDialog(content: String, callback: (() -> Unit)? = null) {
        PermissionDelegate.showSettingsDialog(this, content, callback)
    }

    /**
     * Subclasses that override must call super, otherwise the delegate never sees the result and
     * neither callback runs; grantResults is ignored because the delegate re-queries each
     * permission itself.
     */
    @CallSuper
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionDelegate.handlePermissionResult(this, requestCode)
    }
}
