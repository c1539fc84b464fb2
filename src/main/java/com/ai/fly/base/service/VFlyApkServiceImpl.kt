/*
 * Makes a copy of the app's own installed APK in a cache directory and remembers its path, when
 * remote config allows it. asyncFetchApkPath first reuses a cached copy whose size equals the
 * installed APK and whose modification time is not older. Otherwise, on a background thread, it
 * finds this app's entry among installed packages and copies its sourceDir file. fetchApkPath only
 * reads the stored result. It returns null before any successful fetch, and an empty string when
 * the feature is disabled or the copy failed.
 */
package com.ai.fly.base.service

import android.text.TextUtils
import com.bi.basesdk.AppService
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.FileCopyUtil
import com.dralavo.config.RemoteConfigCenter
import java.io.File
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = VFlyApkService::class)
class VFlyApkServiceImpl : VFlyApkService {

    /**
     * VFly APK Path
     */
    @Volatile
    private var apkPath: String? = null
    /**
     * Guards against overlapping fetches. It is set under the lock and cleared by the background
     * task when it finishes.
     */
    @Volatile
    private var fetching = false

    /**
     * Synchronized so the fetching check and set are atomic across concurrent callers.
     */
    @Synchronized
    override fun asyncFetchApkPath() {
        if (!isApkCacheEnabled()) {
            // vfly apk available config
            return
        }
        // Skips when a path is already known or a fetch is running; the flag is set before the
        // task is submitted.
        if (!fetching && TextUtils.isEmpty(apkPath)) {
            fetching = true
            ThreadUtil.submitRunnable(Runnable {
                // This local shadows the field; the this.apkPath assignment below writes the
                // field.
                var apkPath = findCachedApkPath()
                if (!TextUtils.isEmpty(apkPath)) {
                    this.apkPath = apkPath
                    fetching = false
                    return@Runnable
                }
                // Scans every installed package for this app's own package name. If no entry
                // matches, sourceDir stays empty, nothing is copied and the field keeps its value.
                val packageManager = RuntimeContext.getContext().packageManager
                val installedPackages = packageManager.getInstalledPackages(0)
                var sourceDir = ""
                for (p in installedPackages) {
                    val pkgName = p.packageName
                    if (pkgName == Axis.getService(AppService::class.java)?.pkgName()) {
                        sourceDir = p.applicationInfo.sourceDir
                        break
                    }
                }
                if (!TextUtils.isEmpty(sourceDir)) {
                    // copy app file to cache dir
                    val fileDir = AppCacheFileUtil.getDirFileByName(".vflApk")
                    if (fileDir != null) {
                        val dstFile = File(fileDir, getApkFileName())
                        this.apkPath = try {
                            // On failure the partly written file is deleted and the path becomes
                            // empty. This lets a later asyncFetchApkPath call retry, since it only
                            // checks for an empty path.
                            FileCopyUtil.copyFile(File(sourceDir), dstFile)
                            dstFile.absolutePath
                        } catch (e: Exception) {
                            dstFile.delete()
                            ""
                        }
                    }
                }
                // Cleared whether or not a copy was made.
                fetching = false
            })
        }
    }

    private fun getApkFileName(): String {
        // The file name depends on which of the three package checks matches. Other packages get
        // an empty name.
        return when {
            Axis.getService(AppService::class.java)?.isNoizzPkg() == true -> {
                "Noizz—Best Status Maker.apk"
            }
            Axis.getService(AppService::class.java)?.isIFlyPkg() == true -> {
                "VFly Lite - Official VFly.apk"
            }
            Axis.getService(AppService::class.java)?.isVFlyPkg() == true -> {
                "VFly—Best Status Maker.apk"
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Returns an empty string when there is no cache directory or no file matching the installed APK.
     */
    private fun findCachedApkPath(): String {
        val fileDir = AppCacheFileUtil.getDirFileByName(".vflApk")
        if (fileDir != null) {
            val file = File(fileDir, getApkFileName())
            val src = File(RuntimeContext.getContext().applicationInfo.sourceDir)
            // A copy counts as current only if it exists, has the same byte length as the
            // installed APK, and was modified no earlier than it.
            if (file.exists() && file.length() == src.length() && file.lastModified() >= src.lastModified()) {
                return file.absolutePath
            }
        }
        return ""
    }

    private fun isApkCacheEnabled(): Boolean {
        // Defaults to enabled when the key is absent.
        return RemoteConfigCenter.getBoolean("shareVflyApkAvailable", true)
    }

    override fun fetchApkPath(): String? {
        if (!isApkCacheEnabled()) {
            // Disabling the feature clears any stored path, so callers get an empty string. A
            // later asyncFetchApkPath call may fetch again if the feature is re-enabled.
            apkPath = ""
        }
        return apkPath
    }
}
