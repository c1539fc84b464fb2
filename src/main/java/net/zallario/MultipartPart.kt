package net.zallario

import tv.athena.http.api.IMultipartBody
import java.io.File

/**
 * 分片上传实现.
 *
 * @param mContentType 文件mimeType
 * @param mName 文件参数名
 * @param mFileName 文件名
 * @param mFile 文件对象
 */
class MultipartPart(
    mContentType: String,
    mName: String,
    mFileName: String?,
    mFile: File
) : IMultipartBody {
    /**
     * Constructor arguments are exposed unchanged through IMultipartBody; fileName may be null.
     */
    override val mimeType: String = mContentType
    override val name: String = mName
    override val fileName: String? = mFileName
    override val file: File = mFile
}
