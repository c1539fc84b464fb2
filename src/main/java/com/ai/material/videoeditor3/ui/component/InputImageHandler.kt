/*
 * Copies a user-picked image into a template's input slot and derives extra files from it. execute
 * runs as one stage for an InputImageComponent. It resolves the slot path under inputResourcePath
 * and can detect a face and save landmarks. It then decodes the image, scales it to the bean's
 * size, can cut it with a mask, and writes it. After that it calls each replace helper whose bean
 * field is set, always passing the same final bitmap. Each file written is registered with the
 * ModificationCollector, errors go to the ComponentListener, and the success path ends in
 * complete().
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.dralavo.commonutil.thread.ThreadUtil
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.ImageProcessor
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.recycleBitmap
import com.yy.bi.videoeditor.utils.decodeBitmap
import com.yy.bi.videoeditor.utils.loadBitmap
import com.yy.bi.videoeditor.utils.FileUtils
import app.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class InputImageHandler(
    val context: Context,
    val inputResourcePath: String
) : ComponentStage<InputImageComponent>() {

    /**
     * When true, execute writes the scaled image without cutting it with inputBean.mask, even if a
     * mask is configured; nothing else reads it.
     */
    var skipMask = false

    companion object {
        private const val TAG = "InputImageHandler"

        /**
         * Shows the message with the numeric code in parentheses appended, e.g. message "busy" and
         * code 3 give "busy(3)"; replaceCartoonFile posts it to the main handler.
         */
        private fun showCartoonToast(result: ImageProcessor.CartoonResult) {
            VeServices.getInstance().toast.text(result.message + "(${result.code})")
        }
    }

    /**
     * Builds a sibling path with the same base name and a .landmark extension, e.g. /a/face.jpg
     * gives /a/face.landmark; returns null when the file is null or does not exist yet, which
     * execute treats as a failed face check.
     */
    fun getLandmarkFile(file: File?): File? {
        if (file == null || !file.exists()) return null
        return File(file.parentFile, file.nameWithoutExtension + ".landmark")
    }

    /**
     * A null result is reported by execute as a config error for the slot path, while the mask and
     * derived output paths are asserted non-null with !!.
     */
    fun resolvePath(relativePath: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, relativePath)
    }

    override fun execute(
        inputComponent: InputImageComponent,
        listener: ComponentListener,
        modificationCollector: ModificationCollector,
    ) {
        val inputBean: InputBean = inputComponent.inputBean

        // With no picked image there is nothing to copy, so the stage completes without reporting
        // an error.
        val inputUri = inputComponent.imageUri
        if (inputUri == null || inputUri.path == null) {
            Logger.info(TAG, "inputUri is null")
            complete()
            return
        }

        // Everything below writes to this path, so a missing path stops the stage with a
        // configuration error before any file is touched.
        val targetPath = resolvePath(inputBean.path)
        if (targetPath == null) {
            listener.onError(
                inputComponent, VideoEditException(
                    "inputList config error, check $.path",
                    "inputList config error, check $.path",
                ), null
            )
            complete()
            return
        }

        Logger.info(TAG, "targetPath=$targetPath")

        // Face detection reads the picked image's own path and runs before the target file is
        // deleted, so a rejected image leaves the existing target in place.
        if (inputBean.needFace) {
            val landmarkFile = getLandmarkFile(File(targetPath))
            val result = if (landmarkFile != null) {
                VeServices.getInstance().getVenus()
                    .detectFaceAndSaveLandmarkV2(inputUri.path, landmarkFile.absolutePath)
            } else {
                false
            }

            if (!result) {
                val error =
                    context.getString(R.string.video_editor_video_face_image_invalid)

                // The retry callback reopens the image picker through a coroutine on
                // Dispatchers.Main.
                listener.onError(
                    inputComponent,
                    VideoEditException(error, "face not detect"),
                    object : RetryCallback {
                        override fun onRetry() {
                            GlobalScope.launch(Dispatchers.Main) {
                                inputComponent.startImagePicker()
                            }
                        }
                    }
                )
                return
            }

            if (landmarkFile != null) {
                // The landmark file is registered as both source and target, marking it as changed
                // in place.
                modificationCollector.addFileModification(landmarkFile, landmarkFile)
            }
        }

        // The old target is deleted and its folder created before decoding, so a failed decode
        // below leaves no earlier image at this path.
        val targetFile = File(targetPath)
        FileUtils.deleteFileSafely(targetFile)
        FileUtils.ensureDirExists(targetFile.parentFile)

        val decoded: Bitmap? = decodeBitmap(context, inputUri)
        if (decoded == null) {
            val errorTip =
                context.getString(R.string.video_editor_copy_image_failed)

            val exception = VideoEditException(
                errorTip,
                "Copy Image failed from $inputUri, InputStream is null"
            )
            listener.onError(inputComponent, exception, null)
            VeServices.getInstance().getReport().reportError(exception)
            return
        }
        var bmp: Bitmap = decoded

        // Scale to the size configured in the input bean
        if (bmp.width != inputBean.width || bmp.height != inputBean.height) {
            val oldBmp = bmp
            bmp = Bitmap.createScaledBitmap(bmp, inputBean.width, inputBean.height, false)
            if (oldBmp != bmp) {
                recycleBitmap(oldBmp)
            }
        }

        try {
            val fos = FileOutputStream(targetFile)
            fos.use {
                // The mask path is resolved only when a mask is configured and skipMask is false;
                // a mask that fails to load reports an error and returns from execute.
                if (!skipMask && !inputBean.mask.isNullOrEmpty()) {
                    val maskFile = File(resolvePath(inputBean.mask)!!)
                    val maskBitmap = loadBitmap(context, maskFile)
                    if (maskBitmap == null) {
                        val error =
                            context.getString(R.string.video_editor_mask_image_invalid)
                        val exception =
                            VideoEditException(error, "Mask Image is invalid!" + maskFile.absolutePath)
                        listener.onError(inputComponent, exception, null)
                        VeServices.getInstance().getReport().reportError(exception)
                        return
                    } else {
                        // applyMaskCutout returns a new bitmap, so the mask and the unmasked image
                        // are both recycled here, and bmp then points at the composite used by
                        // every later step.
                        val mixBitmap = applyMaskCutout(bmp, maskBitmap)

                        if (maskBitmap != mixBitmap) {
                            recycleBitmap(maskBitmap)
                        }

                        if (bmp != mixBitmap) {
                            recycleBitmap(bmp)
                        }
                        bmp = mixBitmap
                    }
                }

                // The format follows the bean's path extension, compared with its leading dot and
                // ignoring case; anything other than .png is written as JPEG, both at quality 100.
                if (".png".equals(inputBean.pathExtension(), ignoreCase = true)) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                } else {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                }
                fos.flush()

                // Registration happens inside use, so it is reached only after compress and flush
                // return without throwing.
                modificationCollector.addFileModification(targetFile, targetFile)
            }

            // Each helper receives the final scaled and masked bmp and catches its own write
            // errors, so a failed write in one helper does not stop the helpers after it.
            if (inputBean.needSegmentMask) {
                replaceSegmentMask(modificationCollector, bmp, targetFile)
            }

            if (inputBean.needCatDogMask) {
                replaceCatDogMask(modificationCollector, bmp, targetFile)
            }

            if (!inputBean.hair.isNullOrEmpty()) {
                replaceHairFile(modificationCollector, bmp, resolvePath(inputBean.hair)!!)
            }

            if (!inputBean.sky.isNullOrEmpty()) {
                replaceSkyFile(modificationCollector, bmp, resolvePath(inputBean.sky)!!)
            }

            if (!inputBean.clothes.isNullOrEmpty()) {
                replaceClothesFile(modificationCollector, bmp, resolvePath(inputBean.clothes)!!)
            }

            if (!inputBean.comic.isNullOrEmpty()) {
                replaceComicFile(modificationCollector, bmp, resolvePath(inputBean.comic)!!)
            }

            if (!inputBean.cartoon.isNullOrEmpty()) {
                replaceCartoonFile(modificationCollector, bmp, resolvePath(inputBean.cartoon)!!)
            }

            // complete() is signalled before bmp is recycled; the helpers have already returned by
            // then, so none of them still holds bmp.
            complete()


            recycleBitmap(bmp)
        } catch (e: Exception) {
            Logger.info(TAG, "handleBySelf Failed")
            VeServices.getInstance().getReport().reportError(e)
            val errorTip = context.getString(R.string.video_editor_copy_image_fail)
            listener.onError(inputComponent, VideoEditException(errorTip, e), null)
        }
    }

    /**
     * Draws the image onto a new ARGB_8888 bitmap of the same size, then draws the mask with
     * DST_OUT. That removes the image wherever the mask is opaque, in proportion to the mask's
     * alpha, and keeps it where the mask is transparent. The mask is drawn unscaled at the origin,
     * so a mask smaller than the image only affects its top-left area. The inputs are not changed
     * and the result is always a new bitmap.
     */
    fun applyMaskCutout(bitmap: Bitmap, maskBitmap: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        val mixBitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mixBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint)

        return mixBitmap
    }

    /**
     * A null result writes nothing. A non-zero code or a missing bitmap shows the toast on the
     * main thread and also writes nothing. Otherwise the format is chosen from targetPath,
     * lowercased with Locale.US, and the path is registered only after the stream closes. The
     * result bitmap is recycled in finally unless it is bmp itself, which execute still needs.
     */
    fun replaceCartoonFile(
        collector: ModificationCollector,
        bmp: Bitmap,
        targetPath: String
    ) {
        val result = VeServices.getInstance().getVenus().fetchCartoon(bmp)

        if (result == null) {
            Logger.info(TAG, "replaceCartoonFile fetchCartoon = null")
            return
        }

        if (result.code != 0 || result.bitmap == null) {
            ThreadUtil.getMainHandler().post {
                showCartoonToast(result)
            }

            Logger.info(TAG, "replaceCartoonFile fetchCartoon = null")
            return
        }

        try {
            FileUtils.ensureFolderExists2(targetPath)

            val fos = FileOutputStream(targetPath)
            fos.use {
                if (targetPath.lowercase(Locale.US).endsWith(".png")) {
                    result.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                } else {
                    result.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
            }

            collector.addPathModification(targetPath, targetPath)
        } catch (e: Exception) {
            // Unlike most other helpers, this catch only logs; the exception is not sent to the
            // report service.
            Logger.error(TAG, "replaceCartoonFile failed")
        } finally {
            //有可能存在返回与原来一样
            if (result.bitmap != bmp) {
                recycleBitmap(result.bitmap)
            }
        }
    }

    /**
     * The mask is always written as PNG beside the target image, named after it with _mask
     * appended. replaceSegmentMask uses the same name, so if both flags are set, this later call
     * overwrites the segment mask file.
     */
    fun replaceCatDogMask(
        collector: ModificationCollector,
        bmp: Bitmap,
        targetFile: File
    ) {
        val maskBitmap = VeServices.getInstance().getVenus().fetchCatDogMask(bmp, false)
        if (maskBitmap == null) {
            Logger.info(TAG, "replaceCatDogMask fetchCatDogMask = null")
            return
        }

        val maskFileName = targetFile.nameWithoutExtension + "_mask.png"
        val maskFile = File(targetFile.parentFile, maskFileName)

        try {
            FileUtils.ensureDirExists(maskFile.parentFile)
            val fos = FileOutputStream(maskFile)
            fos.use {
                maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            collector.addFileModification(maskFile, maskFile)
        } catch (e: Exception) {
            Logger.error(TAG, "replaceCatDogMask failed", e)
            VeServices.getInstance().getReport().reportError(e)
        } finally {
            // The returned mask is recycled unless it is the same object as bmp, because bmp stays
            // in use by the helpers that run after this one.
            if (maskBitmap != bmp) {
                recycleBitmap(maskBitmap)
            }
        }
    }

    /**
     * The clothes image is always encoded as PNG, whatever extension targetPath has, and the path
     * is registered only after the stream closes.
     */
    fun replaceClothesFile(
        collector: ModificationCollector,
        bmp: Bitmap,
        targetPath: String
    ) {
        val clothes = VeServices.getInstance().getVenus().fetchClothes(bmp)
        if (clothes == null) {
            Logger.info(TAG, "replaceClothesFile fetchClothes = null")
            return
        }

        try {
            FileUtils.ensureFolderExists2(targetPath)

            val fos = FileOutputStream(targetPath)
            fos.use {
                clothes.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            collector.addPathModification(targetPath, targetPath)
        } catch (e: Exception) {
            Logger.error(TAG, "replaceClothesFile failed", e)
            VeServices.getInstance().getReport().reportError(e)
        } finally {
            if (clothes != bmp) {
                recycleBitmap(clothes)
            }
        }
    }

    /**
     * The format follows targetPath's lowercase extension, as in replaceCartoonFile, but
     * registration happens inside use, before the stream is closed.
     */
    fun replaceComicFile(collector: ModificationCollector, bmp: Bitmap, targetPath: String) {
        val comic = VeServices.getInstance().getVenus().fetchComic(bmp)

        if (comic == null) {
            Logger.info(TAG, "replaceComicFile fetchComic = null")
            return
        }

        try {
            FileUtils.ensureFolderExists2(targetPath)

            val fos = FileOutputStream(targetPath)
            fos.use {
                if (targetPath.lowercase(Locale.US).endsWith(".png")) {
                    comic.compress(Bitmap.CompressFormat.PNG, 100, it)
                } else {
                    comic.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }

                collector.addPathModification(targetPath, targetPath)
            }
        } catch (e: Exception) {
            // This catch only logs the message, without the exception or a report.
            Logger.error(TAG, "replaceComicFile failed")
        } finally {
            if (comic != bmp) {
                recycleBitmap(comic)
            }
        }
    }

    /**
     * Writes the hair image to targetPath as PNG whatever its extension, registers the path after
     * the stream closes, and recycles the result unless it is bmp.
     */
    fun replaceHairFile(collector: ModificationCollector, bmp: Bitmap, targetPath: String) {
        val hair = VeServices.getInstance().getVenus().fetchHair(bmp)
        if (hair == null) {
            Logger.info(TAG, "replaceHairFile fetchHair = null")
            return
        }

        try {
            FileUtils.ensureFolderExists2(targetPath)

            val fos = FileOutputStream(targetPath)
            fos.use {
                hair.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            collector.addPathModification(targetPath, targetPath)
        } catch (e: Exception) {
            Logger.error(TAG, "replaceHairFile failed", e)
            VeServices.getInstance().getReport().reportError(e)
        } finally {
            if (hair != bmp) {
                recycleBitmap(hair)
            }
        }
    }

    /**
     * Writes the segmentation mask as PNG to the same _mask.png sibling name that
     * replaceCatDogMask uses. execute calls this helper first, so this file only survives when
     * needCatDogMask is false.
     */
    fun replaceSegmentMask(
        collector: ModificationCollector,
        bmp: Bitmap,
        targetFile: File
    ) {
        val maskBitmap = VeServices.getInstance().getVenus().fetchSegmentMask(bmp, false)
        if (maskBitmap == null) {
            Logger.info(TAG, "replaceSegmentMask fetchSegmentMask = null")
            return
        }

        val maskFileName = targetFile.nameWithoutExtension + "_mask.png"
        val maskFile = File(targetFile.parentFile, maskFileName)

        try {
            FileUtils.ensureDirExists(maskFile.parentFile)
            val fos = FileOutputStream(maskFile)
            fos.use {
                maskBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            collector.addFileModification(maskFile, maskFile)
        } catch (e: Exception) {
            Logger.error(TAG, "replaceSegmentMask failed", e)
            VeServices.getInstance().getReport().reportError(e)
        } finally {
            // The mask is recycled unless it is the input bitmap, because execute keeps using bmp
            // after this returns.
            if (maskBitmap != bmp) {
                recycleBitmap(maskBitmap)
            }
        }
    }

    /**
     * Writes the sky image to targetPath as PNG whatever its extension and registers the path only
     * after the write succeeds. Write errors are logged and reported. The result is recycled
     * unless it is bmp, which execute recycles itself at the end.
     */
    fun replaceSkyFile(collector: ModificationCollector, bmp: Bitmap, targetPath: String) {
        val sky = VeServices.getInstance().getVenus().fetchSky(bmp)
        if (sky == null) {
            Logger.info(TAG, "replaceSkyFile fetchSky = null")
            return
        }

        try {
            FileUtils.ensureFolderExists2(targetPath)

            val fos = FileOutputStream(targetPath)
            fos.use {
                sky.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            collector.addPathModification(targetPath, targetPath)
        } catch (e: Exception) {
            Logger.error(TAG, "replaceSkyFile failed", e)
            VeServices.getInstance().getReport().reportError(e)
        } finally {
            if (sky != bmp) {
                recycleBitmap(sky)
            }
        }
    }
}
