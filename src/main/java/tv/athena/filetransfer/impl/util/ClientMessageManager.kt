/*
 * Client-side singleton that binds the transfer service, sends it requests through a Messenger and
 * routes replies to callbacks keyed by request id. bindService starts binding, and
 * serviceConnection keeps the service's Messenger once it connects. sendWhenConnected waits on the
 * main looper until that happens. Replies reach ClientHandler on the main looper, and
 * handleResponse dispatches them by type code, dropping a callback once its task reaches an end
 * state. On disconnect, every pending callback is failed and the service is bound again.
 */
package tv.athena.filetransfer.impl.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.config2.Timeouts
import errors.ErrorCode
import app.log.Logger
import java.util.concurrent.ConcurrentHashMap
import tv.athena.filetransfer.api.IFileTransferCallback
import tv.athena.filetransfer.impl.service.FileTransferProcess
import tv.athena.util.RuntimeInfo

/**
 * Description: 客户端消息管理器
 */
object ClientMessageManager {
    private var TAG = "ClientMessageManager"
    /**
     * 接收服务端回复的信使
     */
    private var replyMessenger = Messenger(ClientHandler())
    /**
     *信任service的客户端，用来发送消息
     */
    private var serviceMessenger: Messenger? = null
    private var callbacks = ConcurrentHashMap<String, IFileTransferCallback?>()
    /**
     * Lowered by each periodic service message and reset to 0 after a reconnect.
     */
    private var pendingRequests = 0
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.info(TAG, name.className)
            serviceMessenger = Messenger(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the messenger first makes sendWhenConnected wait for the new connection
            // instead of sending to the dead one.
            serviceMessenger = null
            resetConnection()
        }
    }

    /**
     * Internal so the service can tag its periodic message with the same key.
     */
    internal const val BUNDLE_RESPOND3 = "bundle_respond3"
    private const val BUNDLE_RESPOND1 = "bundle_respond1"
    private const val BUNDLE_RESPOND_MSG = "bundle_respond_msg"

    @SuppressLint("HandlerLeak")
    internal class ClientHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            msg?.let {
                handleResponse(it)
            }
        }
    }

    /**
     * 绑定文件传输服务
     */
    fun bindService() {
        val serviceIntent = Intent(
            RuntimeInfo.sAppContext,
            FileTransferProcess::class.java
        )
        serviceIntent.action =
            "tv.athena.filetransfer.impl.service.FileTransferProcess"
        serviceIntent.addCategory("android.intent.category.DEFAULT")
        RuntimeInfo.sAppContext?.bindService(
            serviceIntent,
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
        bound = true
    }

    /**
     * Guards unbindService so each bind is undone at most once.
     */
    var bound = false

    fun unbindService() {
        if (bound) {
            RuntimeInfo.sAppContext?.unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Retries every 50 ms with no limit. For example, if the connection arrives at 120 ms, the
     * tries at 0, 50 and 100 ms re-post, and the one at 150 ms sends.
     */
    fun sendWhenConnected(bundle: Bundle, msgWhat: Int) {
        if (serviceMessenger == null) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                sendWhenConnected(
                    bundle,
                    msgWhat
                )
            }, 50)
        } else {
            sendMessage(bundle, msgWhat)
        }
    }

    private fun sendMessage(data : Bundle, msgWhat: Int) {
        Logger.debug(TAG, "send msg to service")
        val msg = Message.obtain()
        msg.data = data
        msg.what = msgWhat
        msg.replyTo = replyMessenger
        try {
            // A RemoteException is logged and the message is not resent.
            serviceMessenger?.send(msg)
        } catch (e: RemoteException) {
            Logger.error(TAG, "send error", e)
        }
    }

    /**
     * 处理Response
     */
    private fun handleResponse(msg: Message) {
        val bundle = msg.data
        if (bundle != null) {
            // A reply without an id is looked up under the empty key.
            val requestId = bundle.getString(BUNDLE_RESPOND1) ?: ""
            // A missing type reads as 0 and matches no branch. Branches are checked in order, so a
            // timeout value equal to an earlier code would be handled by that branch.
            val type = bundle.getInt(BUNDLE_RESPOND3)
            val callback = callbacks[requestId]
            when (type) {
                1003 -> {
                    if (bundle.getBoolean(BUNDLE_RESPOND_MSG)) {
                        callback?.onStart()
                    }
                }
                1004 -> {
                    if (bundle.getBoolean(BUNDLE_RESPOND_MSG)) {
                        callback?.onCanceled()
                        callbacks.remove(requestId)
                    }
                }
                // Creation reports failure as a false flag; only then is the caller told and its
                // callback dropped.
                1001 -> if (!bundle.getBoolean(BUNDLE_RESPOND_MSG)) {
                    callback?.onError(
                        ErrorCode.ERROR_CODE_DEFAULT_SMALL,
                        "传输任务创建失败！"
                    )
                    callbacks.remove(requestId)
                }
                // Uses the service's message when present, otherwise the default text.
                1007 -> {
                    callback?.onError(ErrorCode.ERROR_CODE_DEFAULT_MEDIUM,
                        bundle.getString(BUNDLE_RESPOND_MSG)
                            ?: "文件传输失败！"
                    )
                    callbacks.remove(requestId)
                }
                1006 -> {
                    callback?.onSuccess(bundle.getString(BUNDLE_RESPOND_MSG) ?: "")
                    callbacks.remove(requestId)
                }
                1005 -> {
                    callback?.onProgress(bundle.getInt(BUNDLE_RESPOND_MSG))
                }
                Timeouts.timeoutMs -> {
                    pendingRequests--
                }
            }
        }
    }
    /**
     * 重置连接
     */
    private fun resetConnection() {
        unbindService()
        // Every pending callback gets the same error before the map is cleared, so no caller is
        // left waiting on the dead connection.
        callbacks.keys.forEach { key ->
            val callback = callbacks[key]
            callback?.onError(
                ErrorCode.ERROR_CODE_UNKNOWN,
                "filetransfer timeout exception!!!"
            )
        }

        callbacks.clear()
        // Binds again after unbinding, so bound ends up true and a new connection can arrive.
        bindService()
        pendingRequests = 0
    }
}
