/*
 * Finds a file's MIME type from its extension through MimeTypeMap. If that fails, it tries the
 * text after the first dot in the path. An unknown or missing type becomes
 * application/octet-stream, so the result is never null or empty.
 */
package util.mime

import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File

/**
 * 获取mime类型
 *
 * @param file 文件
 * @return mime类型，无法识别时为 application/octet-stream
 */
fun getMimeType(file: File): String? {
    var refType: String?
    val fileExtension: String = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
    refType = if (!TextUtils.isEmpty(fileExtension)) {
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
    } else {
        if (file.absolutePath.indexOf('.') >= 0) {
            // The cut starts at the first dot anywhere in the absolute path, so /x/y.tar.gz gives
            // tar.gz, and a dot in a folder name counts too.
            val sefExtend = file.absolutePath.substring(file.absolutePath.indexOf('.') + 1)
            val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sefExtend)
            Log.i("GcsFileUpload", "sefExtend=== $sefExtend ")
            return if (TextUtils.isEmpty(mimeType)) {
                "application/octet-stream"
            } else {
                mimeType!!
            }
        } else {
            ""
        }
    }
    if (TextUtils.isEmpty(refType)) {
        refType = "application/octet-stream"
    }
    return refType
}
