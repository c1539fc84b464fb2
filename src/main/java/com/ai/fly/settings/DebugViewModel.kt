/*
 * Forwards debug device id and device quality reads and writes to CommonService through Axis; when
 * the service is unavailable, setters do nothing and the getter returns null.
 */
package com.ai.fly.settings

import com.ai.fly.base.service.CommonService
import com.dralavo.arch.viewmodel.BaseViewModel

import tv.athena.core.axis.Axis

class DebugViewModel : BaseViewModel() {
    fun setDebugDeviceId(deviceId: String?) {
        Axis.getService(CommonService::class.java)?.setDebugDeviceId(deviceId)
    }

    fun setDeviceQuality(quality: String?) {
        newCall(Axis.getService(CommonService::class.java)?.setDebugDeviceQuality(quality), null)

    }

    fun getDeviceQuality(): String? {
        return Axis.getService(CommonService::class.java)?.getDebugDeviceQuality()
    }
}
