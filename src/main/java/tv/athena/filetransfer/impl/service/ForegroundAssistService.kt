/*
 * An empty bound service whose binder returns the service instance itself; the transfer service
 * names its class when asking to go foreground.
 */
package tv.athena.filetransfer.impl.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Description: 前台辅助服务
 */
class ForegroundAssistService : Service() {
    override fun onBind(intent: Intent): IBinder? {
        return LocalBinder()
    }

    inner class LocalBinder : Binder() {
        val service: ForegroundAssistService
            get() = this@ForegroundAssistService
    }
}
