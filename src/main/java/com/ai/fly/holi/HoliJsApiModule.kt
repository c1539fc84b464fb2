/*
 * A web-page bridge module, registered under the name "ui", that handles three page calls: showing
 * the share fragment, hiding it, and saving a remote image or video into the app cache.
 * ShareListener turns the fragment's share events into JSON ResultData and sends them back through
 * the page callback. The shown fragment is kept in jsShareFragment so that hideShareDialog and
 * release can dismiss it later. saveFile checks storage permission and then validates the JSON
 * parameter. It names the file from a hash of the URL and downloads only when that file does not
 * exist yet, and SaveFileCallback then logs the result and asks for a media scan.
 */
package com.ai.fly.holi

import android.Manifest
import android.content.Context
import android.webkit.MimeTypeMap
import androidx.annotation.Keep
import androidx.core.content.PermissionChecker
import androidx.fragment.app.FragmentActivity
import com.ai.fly.utils.MediaScanHelper
import com.ai.fly.utils.MediaStoreUtils
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.UrlHashUtil
import app.log.Logger
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.dralavo.storage.downloader.RequestResult
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.obdelia.webview.api.IJsApiModule
import com.obdelia.webview.api.IWebViewService
import com.obdelia.webview.bean.ResultData
import java.io.File
import tv.athena.core.axis.Axis
import webview.bridge.JsBridgeHost

@Keep
class HoliJsApiModule : IJsApiModule {

    companion object {
        const val TAG = "HoliJsApiModule"
    }

    /**
     * Holds the fragment added by the last "showShareDialog" call, or null once it has been hidden
     * or released.
     */
    private var jsShareFragment: JsShareFragment? = null


    /**
     * Both events send ResultData code 0 whose data holds "status" ("onClick" or "onSuccess") and
     * the shareType. The JSON is wrapped in single quotes before it is passed to the callback.
     * service must not be null, or the !! throws.
     */
    class ShareListener(val service: IWebViewService?, val callback: IJsApiModule.Callback2?) :
        JsShareFragment.ShareCallback {

        override fun onShareStarted(shareType: String) {
            JsonObject().apply {
                addProperty("status", "onClick")
                addProperty("shareType", shareType)
            }.let { ResultData(0, "", it) }
                .also {
                    Logger.info(TAG, "onShareClick=>'${service!!.toJson(it)}'")
                    callback?.invokeCallback("'${service!!.toJson(it)}'")
                }
        }

        override fun onShareConfirmed(shareType: String) {
            JsonObject().apply {
                addProperty("status", "onSuccess")
                addProperty("shareType", shareType)
            }.let { ResultData(0, "", it) }
                .also {
                    callback?.invokeCallback("'${service!!.toJson(it)}'")
                    Logger.info(TAG, "onShareSuccess=>'${service!!.toJson(it)}'")
                }
        }

    }

    class SaveFileCallback(
        val file: File,
        val context: Context
    ) :
        DownloadListener2<RequestResult<*>> {
        /**
         * A failed download is only logged with its cause, and the page is not told.
         */
        override fun onFailure(tag: Any?, result: RequestResult<*>?) {
            Logger.error(TAG, "saveFile.fail:${file.absolutePath}", result?.cause)
        }

        /**
         * The media scan makes the downloaded file visible to other media apps.
         */
        override fun onSuccess(tag: Any?, result: RequestResult<*>?) {
            Logger.info(TAG, "saveFile.success:${file.absolutePath}")
            MediaScanHelper.scanMediaFile(context, file)
        }

    }

