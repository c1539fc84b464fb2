package com.ai.fly.biz.material.edit

import android.content.Context
import tv.athena.util.RuntimeInfo

/**
 * Remembers whether the template editor last got the storage permission, so that a grant after a
 * denial is reported once. Nothing stored yet counts as granted.
 */
object StoragePermissionRecord {
    private const val PREFS_NAME = "material_edit_permission"
    private const val KEY_STORAGE_GRANTED = "storage_granted"

    @JvmStatic
    fun isGranted(): Boolean {
        return RuntimeInfo.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_STORAGE_GRANTED, true)
    }

    @JvmStatic
    fun setGranted(granted: Boolean) {
        RuntimeInfo.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_STORAGE_GRANTED, granted).apply()
    }
}
