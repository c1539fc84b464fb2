/*
 * Wraps a request body so its bytes pass through a counting sink on their way out, and reports the
 * running byte count and the total length to an optional listener. writeTo wraps the sink it is
 * given in the counter, buffers it, writes the wrapped body into that buffer and then flushes.
 */
package tv.athena.http

import android.util.Log

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

import tv.athena.http.api.callback.IProgressListener

/**
 *@description 进度请求体
 */
internal class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val progressListener: IProgressListener?
) : RequestBody() {
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    fun getProgressListener(): IProgressListener? {
        return progressListener
    }

    private var bufferedSink: BufferedSink? = null
    /**
     * Each call builds a counting sink on the sink it is given, so a body written again (a retry)
     * goes to the new request and its progress counts from 0.
     */
    override fun writeTo(sink: BufferedSink) {
        bufferedSink = Okio.buffer(countingSink(sink))
        requestBody.writeTo(bufferedSink!!)
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink?.flush();
    }

    fun countingSink(delegate: Sink): Sink {
        return object : ForwardingSink(delegate) {

            var bytesWritten: Long = 0
            var totalLength: Long = 0

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                //获取动态的total
                if (totalLength == 0L) {
                    // The total is read on the first write and then kept, unless it came back as
                    // 0, in which case it is read again on the next write.
                    totalLength = contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $totalLength")
                }

                // The count adds up across writes: writes of 8192 and then 100 bytes report 8192
                // and then 8292. The count only moves after the delegate accepts the bytes, so a
                // failed write reports nothing.
                bytesWritten += byteCount
                progressListener?.onProgressChange(totalLength, bytesWritten)

            }
        }
    }

}
