/*
 * Prepares the image files for a multi-image input component: each picked URI is scaled or copied
 * into its slot's resource path, and optional face landmarks, a segmentation mask, a comic image
 * and a cartoon image are then written next to it. execute drives the flow and calls the
 * worker-thread helpers. It first asks refreshServerParam and isFileChanged whether a slot can be
 * skipped, and only otherwise regenerates it. Within one run, a slot whose URI, width and height
 * match an earlier slot handled in that run copies that slot's outputs instead of recomputing
 * them. Every written file is registered with the ModificationCollector, and fileSignatures keeps
 * source-to-output pairs for the life of this instance.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import androidx.annotation.WorkerThread
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.UrlStringUtils
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.ImageProcessor
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import com.yy.bi.videoeditor.utils.recycleBitmap
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.bi.videoeditor.utils.VeImageAutoScaleUtils
import app.log.Logger as CMLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import tv.athena.util.RuntimeInfo

/**
 * inputResourcePath is the base directory against which the relative paths in the input beans are
 * resolved by resolveResPath.
 */
class InputMultiImageHandler(
    private val context: Context,
    private val inputResourcePath: String
) : ComponentStage<InputMultiImageComponent>() {

    /**
     * Maps a source key "uri_--_sourceSize" to an output key "absolutePath_--_outputLength". It is
     * filled only after a slot has been processed successfully, and it is kept in memory on this
     * instance only.
     */
    private val fileSignatures = HashMap<String, String>()

    /**
     * 设置文件签名
     */
    @WorkerThread
    private fun recordFileSignature(uri: Uri, file: File?) {
        // A signature is stored only when the source size is known and the output file exists and
        // is non-empty, so a failed or empty result is never treated as reusable later.
        val fileSize = getUriSize(uri)
        if (fileSize > 0 && file != null && file.exists() && file.length() > 0) {
            var signature = "${uri}_--_$fileSize"
            val fileSign = "${file.absolutePath}_--_${file.length()}"
            fileSignatures[signature] = fileSign
        }
    }

    /**
     * 判断输入是否改变，如果未改变，则可以复用，无需重新拷贝和扩展图片
     * @return true-修改前后没变化
     */
    @WorkerThread
    private fun refreshServerParam(uri: Uri?, bean: InputMultiBean?): Boolean {
        // This check has a side effect: when the bean has server params, it overwrites params[0]
        // with the current URI and size. The first call with a new source therefore returns false,
        // and a later call with the same URI and size returns true.
        if (uri == null) return false
        if (bean == null) return false
        val fileSize = getUriSize(uri)
        if (fileSize > 0 && bean.aiTasks != null && bean.aiTasks.size > 0 && bean.aiTasks[0] != null && bean.aiTasks
                .get(0).serverInputCfg != null && bean.aiTasks.get(0).serverInputCfg.params != null && bean.aiTasks.get(0).serverInputCfg.params.size > 0
        ) {
            val params = bean.aiTasks[0].serverInputCfg.params
            if (params != null) {
                // Both the URI string and the byte size must match, so replacing the picked file
                // at the same URI with content of a different size still counts as changed.
                val sameFile = (uri.toString() == params[0].inputFilePath) && (fileSize == params[0].inputFileSize)

                params[0].inputFileSize = fileSize
                params[0].inputFilePath = uri.toString()
                // hadLoaded mirrors the comparison so that later consumers of params[0] can tell
                // whether the server input is the same as before.
                params[0].hadLoaded = sameFile

                return sameFile
            }
        }

        // Beans without aiTasks or server params always return false here, which leaves the
        // decision to isFileChanged.
        return false
    }

    /**
     * 判断文件是否变化
     * @return true-变化
     */
    @WorkerThread
    private fun isFileChanged(uri: Uri, file: File?): Boolean {
        val fileSize = getUriSize(uri)
        // An unknown source size, or an output file that is missing or empty, counts as changed.
        // This is why deleting the output at the start of processing forces a rebuild if that
        // processing fails.
        return if (fileSize > 0 && file != null && file.exists() && file.length() > 0) {
            val signature = "${uri}_--_$fileSize"
            val fileSign = fileSignatures[signature]
            // 如果签名不存在，则认为文件有变化
            if (fileSign.isNullOrEmpty()) {
                true
            } else {
                val currentSign = "${file.absolutePath}_--_${file.length()}"
                // The output path and length must both equal what was recorded. An output file
                // that was rewritten to a different length since the last run is therefore
                // regenerated.
                currentSign != fileSign
            }
        } else {
            // 无法获取大小或文件无效，认为文件有变化
            true
        }
    }

    @WorkerThread
    private fun copyFile(src: File?, dst: File?): Boolean {
        // A null argument or an IOException yields false. Callers take false as "not reused" and
        // fall back to generating the file, and any other exception type propagates.
        if (src == null) return false
        if (dst == null) return false
        var result = false
        try {
            result = FileUtils.copyFile(src, dst)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    @WorkerThread
    private fun copyFileByPath(srcPath: String?, dstPath: String?): Boolean {
        if (srcPath == null) return false
        if (dstPath == null) return false
        var result = false
        try {
            result = FileUtils.copyFileByPath(srcPath, dstPath)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Returns a sibling file named by UrlStringUtils.toFileName of the full path plus ".landmark",
     * or null when the image does not exist yet.
     */
    private fun getLandmarkFile(file: File?): File? {
        return if (file == null || !file.exists()) {
            null
        } else {
            var img = file.parentFile!!.absolutePath
            img += File.separator
            img += UrlStringUtils.toFileName(file.absolutePath)
            img += ".landmark"
            File(img)
        }
    }

    private fun getMaskFile(file: File): File {
        var fileName = file.name
        // Everything from the first dot onward is cut, so "photo.v2.jpg" becomes "photo_mask.png".
        // A name with a leading dot (index 0) keeps its full name, so ".jpg" becomes
        // ".jpg_mask.png".
        val index = fileName.indexOf(".")
        if (index > 0) {
            fileName = fileName.substring(0, index)
        }
        fileName += "_mask.png"
        return File(file.parentFile, fileName)
    }

    /**
     * 从Uri获取文件的原始大小
     */
    private fun getUriSize(uri: Uri): Long {
        if (ContentResolver.SCHEME_FILE.equals(uri.scheme)) {
            val temp = FileUtils.getFileSizeByPath(uri.path)
            if (temp > 0) return temp
        }
        val contentResolver = RuntimeInfo.getAppContext().contentResolver
        val cursor: Cursor? = try {
            contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A failed query, an empty cursor or an exception while reading all give 0. Callers treat
        // 0 as "unknown size", which means changed and no signature stored.
        return try {
            cursor?.let {
                it.use { cur ->
                    if (cur.moveToFirst()) {
                        cur.getLong(cur.getColumnIndex(OpenableColumns.SIZE))
                    } else {
                        0L
                    }
                }
            } ?: 0L
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * 解析资源路径，相对路径 -> 绝对路径
     */
    private fun resolveResPath(path: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, path)
    }

    /**
     * 处理图片资源
     */
    override fun execute(
        inputComponent: InputMultiImageComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val inputBean = inputComponent.inputBean
        val uriList = inputComponent.resultImages
        // With no picked images there is nothing to process, but complete() is still signalled so
        // the stage pipeline can advance.
        if (uriList == null) {
            complete()
        } else {
            // One flag per configured slot, all false at first. A flag becomes true only when that
            // slot is fully processed in this run, so skipped or failed slots are never used as
            // copy sources.
            val handledScaleTag: MutableList<Boolean> = ArrayList(inputBean.getMultiPath().size)
            for (i in 0 until inputBean.getMultiPath().size) {
                handledScaleTag.add(false)
            }
            // Only as many slots as there are picked URIs are processed. Extra slots, or extra
            // URIs, are left untouched.
            for (i in 0 until inputBean.getMultiPath().size.coerceAtMost(uriList.size)) {
                val inputBeanItem = inputBean.getMultiPath()[i] as InputMultiBean
                val uri = uriList[i % uriList.size].uri
                val path = resolveResPath(inputBeanItem.path)
                val file = File(path!!)
                val b = refreshServerParam(uri, inputBeanItem)
                //文件变化了，才需要进行后续处理
                val fileChanged = !b && isFileChanged(uri, file)
                if (fileChanged) {
                    //文件已经变化了
                    FileUtils.deleteFileSafely(file)
                    var targetWidth = 0f
                    var targetHeight = 0f
                    val autoScaleFit = inputBeanItem.autoScaleFit
                    // Without autoScaleFit, the target size stays 0 by 0 for scaleImage. With it,
                    // the slot's configured width and height are used.
                    if (autoScaleFit) {
                        targetWidth = inputBeanItem.width.toFloat()
                        targetHeight = inputBeanItem.height.toFloat()
                    }
                    try {
                        //比如【0】，【1】，【2】，【3】，文件可能是一样的，可以复用
                        var reuseIndex = -1
                        // Example: slots 0 to 3 with URIs A, A, B, A and equal sizes. Slot 0 is
                        // scaled, slots 1 and 3 copy slot 0's outputs (the first match wins
                        // through break), and slot 2 is scaled from B.
                        for (j in 0 until i) {
                            val inputBeanItem1 = inputBean.getMultiPath()[j] as InputMultiBean
                            val uri1 = uriList[j % uriList.size].uri
                            if ((handledScaleTag[j]
                                        ) && (uri1 == uri) && (inputBeanItem1.width == inputBeanItem.width) && (inputBeanItem1.height == inputBeanItem.height)
                            ) {
                                reuseIndex = j
                                break
                            }
                        }

                        val copyFilePath = if (reuseIndex >= 0)
                            resolveResPath((inputBean.getMultiPath()[reuseIndex] as InputMultiBean).path)
                        else
                            null

                        val copyFileComicPath = if (reuseIndex >= 0)
                            resolveResPath((inputBean.getMultiPath()[reuseIndex] as InputMultiBean).comic)
                        else
                            null

                        val copyFileCartoonPath = if (reuseIndex >= 0)
                            resolveResPath((inputBean.getMultiPath()[reuseIndex] as InputMultiBean).cartoon)
                        else
                            null

                        val copyFileMaskPath = if (reuseIndex >= 0)
                            // The reused slot's mask path is derived from its image path with the
                            // same naming rule that replaceSegmentMask uses when writing it.
                            getMaskFile(File(copyFilePath!!))
                        else
                            null

                        // 文件拷贝或重新生成
                        val scaler = VeImageAutoScaleUtils
                        val fillMode = scaler.fillModeOf(inputBeanItem.autoScaleType)
                        // Copying is tried only when a reuse source exists. If the copy fails, the
                        // image is generated again from the URI, so a broken reuse never leaves
                        // the slot empty.
                        val result =
                            ((copyFilePath?.isNotEmpty() == true) && copyFileByPath(copyFilePath, file.absolutePath))
                        if (!result) {
                            scaler.scaleImage(
                                uri, file, targetWidth, targetHeight,
                                fillMode
                            )
                        }

                        // 人脸特征保存
                        val needFace = inputBeanItem.needFace
                        // Landmarks are extracted from the already written slot file, so this step
                        // must follow the copy or scale step above.
                        if (needFace) {
                            replaceLandmarkFile(file, modificationCollector)
                        }

                        // A single decoded bitmap feeds the mask, comic and cartoon steps. When
                        // the file cannot be decoded, all three steps are skipped but the slot is
                        // still recorded as handled.
                        val decodeFile = BitmapFactory.decodeFile(file.absolutePath)
                        if (decodeFile != null) {
                            // mask文件拷贝或重新生成
                            val needSegmentMask = inputBeanItem.needSegmentMask
                            if (needSegmentMask) {
                                CMLog.info("InputMultiImageHandler", "start segment mask")
                                //拷贝已经存在的对应scale的mask
                                var result = false
                                // The mask is copied only if the reused slot's mask file exists on
                                // disk. Otherwise a new mask is computed from the decoded bitmap.
                                if (copyFileMaskPath != null && copyFileMaskPath.exists()) {
                                    result = copyFile(copyFileMaskPath, getMaskFile(file))
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "re-use segment mask %s. %s", result, copyFileMaskPath.absoluteFile
                                    )
                                }
                                if (!result) {
                                    replaceSegmentMask(modificationCollector, decodeFile, file)
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "generate segment mask %s.", file.absoluteFile
                                    )
                                }
                            }
                            if (!inputBeanItem.comic.isNullOrEmpty()) {
                                CMLog.info("InputMultiImageHandler", "start comic")
                                val modifyPath = resolveResPath(inputBeanItem.comic)
                                //拷贝已经存在
                                var result = false
                                // The comic and cartoon reuse paths are non-null only when a reuse
                                // slot was found.
                                if (copyFileComicPath != null) {
                                    result = copyFileByPath(copyFileComicPath, modifyPath)
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "re-use comic %s. %s",
                                        result,
                                        copyFileComicPath
                                    )
                                }
                                if (!result) {
                                    replaceComicFile(modificationCollector, decodeFile, modifyPath!!)
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "generate comic finish %s.",
                                        modifyPath
                                    )
                                }
                            }
                            if (!inputBeanItem.cartoon.isNullOrEmpty()) {
                                CMLog.info("InputMultiImageHandler", "start cartoon")
                                val modifyPath = resolveResPath(inputBeanItem.cartoon)
                                //拷贝已经存在的对应scale的cartoon
                                var result = false
                                if (copyFileCartoonPath != null) {
                                    result = copyFileByPath(copyFileCartoonPath, modifyPath)
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "re-use cartoon %s. %s",
                                        result,
                                        modifyPath
                                    )
                                }
                                if (!result) {
                                    replaceCartoonFile(
                                        modificationCollector,
                                        decodeFile,
                                        modifyPath!!
                                    )
                                    CMLog.info(
                                        "InputMultiImageHandler",
                                        "generate cartoon finish %s.",
                                        modifyPath
                                    )
                                }
                            }
                            // The bitmap is recycled only after every consumer has run. This is
                            // why the replace helpers recycle their results only when those
                            // results are a different object from this source.
                            if (!decodeFile.isRecycled) {
                                decodeFile.recycle()
                            }
                        }

                        // The signature is recorded after all outputs are written, so an exception
                        // above leaves the old signature. The output was deleted, so the next run
                        // still sees the slot as changed.
                        recordFileSignature(uri, file)
                        modificationCollector.addFileModification(file, file)
                        // Marking the slot here makes it a valid reuse source for later slots in
                        // this loop.
                        handledScaleTag[i] = true
                    } catch (e: Exception) {
                        // One failing slot reports an error but the loop continues, and complete()
                        // is still called once at the end.
                        // Forget the recorded server source so the slot is seen as changed next time.
                        inputBeanItem.aiTasks?.getOrNull(0)?.serverInputCfg?.params?.getOrNull(0)?.inputFilePath = ""
                        VeServices.getInstance().report.reportError(e)
                        val fileName = context.getString(R.string.video_editor_format_image_fail)
                        val exceptionMsg = "$fileName(1)"
                        listener.onError(
                            inputComponent, VideoEditException(exceptionMsg, e),
                            null
                        )
                    }
                }
            }
            // complete() is reached whether or not any slot failed, because per-slot errors are
            // reported through listener.onError instead.
            complete()
        }
    }

    /**
     * 卡通化处理图片
     */
    private fun replaceCartoonFile(
        collector: ModificationCollector?,
        srcBitmap: Bitmap?,
        path: String
    ) {
        // The result pair carries a status code, a message and a bitmap. A null pair is only
        // logged, and the caller then logs "generate cartoon finish" even though nothing was
        // written.
        val pair = VeServices.getInstance().venus.fetchCartoon(srcBitmap)
        if (pair == null) {
            CMLog.warn("InputMultiImageHandler", "replaceCartoonFile fetchCartoon = null")
            return
        }
        val cartoon = pair.bitmap
        if (pair.code != 0 || cartoon == null) {
            // A non-zero code or a missing bitmap shows "message(code)" as a toast. The post goes
            // through the main handler because this method runs on a worker thread.
            ThreadUtil.getMainHandler().post { showFetchResult(pair) }
            CMLog.warn("InputMultiImageHandler", "replaceCartoonFile fetchCartoon = null")
            return
        }
        try {
            FileOutputStream(path).use { fos ->
                if (path.lowercase(Locale.US).endsWith(".png")) {
                    cartoon.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } else {
                    cartoon.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
            }
            // The modification is added only after the write succeeds; a write failure is logged,
            // the path is not registered and the error is passed on to the caller.
            collector!!.addPathModification(path, path)
        } catch (e: Exception) {
            CMLog.error("InputMultiImageHandler", "replaceCartoonFile failed")
            throw e
        } finally {
            // If the service hands back the source bitmap itself, recycling it here would break
            // the later steps that still use the decoded image.
            if (cartoon != srcBitmap) {
                recycleBitmap(cartoon)
            }
        }
    }

    /**
     * 卡通化处理单图片
     */
    private fun replaceComicFile(
        collector: ModificationCollector?,
        srcBitmap: Bitmap?,
        path: String
    ) {
        // A null comic returns silently without writing the file. Unlike the cartoon path, there
        // is no status code to show to the user.
        val comic = VeServices.getInstance().venus.fetchComic(srcBitmap)
        if (comic == null) {
            CMLog.warn("InputMultiImageHandler", "replaceComicFile fetchComic = null")
            return
        }
        try {
            FileOutputStream(path).use { fos ->
                if (path.lowercase(Locale.US).endsWith(".png")) {
                    comic.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } else {
                    comic.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                // The path is registered inside the use block, that is, before the stream has been
                // closed.
                collector!!.addPathModification(path, path)
            }
        } catch (e: Exception) {
            CMLog.error("InputMultiImageHandler", "replaceComicFile failed")
            throw e
        } finally {
            if (comic != srcBitmap) {
                recycleBitmap(comic)
            }
        }
    }

    /**
     * 人脸特征提取，保存特征文件，文件名为xxx.landmark。
     */
    private fun replaceLandmarkFile(file: File?, collector: ModificationCollector?) {
        // Face detection failures are logged and swallowed, so a missing landmark never fails the
        // slot. The mask, comic and cartoon helpers instead rethrow their errors into execute's
        // catch.
        if (file == null || !file.exists()) return
        try {
            val landmarkFile = getLandmarkFile(file)
            val landmarkPath = landmarkFile?.absolutePath
            if (landmarkPath != null) {
                VeServices.getInstance().venus.detectFaceAndSaveLandmarkV2(file.absolutePath, landmarkPath)
                collector!!.addPathModification(landmarkPath, landmarkPath)
            }
        } catch (e: Exception) {
            CMLog.error("InputMultiImageHandler", "replaceLandmarkFile failed", e)
        }
    }

    /**
     * 背景分割处理单图片
     */
    private fun replaceSegmentMask(
        collector: ModificationCollector?,
        srcBitmap: Bitmap,
        file: File
    ) {
        // A null mask result skips the mask silently. The mask is always written as PNG, whatever
        // the format of the source image.
        val mask = VeServices.getInstance().venus.fetchSegmentMask(srcBitmap, false) ?: return
        val maskFile = getMaskFile(file)
        try {
            FileOutputStream(maskFile).use { fos ->
                mask.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            collector!!.addFileModification(maskFile, maskFile)
        } catch (e: Exception) {
            CMLog.error("InputMultiImageHandler", "replaceSegmentMask failed.", e)
            throw e
        } finally {
            if (mask != srcBitmap) {
                recycleBitmap(mask)
            }
        }
    }

    companion object {

        /**
         * Called on the main thread by replaceCartoonFile. The toast text is the message followed
         * by the code in parentheses, for example "message(3)".
         */
        private fun showFetchResult(result: ImageProcessor.CartoonResult) {
            VeServices.getInstance().toast.text("${result.message}(${result.code})")
        }

    }
}
