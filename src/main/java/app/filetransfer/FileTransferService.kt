/*
 * Registered as the IFileTransferService implementation, it binds ClientMessageManager from the
 * AxisLifecycle init hook and unbinds it from unInit, so the two calls should stay paired.
 */
package app.filetransfer

import app.log.Logger
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.AxisLifecycle
import tv.athena.filetransfer.api.IFileTransferService
import tv.athena.filetransfer.impl.util.ClientMessageManager

@ServiceRegister(serviceInterface = IFileTransferService::class)
class FileTransferService : IFileTransferService, AxisLifecycle {

    companion object Defaults {
        private const val TAG = "DownloadService"
    }

    override fun init() {
        Logger.i(TAG, "--------------------FileTransferService init --------------")
        ClientMessageManager.bindService()
    }

    override fun unInit() {
        ClientMessageManager.unbindService()
    }
}
