/*
 * Turns the media a user picked for a multi-slot template input into Modification records, each
 * naming the template resource to replace (srcPath), the file that replaces it (dstPath), trim
 * window, sizes and crop rect. execute pairs the template's multiPath slots with the picked media
 * by index; videos are recorded directly, while images go through addImageItem. addImageItem reads
 * only the image bounds through getImageSize and records the image as is when it already has the
 * output size; otherwise it first scales it into a new file beside the template resource. execute
 * calls complete() when nothing was picked and again after the loop.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.ai.material.videoeditor3.ui.component.bean.VideoData
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputMultiBean
import com.yy.bi.videoeditor.utils.VeImageAutoScaleUtils
import app.log.Logger
import java.io.File

/**
 * 输入，处理多视频
 */
class InputMultiVideoHandler(val context: Context, val resourcePath: String) :
    ComponentStage<InputMultiVideoComponent>() {

    override fun execute(
        inputComponent: InputMultiVideoComponent, listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val bean = inputComponent.inputBean
        val mediaList = inputComponent.videoList
        // With no picked media, no modifications are added, but the stage is still completed so
        // the pipeline can move on.
        if (mediaList.isEmpty()) {
            // 虽然未修改，但是也调用这个
            complete()
            return
        }

        // Slots and media are matched by position: with 3 slots and 2 picked items, slot 2 is
        // skipped. Media beyond the last slot are ignored.
        for (index in 0 until bean.multiPath.size) {
            if (index >= mediaList.size) continue
            val config = bean.multiPath[index]
            val mediaData = mediaList[index]
            if (mediaData.isVideo) {  // 视频
                val bindPath = mediaData.filepath
                // resolvePath must return a path here; the !! turns a null into an exception that
                // leaves execute before complete().
                val modificationData =
                    Modification(srcPath = resolvePath(config.path)!!, dstPath = bindPath)
                // Trim window, sizes and crop come straight from the picker's result for this
                // item; a null clipRect gives a null rect.
                modificationData.trimStartTimeMs = mediaData.startTimeMs
                modificationData.trimEndTimeMs = mediaData.endTimeMs
                modificationData.srcWidth = mediaData.srcWidth
                modificationData.srcHeight = mediaData.srcHeight
                modificationData.outputWidth = mediaData.outputWidth
                modificationData.outputHeight = mediaData.outputHeight
                modificationData.rect = mediaData.clipRect?.toRect()

                modificationCollector.addModification(modificationData)
            } else {  // 图片
                addImageItem(mediaData, config, modificationCollector)
            }
        }

        complete()
    }

    companion object {
        private const val TAG = "InputMultiVideoHandler"
    }

    /**
     * Resolves a template-relative path against resourcePath.
     */
    fun resolvePath(path: String?): String? =
        VideoEditOptions.getResAbsolutePath(resourcePath, path)

    /**
     * Tries two ways in turn: reuse the picked image when its size already matches, else scale it.
     * An exception in the first try is logged and reported, then the scaling path runs. If scaling
     * fails, the error is reported and no modification is added for this slot.
     */
    fun addImageItem(
        mediaData: VideoData, config: InputMultiBean,
        modificationCollector: ModificationCollector
    ) {
        try {
            val originSize = getImageSize(mediaData.filepath)
            // Exact match only: a 1080x1920 image for a 1080x1920 output is used unscaled, while
            // 1080x1921 goes to scaling. An undecodable file reports -1 bounds and also falls
            // through.
            if (originSize.outWidth == mediaData.outputWidth
                && originSize.outHeight == mediaData.outputHeight
            ) {
                val targetPath = resolvePath(config.path)!!
                val modificationData =
                    Modification(
                        srcPath = targetPath,
                        dstPath = mediaData.filepath
                    )
                modificationData.trimStartTimeMs = 0
                // An image has no timeline of its own, so its trim window is 0 to the slot's
                // maxLength.
                modificationData.trimEndTimeMs = config.maxLength.toLong()
                modificationData.srcWidth = originSize.outWidth
                modificationData.srcHeight = originSize.outHeight
                modificationData.outputWidth = mediaData.outputWidth
                modificationData.outputHeight = mediaData.outputHeight
                modificationData.rect = mediaData.clipRect?.toRect()
                modificationCollector.addModification(modificationData)
                return
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "getImageSize failed.", e)
            VeServices.getInstance().report.reportError(e)
        }

        try {
            val originFile = File(mediaData.filepath)

            val targetFile = File(resolvePath(config.path)!!)
            // The scaled copy goes in the template resource's folder, named after it plus the
            // picked file's extension: template img_0.png and picked photo.jpg give img_0.png.jpg.
            val newPath = File(
                targetFile.parentFile,
                targetFile.name + "." + originFile.extension
            )
            val imageAutoScaler = VeImageAutoScaleUtils
            val fillMode = imageAutoScaler.fillModeOf(config.autoScaleType)
            // Writes the picked image into newPath at the output size, using the fill mode chosen
            // by the slot's autoScaleType.
            imageAutoScaler.scaleImage(
                Uri.fromFile(File(mediaData.filepath)),
                newPath,
                mediaData.outputWidth.toFloat(),
                mediaData.outputHeight.toFloat(),
                fillMode
            )

            // Here dstPath is the scaled copy, not the user's original file.
            val modificationData =
                Modification(
                    srcPath = targetFile.absolutePath,
                    dstPath = newPath.absolutePath
                )
            modificationData.trimStartTimeMs = 0
            modificationData.trimEndTimeMs = config.maxLength.toLong()
            // The source size equals the output size because the file was just scaled to it.
            modificationData.srcWidth = mediaData.outputWidth
            modificationData.srcHeight = mediaData.outputHeight
            modificationData.outputWidth = mediaData.outputWidth
            modificationData.outputHeight = mediaData.outputHeight
            modificationData.rect = mediaData.clipRect?.toRect()
            modificationCollector.addModification(modificationData)
        } catch (e: Exception) {
            Logger.d(TAG, "scale image failed.", e)
            VeServices.getInstance().report.reportError(e)
        }
    }

    /**
     * With inJustDecodeBounds set, decodeFile reads only the header and allocates no bitmap; the
     * result is carried in the returned options' outWidth and outHeight.
     */
    fun getImageSize(path: String?): BitmapFactory.Options {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, decodeOptions)
        return decodeOptions
    }
}
