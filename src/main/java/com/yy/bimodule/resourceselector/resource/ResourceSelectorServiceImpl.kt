/*
 * Implements ResourceSelectorService. The start methods open the selector or the cropper screen
 * from an activity or a fragment. resolveActivityResult reads the chosen resources back out of the
 * result Intent. createPath builds a local file path for a remote URL under a cache root. That
 * root is chosen in init and otherwise falls back to the app's external cache dir or the system
 * download cache dir.
 */
package com.yy.bimodule.resourceselector.resource

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.UrlHashUtil
import com.yy.bimodule.resourceselector.resource.loader.LocalResource

import java.io.File

import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ResourceSelectorService::class)
class ResourceSelectorServiceImpl : ResourceSelectorService {
    /**
     * 网络资源缓存地址
     */
    private var cachePath: String? = null
    /**
     * 获得图片后缀
     */
    private fun getUrlSuffix(url: String): String? {
        // Takes the text from the last dot of the path's last segment and cuts it at the first
        // "?"; "a/b.jpg?x=1" gives ".jpg", a last segment with no dot gives "".
        var suffix = ""
        val name = Uri.parse(url).encodedPath?.substringAfterLast("/") ?: ""
        val indexDot = name.lastIndexOf(".")
        if (indexDot != -1) {
            suffix = name.substring(indexDot)
            if (!TextUtils.isEmpty(suffix)) {
                suffix = if (suffix.indexOf("?") != -1) {
                    suffix.substring(0, suffix.indexOf("?"))
                } else suffix
            }
        }
        return suffix
    }

    /**
     * 根据网络地址和Id 生成本地保存路径
     */
    override fun createPath(baseId: Long, url: String): String {
        // Example: with root /r, baseId 7 and url "a/b.jpg", the path is /r/7_ followed by the URL
        // hash and ".jpg".
        return """${getDefaultSaveRootPath()}${File.separator}${baseId}_${UrlHashUtil.hash(url)}${getUrlSuffix(
            url
        )}"""
    }

    /**
     * 默认存储路径
     */
    override fun getDefaultSaveRootPath(): String? {
        // cachePath is filled once in init. When that gave null or an empty path, the root is
        // worked out again on every call.
        if (!TextUtils.isEmpty(cachePath)) {
            return cachePath
        }
        val absolutePath: String
        val externalCacheDir = RuntimeContext.getContext().externalCacheDir
        // externalCacheDir is null when external storage is unavailable, which is why there is a
        // fallback.
        absolutePath = externalCacheDir?.absolutePath
            ?: Environment.getDownloadCacheDirectory().absolutePath
        return absolutePath
    }

    init {
        val f = AppCacheFileUtil.getDirFileByName("online_image")
        cachePath = f?.absolutePath
    }
    @Suppress("UNCHECKED_CAST")
    override fun resolveActivityResult(requestCode: Int, result: Intent?): ArrayList<LocalResource>? {
        // Only a non-null Intent whose "select_result" extra is an ArrayList gives a list. Every
        // other case returns null.
        if (requestCode == Activity.RESULT_OK &&
            result != null
        ) {
            val selectorResultExtra = result.getSerializableExtra(
                "select_result"
            )
            if (selectorResultExtra is ArrayList<*>) {
                // Only the list type is checked, not its elements, so the cast is unchecked and a
                // wrong element type would only fail later when an element is used.
                return selectorResultExtra as ArrayList<LocalResource>
            }
        }
        return null
    }

    override fun startCropperForResult(activity: Activity, config: ResourceConfig?, requestCode:Int) {
        // The fragment variant below passes the same value 2, so both cropper entry points start
        // ResourceTransparentActivity with the same argument.
        ResourceTransparentActivity.start(activity, config, 2, requestCode)
    }

    override fun startForResult(activity: Activity, config: ResourceConfig?, requestCode:Int) {
        ResourceSelectorActivity.launch(activity, config, requestCode)
    }

    override fun startCropperForResult(fragment: Fragment, config: ResourceConfig?, requestCode:Int) {
        ResourceTransparentActivity.startFromFragment(fragment, config, 2, requestCode)
    }

    override fun startForResult(fragment: Fragment, config: ResourceConfig?, requestCode:Int) {
        ResourceSelectorActivity.launchFromFragment(fragment, config, requestCode)
    }
}
