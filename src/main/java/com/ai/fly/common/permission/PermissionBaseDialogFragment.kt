/*
 * Lets dialog fragments request storage permissions through their own PermissionDelegate, with the
 * fragment as the request target so the result returns to its onRequestPermissionsResult and is
 * resolved against the host activity.
 */
package com.ai.fly.common.permission

import android.Manifest.permission

import com.ai.fly.base.BaseDialogFragment
import com.ai.fly.utils.MediaStoreUtils

abstract class PermissionBaseDialogFragment : BaseDialogFragment() {
    private val mPermissionDelegate by lazy { PermissionDelegate() }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // While detached there is no activity, so the pending request stays stored and no callback
        // runs.
        activity?.let {
            mPermissionDelegate.handlePermissionResult(it, requestCode)
        }
    }

    fun requestStoragePermission(requestCode: Int, grantedCallback: Runnable?, deniedCallback: Runnable?) {
        val permissions = if (MediaStoreUtils.isAndroid13Plus()) arrayOf(permission.READ_MEDIA_IMAGES, permission.READ_MEDIA_VIDEO, permission.READ_MEDIA_AUDIO)
      else arrayOf(permission.WRITE_EXTERNAL_STORAGE)
        mPermissionDelegate.requestPermissionsFromFragment(this, permissions, requestCode, grantedCallback, deniedCallback)
    }

    /**
     * Nothing is shown while the fragment is detached.
     */
    fun showPermissionDialog(content: String) {
        activity?.let {
            PermissionDelegate.showSettingsDialog(it, content)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
