/*
 * Holds one upload's file path, result URL, completion flag and byte counts.
 */
package app.log

data class UploadResult(
    val filePath: String?,
    val url: String?,
    val complete: Boolean = true,
    val currSize: Long = 0,
    val totalSize: Long = 0
)
