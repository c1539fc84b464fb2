/*
 * Handles changes to the remote config key reportUpdateConfigFail. It ignores the passed value and
 * reads the key's boolean back, defaulting to false. It stores that value through
 * ReportConfigHelper and then unregisters itself.
 */
package com.dralavo.venus

import com.dralavo.config.RemoteConfigCenter
import com.dralavo.config.callback.ConfigChangeCallback
import com.dralavo.log.GourdLog

class ReportUpdateConfigFailCallback : ConfigChangeCallback {
    override fun keyChanged(valuse: String) {
        val needReportConfigFail = RemoteConfigCenter.getBoolean("reportUpdateConfigFail", false)
        GourdLog.i("NeedReportConfigFail $needReportConfigFail")
        ReportConfigHelper.setReportConfigFail(needReportConfigFail)
        RemoteConfigCenter.removeListener("reportUpdateConfigFail", this)
    }
}
