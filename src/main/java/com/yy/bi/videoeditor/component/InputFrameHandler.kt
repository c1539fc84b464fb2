/*
 * Fills a template's sequence-frame slots with media the user picked. handle checks the
 * component's selection, sequence config and resource list, and goes straight to passToNext when
 * any of them is missing; otherwise it moves the work onto a ThreadUtil worker. A single picked
 * image is first copied to a temp file, then replaceImage writes it over every configured frame
 * path. An .mp4 selection instead feeds all resource paths to replaceFrames, which assigns them to
 * targets in rotation. When the config's venus value is not -1, written frames also get a
 * segmentation mask saved next to them, and the worker code resumes the chain through runAsync on
 * the main thread.
 */
package com.yy.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.dralavo.commonutil.thread.ThreadUtil
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.SequenceFrameCfg
import app.log.Logger
import tv.athena.util.common.FileHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale

class InputFrameHandler(ctx: Context, inputResPath: String) :
    InputHandler<InputFrameComponent>() {

    private val logTag = "InputFrameHandler"

    /**
     * 关闭无聊的流
     */
    private fun closeQuietly(stream: InputStream?) {
        if (stream == null) {
            return
        }
        // Close failures are only printed, so cleanup paths can call this without their own try
        // block.
        try {
            stream.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the given image over every frame path in config, each resolved against the
     * component's input resource path. With venus set, it decodes the file, re-encodes it into
     * each target at quality 100, then writes one segmentation mask beside every target. With
     * venus -1 it copies the file as is. An empty frame list, a missing activity or stream, or a
     * failed decode returns without writing anything.
     */
    private fun replaceImage(file: File, component: InputFrameComponent, config: SequenceFrameCfg) {
        val framePath = config.framePathList
        if (framePath.isNullOrEmpty()) {
            return
        }

        if (config.venus != -1) {
            (component.getHostFragment().activity?.contentResolver
                ?.openInputStream(Uri.fromFile(file))
                ?.also { stream ->
                    val bitmap = BitmapFactory.decodeStream(stream) ?: kotlin.run {
                        closeQuietly(stream)
                        return
                    }

                    //替换bitmap
                    framePath.forEach { path ->
                        val dstPath =
                            VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), path)
                        try {
                            val os = FileOutputStream(dstPath)
                            // The format follows the source file's name, and files from
                            // getTempImageFile always end in .png, so the single-image path always
                            // writes PNG data.
                            if (file.absolutePath.endsWith(".png")) {
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                            } else {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                            }
                            os.flush()
                            os.close()
                        } catch (e: Exception) {
                            // A failed write is logged and reported for that target only, and the
                            // loop moves on to the next target.
                            Logger.info(logTag, "img Replace failed")
                            VeServices.getInstance().report.reportError(e)
                        }
                    }

                    //生成了遮罩文件
                    val maskBitmap = segmentByType(
                        config.venus,
                        bitmap
                    )
                    // The source bitmap is not used after the mask is computed, so it is recycled
                    // here.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                    // When there is no mask (an unknown venus type, or segmentation returned
                    // null), the frames already written stay and no mask files are created.
                    if (maskBitmap == null) {
                        closeQuietly(stream)
                        return
                    }

                    framePath.forEach { path ->
                        try {
                            // The mask target is named by getMaskFile from the frame path, so it
                            // sits beside the frame it belongs to.
                            val dstPath =
                                VideoEditOptions.getResAbsolutePath(
                                    component.getInputResourcePath(),
                                    getMaskFile(File(path)).absolutePath
                                )
                            val os = FileOutputStream(dstPath)
                            maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                            os.flush()
                            os.close()
                        } catch (e: Exception) {
                            Logger.info(logTag, "replaceHairFile failed")
                            VeServices.getInstance().report.reportError(e)
                        }
                    }
                    closeQuietly(stream)
                    if (!maskBitmap.isRecycled) {
                        maskBitmap.recycle()
                    }
                }
                ?: return)

        } else {
            //普通的替换,无抠图功能
            framePath.forEach { path ->
                val dstPath =
                    VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), path)
                // Targets whose resolved path is null or empty are skipped.
                if (!dstPath.isNullOrEmpty()) {
                    FileHelper.copyFile(file.absolutePath, dstPath)
                }
            }
        }
    }

    /**
     * Hands the component to the next handler on the main thread; the frame work runs on a worker
     * thread, so this is how the chain resumes.
     */
    private fun runAsync(component: InputFrameComponent, listener: ComponentCallback?) {
        ThreadUtil.postToMain {
            passToNext(component, listener)
        }
    }

    /**
     * Replaces the last extension with _mask.png, e.g. /a/f01.jpg becomes /a/f01_mask.png; a name
     * whose only dot is at index 0, such as .x, becomes .x_mask.png.
     */
    private fun getMaskFile(file: File): File {
        var name = file.name
        val index = name.lastIndexOf(".")
        if (index > 0) {
            name = name.substring(0, index)
        }
        name += "_mask.png"

        return File(file.parentFile, name)
    }

    // 1: 分割遮罩, 2: 头发, 3: 天空, 4: 衣服
    private fun segmentByType(type: Int, bitmap: Bitmap): Bitmap? {
        return when (type) {
            1 -> {
                VeServices.getInstance().venus.fetchSegmentMask(bitmap, false)
            }
            2 -> {
                VeServices.getInstance().venus.fetchHair(bitmap, false)
            }
            3 -> {
                VeServices.getInstance().venus.fetchSky(bitmap, false)
            }
            4 -> {
                VeServices.getInstance().venus.fetchClothes(bitmap, false)
            }
            else -> null
        }
    }

    /**
     * Builds a per-component temp name from the truncated start and end times, e.g. src
     * /x/photo.jpg with times 1.5 and 3.9 gives /tmp_img_abc_ttt_1_3photo.png under the input
     * resource path. The content is copied as is, even though the extension is forced to .png.
     */
    private fun getTempImageFile(src: String, component: InputFrameComponent): File {
        var name = File(src).name
        val index = name.lastIndexOf(".")
        if (index > 0) {
            name = name.substring(0, index)
        }
        name += ".png"
        val tmpSrcImg =
            "/tmp_img_abc_ttt_${component.getStartTime().toInt()}_${component.getEndTime().toInt()}$name"
        return File(VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), tmpSrcImg))
    }

    override fun handle(inputComponent: InputFrameComponent, listener: ComponentCallback?) {
        val selectData = inputComponent.getInputBean()?.selectData

        if (selectData == null || selectData !is List<*> || selectData.isEmpty()) {
            passToNext(inputComponent, listener)
            return
        }

        val pressPathList = selectData as List<String>
        val pressPath = pressPathList[0]
        if (pressPath.isBlank()) {
            passToNext(inputComponent, listener)
            return
        }

        //配置错误，跳到下一处理节点
        val cfg = inputComponent.getInputBean()?.sequenceFrameCfg ?: kotlin.run {
            passToNext(inputComponent, listener)
            return
        }

        val uriResources = inputComponent.uriResources
        // Like the other early exits, a missing resource list skips straight to the next handler.
        if (uriResources.isNullOrEmpty()) {
            passToNext(inputComponent, listener)
            return
        }

        // Only a .mp4 suffix, in any case, selects the multi-frame path, and the first selected
        // path decides this for the whole selection.
        if (isVideoFile(pressPath)) {
            val frameList = mutableListOf<String>()
            // Resources whose URI has no path are dropped, so frameList can be shorter than the
            // resource list.
            uriResources.forEach { up: UriResource ->
                up.uri.path?.let {
                    frameList.add(it)
                }
            }

            ThreadUtil.submitRunnable {
                replaceFrames(inputComponent, cfg, frameList, listener)
            }
        } else {
            ThreadUtil.submitRunnable {
                // For a single image, only the first resource is used.
                uriResources[0].uri?.path?.let {
                    replaceFromPath(it, inputComponent, cfg, listener)
                }
            }
        }
    }

    /**
     * Copies the source into the resource folder first, so replaceImage reads a local copy.
     */
    private fun replaceFromPath(
        src: String,
        component: InputFrameComponent,
        config: SequenceFrameCfg,
        listener: ComponentCallback?
    ) {
        val file = getTempImageFile(src, component)
        val copyRet = FileHelper.copyFile(src, file.absolutePath)
        // If the copy fails, or replaceImage throws, the chain still continues.
        if (copyRet) {
            try {
                replaceImage(file, component, config)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        runAsync(component, listener)
    }

    /**
     * Targets take sources in rotation: with 5 targets and 2 sources, target i uses source i % 2,
     * giving 0, 1, 0, 1, 0.
     */
    private fun replaceFrames(
        component: InputFrameComponent, config: SequenceFrameCfg,
        frameList: List<String>, listener: ComponentCallback?
    ) {
        //目标列表
        val framePath = config.framePathList
        if (framePath.isNullOrEmpty()) {
            runAsync(component, listener)
            return
        }

        // With venus set, each target gets its source re-encoded plus its own mask; with -1, the
        // loop further down copies sources byte for byte.
        if (config.venus != -1) {
            val dstSize = framePath.size
            val srcSize = frameList.size

            for (i in 0 until dstSize) {
                val dst = framePath[i]
                val src = frameList[i % srcSize]

                // An empty target name ends the loop early and resumes the chain, leaving all
                // later targets untouched.
                if (dst.isEmpty()) {
                    runAsync(component, listener)
                    return
                }

                Logger.info(logTag, "src:${src},dst:" + dst)
                val stream = component.getHostFragment().activity?.contentResolver?.openInputStream(Uri.fromFile(File(src)))
                if (stream == null) {
                    runAsync(component, listener)
                    return
                }

                val bitmap = BitmapFactory.decodeStream(stream)
                // Unlike the returns above, break still reaches the runAsync after the loop.
                if (bitmap == null) {
                    closeQuietly(stream)
                    break
                }

                //替换bitmap
                val dstFile = VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), dst)
                val os = FileOutputStream(dstFile)
                // Here the format follows the target name, so f01.png gets PNG data and f01.jpg
                // gets JPEG data.
                if (dst.endsWith(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }

                try {
                    os.flush()
                    os.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                //生成了遮罩文件
                val maskBitmap = segmentByType(config.venus, bitmap)

                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }

                // A missing mask also stops work on the remaining targets, while files already
                // written stay.
                if (maskBitmap == null) {
                    closeQuietly(stream)
                    break
                }

                val file =
                    VideoEditOptions.getResAbsolutePath(
                        component.getInputResourcePath(),
                        getMaskFile(File(dst)).absolutePath
                    )
                val fos = FileOutputStream(file)
                maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                try {
                    stream.close()
                    fos.close()
                    stream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (!maskBitmap.isRecycled) {
                    maskBitmap.recycle()
                }
            }
            runAsync(component, listener)
            return
        }

        // In the plain copy path, each target is handled independently and an empty source entry
        // is skipped.
        val srcSize = frameList.size
        val dstSize = framePath.size
        for (i in 0 until dstSize) {
            val dst = framePath[i]
            val dstFile = VideoEditOptions.getResAbsolutePath(component.getInputResourcePath(), dst)
            val src = frameList[i % srcSize]
            if (src.isNotEmpty()) {
                FileHelper.copyFile(src, dstFile)
            }
        }
        runAsync(component, listener)
    }

    /**
     * A null path gives false.
     */
    private fun isVideoFile(path: String?): Boolean {
        return path?.lowercase(Locale.US)?.endsWith(".mp4") == true
    }
}
