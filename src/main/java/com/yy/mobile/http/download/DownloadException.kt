/*
 * Wraps download failures in one exception type that carries a numeric code from the companion
 * constants. The constructor is private, so the companion is the only builder. Fixed factories
 * cover cancellation, storage, bad response size and bad HTTP status, while transformException
 * maps any other Throwable first by network state and then by exception class. needRetry then
 * reads the code to tell a caller whether the failure is worth another attempt.
 */
package com.yy.mobile.http.download

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * Because the constructor is private, every instance carries one of the companion codes; message
 * is non-null, and cause stays null for the factory errors.
 */
class DownloadException private constructor(val code: Int,
                                         override val message: String,
                                         override val cause: Throwable? = null) : Exception(message, cause) {

    fun needRetry(): Boolean {
        // Nine codes count as retryable, all tied to the network or the server reply; the cancel,
        // MD5, unzip, storage, database, other-exception and success codes give false.
        return when (code) {
            DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
            DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
            DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
            DOWNLOAD_CODE_ERROR_UNKNOWN_HOST,
            DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION,
            DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION,
            DOWNLOAD_CODE_ERROR_NO_NETWORK -> true
            else -> false
        }
    }

    /**
     * Codes run from 0 to 16 with no gaps or duplicates; success (0) is defined but no factory
     * here builds an exception with it.
     */
    companion object {
        const val DOWNLOAD_CODE_SUCCESS = 0
        const val DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION = 1
        const val DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT = 2
        const val DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT = 3
        const val DOWNLOAD_CODE_ERROR_SSL_EXCEPTION = 4
        const val DOWNLOAD_CODE_ERROR_IO_EXCEPTION = 5
        const val DOWNLOAD_CODE_ERROR_CANCELED = 6
        const val DOWNLOAD_CODE_ERROR_CANCELED_INSIDE = 7
        const val DOWNLOAD_CODE_ERROR_UNKNOWN_HOST = 8
        const val DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION = 9

        const val DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION = 10
        const val DOWNLOAD_CODE_ERROR_MD5_VERIFY = 11
        const val DOWNLOAD_CODE_ERROR_UNZIP = 12
        const val DOWNLOAD_CODE_ERROR_ACCESS_STORAGE = 13
        const val DOWNLOAD_CODE_ERROR_ACCESS_DATABASE = 14
        const val DOWNLOAD_CODE_ERROR_NO_NETWORK = 15
        const val DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION = 16


        fun cancelException() = DownloadException(DOWNLOAD_CODE_ERROR_CANCELED, "Canceled")

        fun cancelInsideException() = DownloadException(DOWNLOAD_CODE_ERROR_CANCELED_INSIDE, "Canceled Inside")

        fun responseSizeInvalid(msg: String) = DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION, msg)

        fun storageException() = DownloadException(DOWNLOAD_CODE_ERROR_ACCESS_STORAGE, "Access Storage Exception")

        fun httpCodeException(code:Int) = DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION, "Http Code Invalid, Code: $code")

        fun transformException(tr: Throwable): DownloadException {
            // A passed-in DownloadException keeps its code. Any other error becomes NO_NETWORK
            // when there is no network.
            if (tr is DownloadException) {
                return tr
            }
            // Availability is checked before the class match, so while offline a
            // SocketTimeoutException becomes code 15 rather than 3; both codes still retry.
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                return DownloadException(DOWNLOAD_CODE_ERROR_NO_NETWORK, "No Network")
            }
            // Branch order matters: the timeout, socket, SSL and unknown-host exceptions are all
            // IOException subclasses, so the IOException branch must stay below them or it would
            // swallow them. A null tr.message is appended as the text null.
            when (tr) {
                is ConnectTimeoutException -> return DownloadException(DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT, "Connect TimeOut!Msg:" + tr.message, tr)

                is SocketTimeoutException -> return DownloadException(DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT, "Socket TimeOut! Msg:" + tr.message, tr)

                is SocketException -> return DownloadException(DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION, "Socket Exception! Msg:" + tr.message, tr)

                is SSLException -> return DownloadException(DOWNLOAD_CODE_ERROR_SSL_EXCEPTION, "SSL Exception! Msg:" + tr.message, tr)

                is UnknownHostException -> return DownloadException(DOWNLOAD_CODE_ERROR_UNKNOWN_HOST, "Unknown Host! Msg: " + tr.message, tr)

                is IOException -> return DownloadException(DOWNLOAD_CODE_ERROR_IO_EXCEPTION, "IOException! Msg:" + tr.message, tr)

                else -> return DownloadException(DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION, "Other Exception! Msg:" + tr.message, tr)
            }
        }
    }
}
