/*
 * Registers an image or video file with the media store, then broadcasts a scan request for it.
 * The type is chosen only by the ".mp4" suffix, which also picks the video or image content URI. A
 * failed insert is only printed, and the broadcast still goes out.
 */
package com.ai.fly.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

import java.io.File
import java.io.IOException

object MediaScanHelper {

    const val VIDEO_MIME_TYPE = "video/*"
    const val IMAGE_MIME_TYPE: String = "image/*"


    @JvmStatic
    @Throws(IOException::class)
    fun scanMediaFile(context: Context, file: File) {
        // A missing file throws before any media-store work, so callers must finish writing the
        // file first.
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val application = context.applicationContext
        val contentResolver = application.contentResolver
        // common values
        var mimeType = IMAGE_MIME_TYPE
        if (file.name.endsWith(".mp4")) {
            mimeType = VIDEO_MIME_TYPE
        }

        if (null != contentResolver) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            // Raw column name for the display name, given the same file name as TITLE.
            values.put("_display_name", file.name);
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            val uriExternal = if (mimeType == VIDEO_MIME_TYPE) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // Insert errors are only printed, so the scan broadcast below still runs.
            try {
                contentResolver.insert(uriExternal, values)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Sent whether or not the insert ran, using a file Uri built from the File.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        mediaScanIntent.data = Uri.fromFile(file)
        application.sendBroadcast(mediaScanIntent)
    }
}
