/*
 * Fragment base that hands each permission result's request code to its own PermissionDelegate,
 * using the host activity as the context for rechecking permissions.
 */
package com.ui.fragment

import com.ui.PermissionDelegate

/**
 * 分发权限申请结果的Fragment基类
 */
abstract class PermissionBaseFragment : BaseFragment() {
    /**
     * 用于分发权限状态结果
     */
    private val permissionDelegate: PermissionDelegate by lazy {
        PermissionDelegate()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If the fragment is detached, activity is null and the result is dropped.
        activity?.let {
            permissionDelegate.dispatchResult(it, requestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
