/*
 * Reports the running package name from RuntimeContext and classifies it by exact comparison
 * against three fixed package names. appName picks between two display names based on one of those
 * checks.
 */
package com.ai.fly.base.service

import com.bi.basesdk.AppService
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = AppService::class)
class AppServiceImpl : AppService {

    override fun pkgName(): String {
        return RuntimeContext.getPackageName()
    }

    override fun isVFlyPkg(): Boolean {
        return "com.ai.bfly" == pkgName()
    }

    override fun isIFlyPkg(): Boolean {
        return "com.ai.ifly" == pkgName()
    }

    override fun isNoizzPkg(): Boolean {
        return "com.yy.biu" == pkgName()
    }

    override fun appName(): String {
        // Only a match in isNoizzPkg gets the first name. Every other package, including the other
        // two checked ones, gets the second.
        return if (isNoizzPkg()) {
            "Noizz"
        } else {
            "iFly"
        }
    }
}
