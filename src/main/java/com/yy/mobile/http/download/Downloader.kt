/*
 * Downloads one URL into a file and reports progress and the outcome through an RxJava emitter of
 * FileInfo. Bytes go into a sibling "_tmp" file, which is resumed with a Range header when it
 * already holds data and renamed onto the target only after its length matches the expected total.
 * Cancellation comes from disposing the emitter or from cancelInside(). Both are checked after the
 * response arrives and again when handling errors. Errors that allow a retry run download() again,
 * up to three more times, with a longer timeout each time. Instances compare by priority, then by
 * creation order.
 */
package com.yy.mobile.http.download

import com.yy.mobile.http.MetricsUtils
import com.yy.mobile.http.OkhttpClientMgr
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.MD5Utils
import app.log.Logger
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.Okio

class Downloader(
        val url: String,
        savePath: String,
        private val mEmitter: ObservableEmitter<FileInfo>,
        priority: Int) : Comparable<Downloader> {

    companion object {

        private const val HTTP_CODE_OK = 200

        private const val HTTP_CODE_PARTIAL = 206

        private const val HTTP_CODE_RANGE_INVALID = 416

        private const val TAG = "Downloader"

        /**
         * Shared by every instance, so serial numbers are unique in the process and start at 1.
         */
        private val DOWNLOADER_SERIAL_INCREMENT = AtomicInteger()
    }

    var priority: Int

    private var mCall: Call? = null

    val saveFile: File

    private val mMaxRetryCount: Int

    private var mCurrentRetryCount: Int = 0

    private val mCurDownloadSerialNo: Int

    private var mIsCompleted = false

    /**
     * Set by cancelInside(); download() and processException treat it like disposal of the
     * emitter.
     */
    var cancelInside = false

    private val mTmpSaveFile: File

    init {
        this.priority = priority
        saveFile = File(savePath)

        // Counts retries only, so one download() call makes at most four attempts.
        mMaxRetryCount = 3
        mCurDownloadSerialNo = DOWNLOADER_SERIAL_INCREMENT.incrementAndGet()

        val saveFileDir = saveFile.parentFile
        if (!saveFileDir.exists()) {
            saveFileDir.mkdirs()
        }
        mTmpSaveFile = File(saveFileDir, saveFile.name + "_tmp")
        // Runs when the subscriber disposes. The in-flight call is cancelled only while the
        // download has not reached the successful rename path.
        mEmitter.setCancellable {
            if (!mIsCompleted) {
                mCall?.cancel()
            }
            Logger.info(TAG, "Emitter Canceled? " + mEmitter.isDisposed + " Completed? " + mIsCompleted)
        }

        Logger.info(TAG, "Add Downloader SerialNo %s url %s , File: %s ", mCurDownloadSerialNo, url, saveFile.name)
    }

    fun download() {

        // An already cancelled downloader emits nothing at all, not even the start event below.
        if (isCanceled()) {
            return;
        }

        val downloadBeginTime = System.currentTimeMillis()

        var fileTotalSize: Long = 0
        var response: Response? = null
        // The first event has a null file and progress 0, marking the start of an attempt.
        mEmitter.onNext(FileInfo(null, 0, false, url))

        val httpClient = OkhttpClientMgr.getIns().getOkHttpClient(5).newBuilder()
                .connectTimeout(getTimeout(), TimeUnit.SECONDS)
                .readTimeout(getTimeout(), TimeUnit.SECONDS)
                .build()

        val call = httpClient.newCall(buildRequest(mTmpSaveFile, url))
        // Kept so that cancelInside() and the emitter's cancellable can abort this blocking call.
        mCall = call

        try {

            response = call.execute()

            Logger.debug(TAG, "Download response Code:" + response.code()
                    + ", url:" + url
                    + ", response spent time millisecond:" + (System.currentTimeMillis() - downloadBeginTime))

            // Cancellation during execute() surfaces here as a cancel exception, before any file
            // work happens.
            checkDownloadCanceled()

            if (!response!!.isSuccessful) {
                Logger.error(TAG, "response.code = " + response!!.code())
                // The server rejected the resume offset. Deleting the partial file makes the next
                // attempt send no Range header and start from byte 0.
                if (response.code() == HTTP_CODE_RANGE_INVALID) {
                    mTmpSaveFile.delete()
                }
                // Caught below and passed to processException, which decides whether to retry.
                throw DownloadException.httpCodeException(response.code())
            }

            // If the finished file already matches the server's MD5, the body is never read.
            if (checkDownloadedFileValid(response)) {
                Logger.info(TAG, "Downloaded File existed, dont need re download")
                mEmitter.onNext(FileInfo(saveFile, 100, true, url))
                mEmitter.onComplete()
            } else {

                fileTotalSize = getTotalSize(response)
                checkFileSizeValid(response, fileTotalSize)
                copyStream(mEmitter, response, fileTotalSize)
                notifyDownloadResult(mEmitter, fileTotalSize, url)
            }

            val downloadSpendTime = System.currentTimeMillis() - downloadBeginTime
            // Code 0 marks success; the failure path reports the transformed exception's code
            // instead.
            reportResultCode(MetricsUtils.getUrlPrefix(url), 0, downloadSpendTime)
            Logger.info(TAG, "Download Success url:" + url + ", fileSize:" + fileTotalSize +
                    ", Total time:" + downloadSpendTime +
                    ", speed:" + fileTotalSize / downloadSpendTime + " kb/s")
        } catch (throwable: Throwable) {
            processException(throwable, downloadBeginTime)
        } finally {
            // Closes the body even when copyStream threw first.
            FileUtil.safeClose(response?.body())
        }
    }

    private fun buildRequest(tmpSaveFile: File, url: String): Request {

        val builder = Request.Builder().url(url)
        if (tmpSaveFile.exists() && tmpSaveFile.length() > 0) {

            // Resumes after the bytes already on disk; for example, 4096 bytes held gives
            // "bytes=4096-".
            val range = String.format("bytes=%s-", tmpSaveFile.length())
            builder.addHeader("Range", range)

            Logger.info(TAG, "URL: %s Save File Exist: Range: %s", url, tmpSaveFile.length())

            //file is break point, need to get the response from network
            builder.cacheControl(CacheControl.FORCE_NETWORK)
        }
        return builder.build()
    }

    private fun checkDownloadCanceled() {
        // Disposal is checked first, so it wins when both kinds of cancellation are set.
        if (mEmitter.isDisposed) {
            Logger.info(TAG, "Download url:" + url + " Canceled, Skip throw Exception")
            throw DownloadException.cancelException()
        }

        if (cancelInside) {
            Logger.info(TAG, "Download url:" + url + " Canceled Inside, Skip throw Exception")
            throw DownloadException.cancelInsideException()
        }
    }

    /**
     * 本地已存在文件，是否可以对比完整性。
     */
    private fun checkDownloadedFileValid(response: Response?): Boolean {
        if (!saveFile.exists()) {
            return false
        }

        // A missing header falls back to "". The header carries the Base64 form of the MD5, so it
        // is compared with the file's Base64 MD5 string.
        val base64Md5 = response!!.header("content-md5", "")
        if (base64Md5 == "") { //文件没有md5信息
            return false
        }

        val compareMD5 = base64Md5 == MD5Utils.getFileMD5Base64String(saveFile)

        return compareMD5
    }

    /**
     * 检查文件长度和期待长度是否相匹配
     */
    private fun checkFileSizeValid(response: Response?, expectFileSize: Long) {

        // Only resumed responses are checked; a 200 response replaces the file and needs no offset
        // match.
        if (response!!.code() == HTTP_CODE_PARTIAL) { //断点续传，需要将获取到的断点文件大小进行比较

            val contentLen = response!!.body()?.contentLength() ?: 0L
            // Example: 4096 bytes on disk plus a 6144-byte body must equal a Content-Range total
            // of 10240.
            if (expectFileSize == mTmpSaveFile.length() + contentLen) {
                return
            }

            Logger.error(TAG, "checkFileSizeValid URL: mUrl Response Size Error! url:$url fileSize: $expectFileSize")
            // Drops the partial data so a retry downloads from scratch.
            mTmpSaveFile.delete()
            response!!.body()?.close()
            throw DownloadException.responseSizeInvalid("checkFileSizeValid File Size Invalid! url:$url File:" + mTmpSaveFile.name)

        }
    }

    private fun copyStream(emitter: ObservableEmitter<FileInfo>, response: Response, fileSize: Long) {

        var sink: BufferedSink? = null
        var bufferedSource: ProgressSource? = null
        try {
            // A 206 response continues the existing temp file, while any other code truncates it
            // and rewrites it.
            if (response.code() == HTTP_CODE_PARTIAL) {
                sink = Okio.buffer(Okio.appendingSink(mTmpSaveFile))
            } else {
                sink = Okio.buffer(Okio.sink(mTmpSaveFile))
            }

            // Read after the sink is opened, so it is 0 for a truncated file and the kept byte
            // count for an appended one.
            val initOffset = mTmpSaveFile.length()

            val source = response.body()!!.source()

            // The sink reads through this wrapper, which gets the starting offset and the expected
            // total together with the emitter.
            bufferedSource = ProgressSource(emitter, initOffset, fileSize, source)

            sink!!.writeAll(bufferedSource!!)
            sink!!.flush()

        } finally {
            sink?.close()
            bufferedSource?.close()
            response!!.close()
        }
    }

    private fun getTotalSize(response: Response?): Long {

        var totalSize = -1L
        // For 206 the total comes from Content-Range, and for 200 from Content-Length. Any other
        // 2xx code yields -1, as does an unknown length.
        if (response!!.code() == HTTP_CODE_PARTIAL) {
            totalSize = parseContentRange(response)

        } else if (response!!.code() == HTTP_CODE_OK) {
            totalSize = response!!.body()!!.contentLength()
        }

        return totalSize
    }

    private fun notifyDownloadResult(emitter: ObservableEmitter<FileInfo>, fileSize: Long, fileUrl: String) {

        if (emitter.isDisposed) {
            Logger.info(TAG, "Had been Cancel! Skip notify Result!")
            return
        }

        // A total of -1 skips this check, so a download of unknown size is accepted at any length.
        if (fileSize != -1L && mTmpSaveFile.length() != fileSize) {
            emitter.onError(IOException("Something Error?? File Not Completed?"))
            return
        }

        // Whether File.renameTo overwrites an existing target depends on the platform, so the old
        // file is removed first.
        if (saveFile.exists()) {
            saveFile.delete()
        }
        val renameResult = mTmpSaveFile.renameTo(saveFile)

        if (renameResult) {
            emitter.onNext(FileInfo(saveFile, 100, true, fileUrl))
            // Set before onComplete because completion disposes the emitter, and the cancellable
            // must then leave the call alone.
            mIsCompleted = true
            emitter.onComplete()
        } else {
            emitter.onError(IOException("Rename Failed!:" + saveFile.name))
        }
    }

    private fun parseContentRange(response: Response?): Long {

        val originContentRange = response!!.header("Content-Range")
        try {

            var strContentRange: String? = null
            if (originContentRange != null) {
                // Takes the text after "/", e.g. "bytes 4096-10239/10240" gives 10240. A "*" total
                // falls through to -1.
                strContentRange = originContentRange!!.substring(originContentRange!!.indexOf("/", 0, false) + 1)
            }

            // A missing header leaves null here; the resulting exception is swallowed and the
            // method returns -1.
            return strContentRange!!.toLong()

        } catch (e: Exception) {
        }

        return -1
    }

    private fun processException(throwable: Throwable, downloadBeginTime: Long) {
        Logger.error(TAG, "Download Error? SerialNo:" + mCurDownloadSerialNo + " " + throwable)
        var tryCatchException = DownloadException.transformException(throwable)

        // A cancelled download is reported as a cancel and never reaches onError.
        if (mEmitter.isDisposed) {
            Logger.info(TAG, "Download url:" + url + " Canceled, Skip throw Exception")
            tryCatchException = DownloadException.cancelException()
        } else if (cancelInside) {
            tryCatchException = DownloadException.cancelInsideException()
            Logger.info(TAG, "Download url:" + url + " Canceled Inside, Skip throw Exception")

        } else if (tryCatchException.needRetry() && mCurrentRetryCount < mMaxRetryCount) {
            Logger.info(TAG, "Download Error url:" + url + ", Error: " + throwable.message + ", mCurrentRetryCount" + mCurrentRetryCount)

            // Recursion: the new attempt rebuilds the request, resumes from the temp file, and
            // uses the longer timeout from getTimeout(). It reports its own result, hence the
            // return.
            mCurrentRetryCount++
            download()
            return
        } else {
            Logger.error(TAG, "Download failed url:" + url + ", " + ", Error:" + throwable.message)

            // Guards against a cancellation that arrived after the checks above.
            if (!isCanceled()) {
                mEmitter.onError(tryCatchException)
            }
        }

        // Reached only on the branches that did not retry, so a retried failure is never reported
        // itself.
        reportResultCode(MetricsUtils.getUrlPrefix(url), tryCatchException.code, System.currentTimeMillis() - downloadBeginTime)
    }

    private fun getTimeout(): Long {
        // Gives 15, 20, 25 and then 30 seconds for attempts 0 through 3.
        return 15 + 5 * mCurrentRetryCount.toLong()
    }

    /**
     * Both callers pass the elapsed milliseconds as the third argument, and it is logged as the
     * time spent.
     */
    private fun reportResultCode(urlBySocket: String?, code: Int, fileSize: Long) {
        Logger.debug(TAG, "Http: %s Code: %s Spend: %s", urlBySocket, code, fileSize)
    }

    fun cancelInside() {
        // The flag is set before the call is cancelled, so the IOException that execute() then
        // throws is classed as an inside cancel.
        cancelInside = true
        mCall?.cancel()
        Logger.info(TAG, "Downloader Canceled Inside SerialNo $mCurDownloadSerialNo")
    }

    fun isCanceled(): Boolean {
        return mEmitter.isDisposed || cancelInside
    }

    override fun toString(): String {
        return "Downloader: SerialNo:" + mCurDownloadSerialNo +
                " Priority:" + priority +
                " Url:" + url +
                " SavePath:" + saveFile
    }

    override fun compareTo(other: Downloader): Int {

        // With equal priority the newer downloader (higher serial) compares lower. Otherwise the
        // lower priority value comes first; for example, 1 against 2 gives -1.
        val result = if (priority == other.priority)
            other.mCurDownloadSerialNo - this.mCurDownloadSerialNo
        else priority - other.priority
        return result
    }
}
