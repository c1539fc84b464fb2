/*
 * Lays out the on-disk workspace of one edit session. It has the input root folder, a "pro"
 * subfolder that holds one extracted directory per effect packet, and a segment cache under the
 * editor service's cache directory. init creates all three folders. addEffectPacket asks
 * generateEffectDir for an unused directory name, then fills it from the bundled default asset or
 * from the item's zip. The path helpers convert between absolute files and paths relative to
 * effectRootDir, and the remove methods clear packets or caches.
 */
package com.ai.material.pro.session

import com.ai.material.pro.bean.EffectItem
import com.dralavo.commonutil.util.FileCopyUtil
import com.dralavo.commonutil.util.UrlHashUtil
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import tv.athena.util.RuntimeInfo
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

class SessionWorkSpace(inputResourcePath: String) {

    //原始输入文件夹
    val rootDir = File(inputResourcePath)

    //存放特效包的目录
    val effectRootDir: File

    //分割缓存的目录
    val segmentCacheDir: File

    /**
     * Shared by all calls on this workspace and starting at 0, so the first suffix handed out is
     * 1.
     */
    private val effectDirGenerator = AtomicInteger(0)

    init {
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }

        effectRootDir = File(rootDir, "pro")
        if (!effectRootDir.exists()) {
            effectRootDir.mkdirs()
        }

        segmentCacheDir = File(VeServices.getInstance().cache.cacheDir, "segment_cache")
        if (!segmentCacheDir.exists()) {
            segmentCacheDir.mkdirs()
        }
    }

    private fun generateEffectDir(outputRoot: File, effectItem: EffectItem?): File {
        // The listing is taken once before the loop, and each try bumps the counter. For example,
        // with id 5 and "5_1" already present, the loop skips to "5_2". A null listing ends the
        // loop after one try, and a null item yields a name like "null_1".
        val existsDirList = outputRoot.list()
        var effectDirName: String
        do {
            effectDirName = "${effectItem?.id}_${effectDirGenerator.incrementAndGet()}"
        } while (existsDirList?.contains(effectDirName) == true)
        return File(outputRoot, effectDirName)
    }

    @Throws(IOException::class)
    fun addEffectPacket(effectItem: EffectItem): File {
        val effectDir = generateEffectDir(effectRootDir, effectItem)
        effectDir.mkdirs()
        //将特效压缩包放入特效目录
        if (effectItem.id == 0) {
            // Id 0 marks the built-in effect, which is unpacked from the app assets rather than
            // from a file.
            FileCopyUtil.extractAsset(RuntimeInfo.sAppContext, DEFAULT_EFFECT, effectDir.absolutePath)
        } else {
            // For any non-zero id, effectZipPath must be set, or the !! throws before anything is
            // extracted.
            val effectZipFile = File(effectItem.effectZipPath!!)
            val copyResult = FileCopyUtil.extractZip(effectZipFile.path, effectDir.absolutePath)
            // A result of 0 is treated as failure: the source zip is deleted and IOException is
            // thrown, while the newly created effectDir is left in place.
            if (copyResult == 0) {
                if (effectZipFile.exists()) {
                    effectZipFile.delete()
                }
                throw IOException()
            }
        }
        return effectDir
    }

    fun getCustomEffectsConfigFile(): File {
        return File(rootDir, "customeffects.conf")
    }

    fun getSkyInputConfigFile(): File {
        return File(rootDir, "skyinput0.conf")
    }

    fun getSkyTimelineJsonFile(): File {
        return File(rootDir, "timeline0.sky")
    }

    fun getEffectAbsolutePath(skyEffectZipPath: String?): File? {
        return skyEffectZipPath?.let {
            // The leading slash is stripped so the path resolves below effectRootDir. For example,
            // "/5_1/a.zip" becomes effectRootDir/5_1/a.zip.
            return if (it.startsWith("/")) {
                val temp = it.substring(1)
                File(effectRootDir, temp)
            } else {
                File(effectRootDir, it)
            }
        }
    }

    fun getEffectRelativePath(absolutePath: String?): String? {
        // Inverse of getEffectAbsolutePath: removing the root prefix leaves a path such as
        // "/5_1/a.zip", whose leading slash that method strips again.
        return absolutePath?.replace(effectRootDir.absolutePath, "")
    }

    fun getImageAbsolutePath(type: String?, inputBean: List<InputBean>?): String? {
        // The type string is used as the base directory; a null type returns null.
        val sessionRoot = type?.let { File(it) } ?: return null

        if (inputBean.isNullOrEmpty()) {
            return File(sessionRoot, "default.png").absolutePath
        }

        val bean = inputBean[0]
        // Only the first bean is used. Its path is resolved under the base directory for the four
        // listed types, and any other type yields null.
        val ret = when(bean.type) {
            "image" -> File(sessionRoot, bean.path)
            "segmentimage" -> File(sessionRoot, bean.path)
            "headsegmentimage" -> File(sessionRoot, bean.path)
            "catdogsegment" -> File(sessionRoot, bean.path)
            else -> null
        }
        return ret?.absolutePath
    }

    fun getSegmentCacheFile(type: String, inputFile: File): File {
        // The key mixes the absolute path with lastModified, so an edited input gets a new name,
        // e.g. "segmentimage_<hash>.png".
        val fileName = "${type}_${UrlHashUtil.hash("${inputFile.absolutePath}_${inputFile.lastModified()}")}.png"
        return File(segmentCacheDir, fileName)
    }

    fun removeEffectPacket(absolutePath: String?) {
        absolutePath?.also {
            FileCopyUtil.deleteFile(File(absolutePath))
        }
    }

    fun removeAllEffect() {
        effectRootDir.deleteRecursively()
        // Recreated right away so later addEffectPacket calls still have a parent directory.
        effectRootDir.mkdirs()
    }

    fun removeAllSegmentCache() {
        // Not recreated, so files returned by getSegmentCacheFile have no parent folder until a
        // new workspace is built.
        segmentCacheDir.deleteRecursively()
    }

    companion object {
        //默认特效zip
        const val DEFAULT_EFFECT = "default_effect.zip"
    }
}
