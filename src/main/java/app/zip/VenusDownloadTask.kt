package app.zip

import com.dralavo.arch.observable.EventSource
import com.dralavo.commonutil.util.FileCopyUtil
import com.dralavo.storage.downloader.RequestException
import com.dralavo.venus.bean.VenusResult
import java.io.File

/**
 * Extracts a Venus ZIP file into its target directory.
 *
 * @param zipFilePath   The absolute path of the ZIP file, you want to storage.
 * @param venusFileDir  The absolute path of the VENUS files, which comes from ZIP.
 * @param venusType     The album type.
 * @param url           The url of the ZIP file.
 * @param progress      A value between 0 ~ 1.
 * @param clearTargetDir Whether to delete the folder first
 * */
class VenusDownloadTask(private var zipFilePath: String,
                        private var venusFileDir: String,
                        private var venusType: String,
                        private var url: String,
                        var progress: Float = 0.0f,
                        private var clearTargetDir: Boolean = true
) : EventSource<VenusResult> {

    /**
     * Only the emitter from the latest subscribe2 call is kept. Calls on it are null-safe.
     */
    private var listener: EventSource.EventEmitter<VenusResult>? = null

    override fun subscribe2(eventEmitter: EventSource.EventEmitter<VenusResult>?) {
        listener = eventEmitter

        if (clearTargetDir) {
            // Failures while clearing the directory are swallowed, and extraction still goes
            // ahead.
            try {
                val targetDir = File(venusFileDir)
                if (targetDir.exists()){
                    if (targetDir.isDirectory) {
                        val files = targetDir.listFiles()
                        for (file in files) {
                            val absolutePath = file.absolutePath
                            // Files ending in .nomedia survive the clear, so the directory stays
                            // excluded from media scanning.
                            if (absolutePath.endsWith(".nomedia")) {
                                continue
                            }
                            FileCopyUtil.deleteFile(file)
                        }
                    } else {
                        // A plain file sitting at the target path is deleted before extraction.
                        targetDir.delete()
                    }
                }
            } catch (e: Exception) {

            }
        }

        // 排除已经取消的状态
        if (isCancelled()) {
            // Cancellation is only checked here, before extraction. A cancel during unzip does not
            // stop it.
            listener?.onError(RequestException(-10006, "Canceled"))
            return
        }
       // Status 4 carries the incoming progress. After extraction, status 6 carries progress 1.
       listener?.onNext(VenusResult(zipFilePath, venusFileDir, venusType, url, 4, progress))
        try {
            ZipExtractor.unzip(zipFilePath, venusFileDir)
            progress = 1f
            listener?.onNext(VenusResult(zipFilePath, venusFileDir, venusType, url, 6, progress))
            listener?.onComplete()
        } catch (e: Exception) {
            // On any extraction exception onError is sent instead of onComplete.
            listener?.onError(RequestException.transformException(e))
        }
    }

    /**
     * Volatile so that a cancel() from another thread is seen here.
     */
    @Volatile
    var mCancelled = false

    fun isCancelled(): Boolean {
        return mCancelled
    }

    override fun cancel() {
        mCancelled = true
    }


}
