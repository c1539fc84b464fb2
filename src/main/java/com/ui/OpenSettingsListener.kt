/*
 * Dialog button listener that opens this app's details page in system settings; activity must be
 * assigned before any click, or lateinit access throws.
 */
package com.ui

import android.app.Activity
import android.content.DialogInterface

class OpenSettingsListener : DialogInterface.OnClickListener {
    lateinit var activity: Activity

    override fun onClick(di: DialogInterface?, which: Int) {
        PermissionDelegate.openAppSettings(activity)
    }
}
