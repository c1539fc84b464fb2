/*
 * Puts the given Service into the foreground with a notification whose id is the process id. On
 * older platforms startForeground does this directly. Otherwise ForegroundConnection, once bound
 * to a ForegroundAssistService, puts both services in the foreground under the same id, then drops
 * the helper's foreground state and unbinds. createNotification returns null on any failure, and
 * then no startForeground call is made.
 */
package tv.athena.filetransfer.impl.util

import android.app.Notification
import android.app.Notification.Builder
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.IBinder
import android.os.Process
import app.log.Logger
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.filetransfer.impl.service.ForegroundAssistService

class ServiceForegroundHelper(targetService: Service) {
    companion object {
        private const val TAG = "ServiceForegroundHelper"

        /**
         * Read once per process and used as the notification id for every startForeground call
         * here, so the helper and the target service share one id.
         */
        private val processId = Process.myPid()
    }

    private var service: Service?= targetService

    fun startForeground(c: Class<out ForegroundAssistService>?) {
        // On JELLY_BEAN_MR2 and later this method does nothing beyond building the notification.
        val notification: Notification? = createNotification(0)
        // Only older platforms are moved to the foreground directly
        if (VERSION.SDK_INT < VERSION_CODES.JELLY_BEAN_MR2) {
            if (notification != null) {
                service?.startForeground(processId, createNotification(0))
            }
        }
    }

    inner class ForegroundConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Logger.info(TAG, "onServiceConnected")
            // Only a LocalBinder exposes the ForegroundAssistService instance; any other binder
            // type makes this cast throw ClassCastException.
            val foregroundService = (binder as ForegroundAssistService.LocalBinder).service
            val notification: Notification? = createNotification(10211211)
            if (notification != null) {
                foregroundService.startForeground(processId, notification)
                service?.startForeground(processId, notification)
            }
            // Passing true also removes the helper's own notification.
            foregroundService.stopForeground(true)
            // Unbinding once the work is done lets the helper service be destroyed.
            service?.unbindService(this)
        }
        override fun onServiceDisconnected(name: ComponentName) {
            Logger.warn(TAG, "onServiceDisconnected")
        }
    }

    fun stopForeground() {
        service?.stopForeground(true)
    }


    private fun createNotification(iconId: Int): Notification? {
        return try {
            val intent = Intent(service, FileTransferProcess::class.java)
            // Tapping the notification opens FileTransferProcess; FLAG_UPDATE_CURRENT reuses any
            // existing PendingIntent with request code 0 and replaces its extras.
            val pendingIntent = PendingIntent.getActivity(service, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                Builder(service)
                        .setSmallIcon(iconId)
                        .setContentIntent(pendingIntent)
                        .build()
            } else {
                val notification = Builder(service)
                        .setSmallIcon(iconId)
                        .setContentIntent(pendingIntent)
                // Before JELLY_BEAN the builder has no build(), so the notification property
                // (getNotification) is read instead.
                notification.notification
            }
        } catch (e: Exception) {
            null
        }
    }
}
