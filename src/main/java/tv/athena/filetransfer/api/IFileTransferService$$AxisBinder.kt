/*
 * Builds the file-transfer service implementation when the axis provider is asked for
 * IFileTransferService.
 */
package tv.athena.filetransfer.api

import app.filetransfer.FileTransferService
import tv.athena.core.axis.AxisProvider

class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {
    /**
     * The class argument is unused, and each call returns a new FileTransferService.
     */
    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService {
        return FileTransferService()
    }

}
