/*
 * Treats any status from 200 through 299 as success, so 204 passes and 304 fails.
 */
package tv.athena.filetransfer.impl.util

/**
 * Description: 检查是否为HTTP成功状态码
 */
internal object HttpStatus {
    fun isSuccessCode(statusCode: Int): Boolean {
        return statusCode in 200..299
    }
}
