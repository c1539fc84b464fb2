/*
 * Describes one multipart upload part: its name, optional file name, MIME type and file.
 */
package tv.athena.http.api

import java.io.File

interface IMultipartBody {

    companion object

    val name: String

    val fileName: String?

    val mimeType: String

    val file: File
}
