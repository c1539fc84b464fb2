/*
 * Shares an image or video file with a specific app. It first inserts the file into MediaStore
 * through MediaStoreUtils, then sends the returned content Uri in a send intent pinned to that
 * app's package. The path-based functions differ only in whether they insert as image or video and
 * which Uri sender they call. Each returns true only when an activity start was made without
 * throwing.
 */
package com.ai.fly.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.ai.fly.utils.MediaStoreUtils
import com.dralavo.commonutil.util.AppUtil
import app.ads3.LogForwarder
import java.io.File

object ShareIntentUtils2 {

    @JvmStatic
    fun shareFileToInstagram(context: Context, path: String?): Boolean {
        // A null path makes the File constructor throw, so callers must pass a real path despite
        // the nullable type.
        val fileName: String = File(path).name
        val uri: Uri? = MediaStoreUtils.insertImageUri(path, fileName, "android_ten_media")
        return shareUriToInstagram(context, uri)
    }

    @JvmStatic
    fun shareFileToInstagramChecked(context: Context, path: String): Boolean {
        val fileName: String = File(path).name
        val uri: Uri? = MediaStoreUtils.insertImageUri(path, fileName, "android_ten_media")
        return shareUriToMessenger(context, uri)
    }

    @JvmStatic
    fun shareFileToWhatsApp(context: Context?, path: String?, text: String?): Boolean {
        val fileName: String = File(path).name
        val uri: Uri? = MediaStoreUtils.insertImageUri(path, fileName, "android_ten_media")
        return shareUriToWhatsApp(context, uri, text)
    }

    @JvmStatic
    fun shareUriToInstagram(context: Context, uri: Uri?): Boolean {
        val intent = Intent().apply {
            setPackage("com.instagram.android")
            action = Intent.ACTION_SEND
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Instagram gets the Uri both as intent data and as EXTRA_STREAM, with the MIME type
            // resolved from the Uri itself.
            setDataAndType(uri, MediaStoreUtils.getMimeType(context, uri))
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // A null exception message is logged as the text "null" because of toString().
            LogForwarder.log("shareToInstagramAboveAndroidTen", e.message.toString())
            false
        }
    }

    @JvmStatic
    fun shareUriToMessenger(context: Context, insertUri: Uri?): Boolean {
        val intent = Intent().apply {
            setPackage("com.facebook.orca")
            action = Intent.ACTION_SEND
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra(Intent.EXTRA_STREAM, insertUri)
            // Unlike the Instagram intent, this one carries the Uri only in EXTRA_STREAM and sets
            // the type without data.
            type = MediaStoreUtils.getMimeType(context, insertUri)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun shareVideoToInstagram(context: Context, path: String): Boolean {
        val fileName: String = File(path).name
        // Same flow as the image variant, but the file is inserted through insertVideoUri.
        val uri: Uri? = MediaStoreUtils.insertVideoUri(path, fileName, "android_ten_media")
        return shareUriToInstagram(context, uri)
    }

    @JvmStatic
    fun shareFileToMessenger(context: Context, path: String?): Boolean {
        val fileName: String = File(path).name
        val uri: Uri? = MediaStoreUtils.insertVideoUri(path, fileName, "android_ten_media")
        return shareUriToMessenger(context, uri)
    }

    @JvmStatic
    fun shareFileToWhatsAppWithText(context: Context?, path: String?, text: String?): Boolean {
        val fileName: String = File(path).name
        val uri: Uri? = MediaStoreUtils.insertVideoUri(path, fileName, "android_ten_media")
        return shareUriToWhatsApp(context, uri, text)
    }

    @JvmStatic
    fun shareUriToWhatsApp(context: Context?, uri: Uri?, text: String?): Boolean {
        val intent = Intent().apply {
            setPackage("com.whatsapp")
            action = Intent.ACTION_SEND_MULTIPLE
            putExtra("skip_preview", true)
            putExtra(Intent.EXTRA_STREAM, uri)
            // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the MediaStore content
            // Uri.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, MediaStoreUtils.getMimeType(context, uri))
            // The caption is attached only when the text is neither null nor empty.
            if (!TextUtils.isEmpty(text)) {
                putExtra(Intent.EXTRA_TEXT, text)
            }
        }

        // startActivityForResult needs a live Activity. When none can be resolved from the
        // context, or it is destroyed, the method returns false without trying to share.
        val activity = AppUtil.getActivity(context)
        if (activity != null && !activity.isDestroyed) {
            // The literal 2020 must stay equal to ShareServiceImpl.SEND_WHATSAPP_RESQUEST_CODE, or
            // the result is ignored there.
            try {
                // 分享结果在 ShareServiceImpl.onActivityResult 中按请求码处理
                activity.startActivityForResult(intent, 2020)
            } catch (e: Exception) {
                return false
            }
            return true
        }
        return false
    }
}
