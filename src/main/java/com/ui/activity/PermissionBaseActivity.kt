/*
 * Activity base that hands each permission result's request code to its own PermissionDelegate,
 * which rechecks the permissions itself rather than using the arrays passed in.
 */
package com.ui.activity

import com.ui.PermissionDelegate

/**
 * 分发权限申请结果的Activity基类
 */
abstract class PermissionBaseActivity : BaseActivity() {
    /**
     * 用于分发权限状态结果
     */
    private val permissionDelegate: PermissionDelegate by lazy {
        // Created on the first permission result.
        PermissionDelegate()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionDelegate.dispatchResult(this, requestCode)
    }
}