    /**
     * Every path, including unknown method names, ends in a serialized ResultData with code -1,
     * and the actual share outcome arrives later through callback.
     */
    override fun invoke(
        method: String,
        param: String,
        callback: IJsApiModule.Callback2?,
        webApi: JsBridgeHost
    ): String {
        val service = Axis.getService(IWebViewService::class.java)
        when (method) {
            "showShareDialog" -> {
                // When the host is not a FragmentActivity, no fragment is added.
                if (webApi.getActivity() is FragmentActivity) {
                    val fm = (webApi.getActivity() as FragmentActivity).supportFragmentManager
                    // Looks up a fragment by the same tag used in add(), so a second show request
                    // while one is open returns early instead of stacking another fragment.
                    val curFt = fm.findFragmentByTag("JsShareFragment")
                    if (curFt is JsShareFragment) {
                        return service!!.toJson(ResultData(-1, "", ""))
                    }
                    val ft = fm.beginTransaction()
                    val fragment = JsShareFragment.newInstance(param)
                    jsShareFragment = fragment
                    fragment.setListener(ShareListener(service, callback))
                    // Adds the fragment over the activity's content view. commitAllowingStateLoss
                    // lets the commit go through even after the activity state has been saved.
                    ft.add(android.R.id.content, fragment, "JsShareFragment")
                        .commitAllowingStateLoss()
                }
            }

            "hideShareDialog" -> {
                hideShareDialog()
            }

            "saveFile" -> {
                saveFile(webApi.getActivity(), param)
            }

        }
        return service!!.toJson(ResultData(-1, "", ""))
    }

    /**
     * The isAdded check avoids dismissing a fragment that was never attached or has already been
     * removed. The field is cleared either way.
     */
    private fun hideShareDialog() {
        if (jsShareFragment?.isAdded == true) {
            jsShareFragment?.dismiss()
        }
        jsShareFragment = null
    }

    /**
     * Returns true only when every permission listed for the running Android version is granted.
     */
    private fun checkStoragePermission(context: Context): Boolean {
        return if (MediaStoreUtils.isAndroid13Plus()) {
            // On Android 13 and later, audio, image and video read permissions must all be granted
            // in place of the write permission.
            PermissionChecker.checkSelfPermission(
                context,
                Manifest.permission.READ_MEDIA_AUDIO
            ) == PermissionChecker.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PermissionChecker.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(
                        context,
                        Manifest.permission.READ_MEDIA_VIDEO
                    ) == PermissionChecker.PERMISSION_GRANTED

        } else {
            PermissionChecker.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED
        }

    }

    private fun saveFile(context: Context, param: String) {
        Logger.info(TAG, "saveFile" + Thread.currentThread())
        // Without permission the request is dropped silently.
        if (checkStoragePermission(context)) {
            Logger.info(TAG, "saveFile.param:$param")
            // Input that is not a JSON object, or that lacks "url" or "mimeType", is ignored.
            val jsonObject = JsonParser().parse(param)
            if (jsonObject is JsonObject &&
                jsonObject.has("url") &&
                jsonObject.has("mimeType")
            ) {
                // Keeps only the top-level type, so "video/mp4" becomes "video".
                val mimeType = jsonObject.get("mimeType").asString.split("/")[0]
                val url = jsonObject.get("url").asString
                if (!(url.startsWith("http") || url.startsWith("https") || url.startsWith("HTTPS") || url.startsWith(
                        "HTTP"
                    ))
                ) {
                    Logger.info(TAG, "saveFile url error.url:$url")
                    return
                }
                Logger.info(TAG, "saveFile origin url:$url")
                // Takes the extension from the full MIME type, for example "mp4" for "video/mp4".
                val suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                    jsonObject.get("mimeType").asString
                )
                // The same URL always gives the same name, so saving it again finds the existing
                // file and skips the download.
                val fileName = UrlHashUtil.hash(url)
                val file = when (mimeType) {
                    "video" -> {
                        val path = AppCacheFileUtil.getDirFileByName("result_video")
                        File(path, "holi_${fileName}.${suffix}")
                    }

                    "image" -> {
                        val path = AppCacheFileUtil.getDirFileByName("result_image")
                        File(path, "holi_${fileName}.${suffix}")
                    }

                    else -> {
                        // Other types, such as "audio/mpeg", return without downloading.
                        return
                    }
                }
                Logger.info(TAG, "saveFile.file:${file.absolutePath}")
                if (!file.exists()) {
                    DownloadFacade.download(url, url, file.absolutePath, SaveFileCallback(file, context))
                }
            }
        }
    }

    override fun moduleName(): String {
        return "ui"
    }

    override fun release() {
        hideShareDialog()
    }
}
