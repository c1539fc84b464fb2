/*
 * Writes local image and video files into the shared media collections through MediaStore on
 * Android 10 and above, reads image dimensions back by media id, and copies media content back out
 * to files. Inserts go through insertMediaFile. It creates a row with a display name, MIME type
 * and relative path, streams the source file into it, deletes the row if the copy fails, and
 * remembers successful uris by file name in uriCache. The import helpers copy a picked media uri
 * into an import_temp folder under the external cache dir and clear that folder later.
 */
package com.ai.fly.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object MediaStoreUtils {
    private const val TAG = "Android10Util"
    /**
     * Keyed by file name only, so a second insert with the same name returns the first uri;
     * a failed insert is not cached.
     */
    private val uriCache = ArrayMap<String, Uri?>()

    @JvmStatic
    fun insertImageUri(
            imagePath: String?,
            fileName: String,
            dirName: String
    ): Uri? {
        // The MIME type follows the extension, ignoring case: "a.PNG" gives image/png, and any
        // other name, "a.webp" included, is labeled image/jpeg. The file is stored under
        // Pictures/<dirName>.
        return insertMediaFile(
                imagePath,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                if (fileName.endsWith(".png", true)) "image/png" else "image/jpeg",
                fileName,
                "${Environment.DIRECTORY_PICTURES}${File.separator}$dirName"
        )
    }

    @JvmStatic
    fun insertVideoUri(
            videoPath: String?,
            fileName: String,
            dirName: String
    ): Uri? {
        // The file is always labeled video/mp4, whatever its extension, and stored under
        // Movies/<dirName>.
        return insertMediaFile(
                videoPath,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "video/mp4",
                fileName,
                "${Environment.DIRECTORY_MOVIES}${File.separator}$dirName"
        )
    }


    /**
     * Q is API 29, and insertMediaFile throws on anything below it.
     */
    @JvmStatic
    fun isBelowQ() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q


    @JvmStatic
    fun isAndroid13Plus() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun isAndroidQ() = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q

    @JvmStatic
    fun getImageSize(path: String): IntArray {
        val mediaId = path.let {
            if (it.startsWith("content://")) {
                val slashIndex = it.lastIndexOf("/")
                val len = it.length
                if (slashIndex > 0 && slashIndex + 1 < len) {
                    it.substring(slashIndex + 1)
                } else {
                    it
                }
            } else {
                it
            }
        }
        Log.d(TAG, "queryImgWidthHeight path:$path, MediaStore.Images.Media._ID:$mediaId")
        // This stays {0, 0} when there is no resolver, when the query returns null, or when no row
        // matches the id.
        val result = intArrayOf(0, 0)
        val contentResolver = RuntimeContext.getContext().contentResolver ?: return result
        contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT
                ),
                MediaStore.Images.Media._ID + "=?",
                arrayOf(mediaId),
                null
        )?.run {
            // Only the first matching row is read, and the cursor is closed after that read
            // whether or not a row was found.
            if (moveToNext()) {
                val width = getInt(getColumnIndex(MediaStore.Images.Media.WIDTH))
                val height = getInt(getColumnIndex(MediaStore.Images.Media.HEIGHT))
                Log.d(
                        TAG, "queryImgWidthHeight width:" +
                        width + ", height:" +
                        height
                )
                result[0] = width
                result[1] = height
            }
            close()
        }
        return result
    }

    fun insertMediaFile(
            imagePath: String?,
            contentUri: Uri?,
            imageMimeType: String?,
            fileName: String,
            imageRelativePath: String?
    ): Uri? {
        // The insert relies on MediaColumns.RELATIVE_PATH, which the platform accepts only from
        // API 29.
        if (isBelowQ()) {
            throw RuntimeException("android 版本需要大于等于29 ！")
        }
        // A cache hit skips the copy entirely, so a changed source file under the same name is not
        // written again.
        if (uriCache.containsKey(fileName)) {
            val uri = uriCache[fileName]
            MLog.debug(TAG, "find cache uri:$uri")
            return uri
        }
        val contentResolver = RuntimeContext.getContext().contentResolver ?: return null
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, imageMimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, imageRelativePath)
        }
        // This starts as true, so a null uri from insert falls through to a null result without
        // any delete being attempted.
        var insertSuccess = true
        var insertUri: Uri?
        try {
            // A null contentUri makes !! throw inside this try, so it ends in a null return like
            // any other insert error, and no row is created.
            insertUri = contentResolver.insert(contentUri!!, values)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        //将数据copy到streamFile流里面并且return到指定文件夹里面
        if (insertUri != null) {
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(insertUri)
                if (outputStream == null) {
                    insertSuccess = false
                } else {
                    // A null imagePath throws here and is caught below, which marks the insert as
                    // failed.
                    val file = File(imagePath)
                    // A missing source file counts as a failed insert.
                    if (!file.exists()) {
                        insertSuccess = false
                    } else {
                        inputStream = FileInputStream(file)
                        // The source is copied in 1024-byte chunks until read returns -1.
                        val buf = ByteArray(1024)
                        var len: Int
                        while (inputStream.read(buf).also { len = it } != -1) {
                            outputStream.write(buf, 0, len)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                insertSuccess = false
            }
            // Closing happens outside the copy try, so both streams are closed after a copy error
            // too; a close failure also marks the insert as failed.
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                insertSuccess = false
            }
            if (!insertSuccess) {
                try {
                    // This removes the half-written row, so a failed insert leaves no empty entry
                    // in the collection; an error while deleting is only logged.
                    contentResolver.delete(insertUri, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // A copy or close failure deletes the inserted row and returns null.
        val uri = if (insertSuccess) insertUri else null
        if (uri != null) {
            uriCache[fileName] = uri
        }
        return uri
    }

    /**
     * 将源文件的数据copy 到指定的文件路径里面
     */
    fun copyUriToFile(uri: Uri?, destPath: String?): Boolean {
        if (uri == null || !isMediaStoreUri(uri.toString())) {
            return false
        }
        val contentResolver = RuntimeContext.getContext().contentResolver ?: return false
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var bufferedInput: BufferedInputStream? = null
        var bufferedOutput: BufferedOutputStream? = null
        try {
            inputStream = contentResolver.openInputStream(uri)
            // The destination file is created or overwritten. A null destPath throws here and,
            // like every I/O error in this try, is swallowed so that the method returns false.
            outputStream = FileOutputStream(File(destPath))
            bufferedInput = BufferedInputStream(inputStream)
            bufferedOutput = BufferedOutputStream(outputStream)
            var read = 0
            val buf = ByteArray(1024)
            while (bufferedInput.read(buf).also { read = it } != -1) {
                bufferedOutput.write(buf, 0, read)
                // The buffer is flushed after every chunk, so data reaches the file stream as it
                // is copied.
                bufferedOutput.flush()
            }
            // True is returned only after the whole stream has been copied, and the finally block
            // still closes all four streams before that return completes.
            return true
        } catch (ignored: Exception) {
        } finally {
            // Each close has its own try so that one failure does not stop the others; the
            // buffered wrappers are closed first, then the raw streams they wrap.
            try {
                bufferedOutput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                bufferedInput?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * 功能描述: 外部相册导入到指定路径下
     */
    fun importToTempFile(uri: Uri, fileName: String): String? {
        // This is null when external storage is not mounted; otherwise it is the import_temp
        // folder inside the app's external cache dir.
        val path: File? = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val temp = File(BasicConfig.getInstance().appContext.externalCacheDir, "import_temp")
            temp
        } else null
        if (path != null && !path.exists()) {
            // mkdir creates only this last level, so it depends on the cache dir already existing.
            path.mkdir()
        }
        // A later import with the same fileName overwrites the earlier file at this path.
        val targetPath = File(path, fileName).absolutePath
        // A failed copy returns null instead of the path of a missing or partial file.
        return if (copyUriToFile(uri, targetPath)) targetPath else null
    }

    fun clearImportTemp() {
        // This resolves the same folder as importToTempFile, so it clears everything imported
        // there.
        val path: File? = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val temp = File(BasicConfig.getInstance().appContext.externalCacheDir, "import_temp")
            temp
        } else null
        if (path != null && path.exists()) {
            // the folder holds the imported files, so remove its content too
            path.deleteRecursively()
        }
    }


    /**
     * @param context  上下文
     * @param uri  Uri 路径
     * @return Uri路径 对应的mimeType，
     * 如果Uri路径为空，或者context为空，返回null
     */
    fun getMimeType(context: Context?, uri: Uri?): String? {
        return if (null == uri || null == context) null else context.contentResolver.getType(uri)
    }

    fun isMediaStoreUri(path: String): Boolean {
        return !TextUtils.isEmpty(path) && path.startsWith("content://media/external")
    }

}
