/*
 * Bridges a Messenger-based client and FileTransferCenter. handleMessage reads the what code and
 * bundle of each incoming Message. It turns upload and download requests into TransferTasks and
 * passes pause, resume and cancel to the center by url. The center reports back through onEvent,
 * which packs each event into a Bundle and sends it to replyMessenger, the replyTo of the latest
 * handled message.
 */
package tv.athena.filetransfer.impl.util

import android.os.Bundle
import android.os.Message
import android.os.Messenger
import net.http.EventListener
import net.http.SimpleCallback
import app.config2.Timeouts
import app.log.Logger
import task.TransferTask
import tv.athena.filetransfer.api.DownloadInfo
import tv.athena.filetransfer.api.UploadInfo
import tv.athena.filetransfer.impl.download.FileTransferCenter

internal class ServiceMessageManager(callback: SimpleCallback) : EventListener {

    private val TAG = "ServiceMessageManager"

    private var downloadManager: FileTransferCenter? = FileTransferCenter(callback, this)
    /**
     * Replaced on every handled message, so events go to whichever client sent most recently;
     * while it is null, events are dropped without error.
     */
    var replyMessenger: Messenger? = null

    override fun onEvent(url: String, eventId: Int, response: Any) {
        val bundle = Bundle()
        bundle.putString("bundle_respond1", url)
        bundle.putInt("bundle_respond3", eventId)
        // The payload type follows the event id: 1001, 1003 and 1004 carry a Boolean, 1005 an Int,
        // and 1006 and 1007 a String. Any other id sends only the url and the id.
        when (eventId) {
            1001, 1003, 1004 -> bundle.putBoolean("bundle_respond_msg", response as Boolean)
            1005 -> bundle.putInt("bundle_respond_msg", response as Int)
            1006, 1007 -> bundle.putString("bundle_respond_msg", response as String)
            else -> {
            }
        }
        val message = Message.obtain()
        message.data = bundle
        try {
            replyMessenger?.send(message)
        } catch (e: Throwable) {
            Logger.error(TAG,"send error",e)
        }
    }

    fun handleMessage(msg: Message?) {
        if (msg != null) {
            replyMessenger = msg.replyTo
            Logger.debug(TAG, "---------" + msg.what.toString())
            val bundle: Bundle = msg.data
            // Messages with any other what code are ignored, apart from updating replyMessenger.
            if (msg.what == 2002) {
                // 这里千万要加上这句类加载器声明，否则会无法获取class
                bundle.classLoader = UploadInfo::class.java.classLoader
                // A missing upload_info entry makes this cast throw, since null cannot be cast to
                // the non-null type.
                val uploadInfo: UploadInfo = bundle.getParcelable<UploadInfo>("upload_info") as UploadInfo
                Logger.debug(TAG, "upload url-----:" + uploadInfo.url)
                downloadManager?.createTask(TransferTask(uploadInfo.url, 1001, 2002, downloadInfo = null, uploadInfo = uploadInfo))
            } else if (msg.what == 2001) {
                // 这里千万要加上这句类加载器声明，否则会无法获取class
                bundle.classLoader = DownloadInfo::class.java.classLoader
                val info: DownloadInfo = bundle.getParcelable<DownloadInfo>("download_info") as DownloadInfo
                Logger.debug(TAG, info.url)
                downloadManager?.createTask(TransferTask(info.url, 1001, 2001, downloadInfo = info))
            } else if (msg.what == 1003) {
                // Pause, resume and cancel require a url string in the bundle; without it the !!
                // throws NullPointerException.
                downloadManager?.pauseTask(bundle.getString("url")!!)
            } else if (msg.what == 1008) {
                downloadManager?.resumeTask(bundle.getString("url")!!)
            } else if (msg.what == 1004) {
                downloadManager?.cancelTask(bundle.getString("url")!!)
            } else if(msg.what == Timeouts.messageId) {
                // Answers the timeout message with a bundle holding only its id, with no url or
                // payload.
                val b = Bundle()
                b.putInt("bundle_respond3", Timeouts.messageId)
                val message = Message.obtain()
                message.data = b
                // As in onEvent, a failed send is only logged.
                try {
                    replyMessenger?.send(message)
                } catch (e: Throwable) {
                    Logger.error(TAG,"send error",e)
                }
            }
        }
    }

}
