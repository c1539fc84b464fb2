/*
 * Gives fragments the same checks and requests as the activity permission base, but the fragment
 * makes each request so the result arrives here. Every method that needs a Context goes through
 * the host activity and does nothing or reports false when the fragment is detached.
 */
package com.ai.fly.common.permission

import android.Manifest.permission

import androidx.annotation.CallSuper
import androidx.core.content.PermissionChecker

import com.ai.fly.base.BaseFragment
import com.ai.fly.utils.MediaStoreUtils

abstract class PermissionBaseFragment : BaseFragment() {
    private val mPermissionDelegate by lazy { PermissionDelegate() }

    fun isStoragePermissionGranted(): Boolean {
        // With no host activity this returns false without checking anything.
        return activity?.let {
            if (MediaStoreUtils.isAndroid13Plus()) {
                isPermissionGranted(permission.READ_MEDIA_IMAGES) && isPermissionGranted(permission.READ_MEDIA_VIDEO) && isPermissionGranted(
                    permission.READ_MEDIA_AUDIO
                )
            } else {
                isPermissionGranted(permission.WRITE_EXTERNAL_STORAGE)
            }
        } ?: false
    }

    fun isPermissionGranted(permission: String): Boolean {
        // A null activity makes the left side null, which never equals PERMISSION_GRANTED, so a
        // detached fragment reports every permission as not granted.
        return activity?.let { PermissionChecker.checkSelfPermission(it, permission) } == PermissionChecker.PERMISSION_GRANTED
    }

    fun requestStoragePermission(requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        val permissions = if (MediaStoreUtils.isAndroid13Plus()) arrayOf(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO, permission.READ_MEDIA_AUDIO)
        else arrayOf(permission.WRITE_EXTERNAL_STORAGE)
        mPermissionDelegate.requestPermissionsFromFragment(this, permissions, requestCode, grantedCallback, deniedCallback)
    }

    /**
     * Results for this request code come back through onRequestPermissionsResult below, so the
     * request and its result must go through the same fragment instance that owns the delegate.
     */
    fun requestPermission(permission: Array<String>, requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        mPermissionDelegate.requestPermissionsFromFragment(this, permission, requestCode, grantedCallback, deniedCallback)
    }

    /**
     * 前往系统权限设置页
     */
    fun gotoPermissionSettingPage() {
        activity?.let { PermissionDelegate.openAppSettings(it) }
    }

    fun showPermissionDialog(content: String) {
        activity?.let {
            PermissionDelegate.showSettingsDialog(it, content)
        }
    }

    /**
     * Overrides must call super or the stored callbacks are never run.
     */
    @CallSuper
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activity?.let {
            mPermissionDelegate.handlePermissionResult(it, requestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
