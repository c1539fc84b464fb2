/*
 * Runs file transfers for bound clients: commands arrive through a Messenger and go to
 * ServiceMessageManager, while the device is kept awake and the service in the foreground as long
 * as work is open. onStart and onFinish count open work. The first start acquires a partial wake
 * lock and goes foreground, and the last finish undoes both. onCreate must build the wake lock and
 * message manager before any onStart. It also applies the HTTP and log configs and starts a timer
 * that pushes a message to the client every two seconds until onDestroy.
 */
package tv.athena.filetransfer.impl.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.PowerManager
import net.http.SimpleCallback
import app.config2.Timeouts
import app.log.Logger
import tv.athena.core.axis.Axis
import tv.athena.filetransfer.impl.util.ClientMessageManager
import tv.athena.filetransfer.impl.util.HiidoRepoprt
import tv.athena.filetransfer.impl.util.ServiceForegroundHelper
import tv.athena.filetransfer.impl.util.ServiceMessageManager
import tv.athena.http.api.IHttpService
import tv.athena.klog.api.ILogService
import java.util.Timer
import java.util.TimerTask

/**
 * Description: 文件传输进程
 */
class FileTransferProcess : Service(), SimpleCallback {
    private var wakeLock: PowerManager.WakeLock? = null
    private var timer: Timer? = null
    private var messageManager: ServiceMessageManager? = null
    private var foregroundNotifier: ServiceForegroundHelper? = null
    /**
     * Number of transfers in progress. Only the 0→1 and 1→0 changes touch the wake lock and the
     * foreground state, so nested starts share one lock.
     */
    private var wakeLockCount = 0
    /**
     * Lets onCreate go foreground only the first time; it is cleared right after.
     */
    private var needsForegroundStart = true

    override fun onStart() {
        wakeLockCount++
        if (wakeLockCount == 1) {
            try {
                // With a timeout the platform frees the lock by itself after 1,800,000 ms, even if
                // onFinish never brings the count back to 0.
                wakeLock?.acquire(30 * 60 * 1000L /*30 minutes*/)
                updateForeground(true)
            } catch (e: Throwable) {
                Logger.error(TAG, "error ignore ${e.message}")
            }
        }
    }

    override fun onFinish() {
        wakeLockCount--
        if (wakeLockCount == 0) {
            try {
                // Leaves the foreground before freeing the lock, the reverse of the order used in
                // onStart.
                updateForeground(false)
                wakeLock?.release()
            } catch (e: Throwable) {
                Logger.error(TAG, "error ignore ${e.message}")
            }
        }
    }

    private fun initComponents() {
        messageManager = ServiceMessageManager(this)
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running with the screen off. Its tag is the class's
        // canonical name.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, FileTransferProcess::class.java.canonicalName)
    }

    /**
     * The helper is created on the first foreground request and reused. Stopping with no helper
     * yet does nothing.
     */
    private fun updateForeground(foreground: Boolean) {
        if (foreground) {
            if (foregroundNotifier == null) {
                foregroundNotifier = ServiceForegroundHelper(this)
            }
            foregroundNotifier?.startForeground(ForegroundAssistService::class.java)
        } else {
            foregroundNotifier?.stopForeground()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger.info(TAG, "service bind:$intent")
        // Clients wrap this binder in their own Messenger, so everything they send lands in
        // IncomingHandler.
        return messenger.binder
    }

    @SuppressLint("HandlerLeak")
    internal inner class IncomingHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Logger.info(TAG, "收到文件传输命令")
            messageManager?.handleMessage(msg)
        }
    }

    /**
     * Built as a field during construction, so the binder exists before any onBind call.
     */
    private val messenger = Messenger(IncomingHandler())

    override fun onCreate() {
        Logger.info(TAG, "FileTransmissionService onCreate")
        HiidoRepoprt.init()
        initComponents()
        if (needsForegroundStart) {
            updateForeground(true)
            needsForegroundStart = false
        }
        Axis.getService(IHttpService::class.java)?.let {
            it.config()?.apply()
        }
        Axis.getService(ILogService::class.java)?.let {
            it.config()?.apply()
        }
        // The platform call drops foreground state and its notification right after onCreate
        // raised it. onStart raises it again through the helper when work begins.
        stopForeground(true)

        // Every 2000 ms, starting at once, the service pushes a message whose type is
        // Timeouts.timeoutMs, and clients match responses on that key. The timer is
        // cancelled when the service is destroyed.
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // 每 2 秒向客户端发送一次消息
                val message = Message.obtain()
                // The bundle holds only the type key, with no request id, so the client's handler
                // routes it by type alone.
                val bundle = Bundle()
                bundle.putInt(
                    ClientMessageManager.BUNDLE_RESPOND3,
                    Timeouts.timeoutMs
                )
                message.data = bundle

                // When no reply messenger is known yet, nothing is sent. A failed send is logged
                // and the timer keeps running.
                try {
                    messageManager?.replyMessenger?.send(message)

                } catch (e: Exception) {
                    Logger.warn(TAG, "serviceMessageManager?.serviceMessenger?.send(message) exception: ${e.message}")
                }
            }
        }, 0, 2000)
    }

    override fun onDestroy() {
        // cancel stops later runs, but a run already in progress still finishes.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    companion object{
        const val TAG = "FileTransmissionService"
    }

}
