/*
 * Handles changes to the remote config key reportVenusUpdateConfig. It ignores the passed value
 * and reads the key's boolean back, defaulting to false. It stores that value through
 * ReportConfigHelper and then unregisters itself.
 */
package com.dralavo.venus

import com.dralavo.config.RemoteConfigCenter
import com.dralavo.config.callback.ConfigChangeCallback
import com.dralavo.log.GourdLog

class ReportVenusUpdateConfigCallback : ConfigChangeCallback {
    override fun keyChanged(value: String) {
        val needReportUpdateConfig = RemoteConfigCenter.getBoolean("reportVenusUpdateConfig", false)
        GourdLog.i("NeedReportUpdateConfig $needReportUpdateConfig")
        ReportConfigHelper.setReportUpdateConfig(needReportUpdateConfig)
        RemoteConfigCenter.removeListener("reportVenusUpdateConfig", this)
    }
}
