/*
 * Answers true only when both checks hold: CommonService reports the country code "IN", and
 * AppService's isVFlyPkg check passes.
 */
package com.ai.fly.base.service

import com.bi.basesdk.AppService
import java.util.Locale
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = IndiaCheckService::class)
class IndiaCheckServiceImpl : IndiaCheckService {

    override fun admobAdLoadDisable(): Boolean {
        // Uppercasing makes "in" match too. A missing service or a null country makes the
        // comparison false.
        val isIN = Axis.getService(CommonService::class.java)?.getCountry()?.uppercase(Locale.getDefault()) == "IN"
        // A missing AppService counts as false.
        val isVFly = Axis.getService(AppService::class.java)?.isVFlyPkg() ?: false
        return isIN && isVFly
    }
}
