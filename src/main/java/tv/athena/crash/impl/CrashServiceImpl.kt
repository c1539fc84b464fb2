/*
 * Reports exceptions that the app caught itself to the crash-report library. CrashHelper.init
 * creates an instance that getServiceImpl exposes.
 */
package tv.athena.crash.impl

import com.yy.sdk.crashreport.CrashReport
import tv.athena.annotation.ServiceRegister
import tv.athena.crash.api.ICrashService

@ServiceRegister(serviceInterface = ICrashService::class)
class CrashServiceImpl : ICrashService {
    override fun postCatchedException(thread: Thread, throwable: Throwable) {
        CrashReport.postCatchedException(thread, throwable)
    }

}
