/*
 * Copies camera captures into a template's output slots and then continues the handler chain.
 * handle pairs the component's last capture list with the bean's multiCameraInfo entries by index
 * and skips entries that have no capture. A .jpg capture going to a .png slot that needs alpha is
 * redrawn with near-white pixels dropped; anything else is copied as is. Any copy or conversion
 * error goes to listener.onError and stops the chain, with copyFailed carrying the result of
 * copyVideoFile back to the loop. The public mainHandler and converter are shared with
 * ImageToVideoListener, which releases the converter on the main thread.
 */
package com.yy.bi.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.dralavo.commonutil.util.FileCopyUtil
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.util.FfmpegHelper
import com.yy.bi.videoeditor.utils.FileUtils
import app.log.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class InputOpenCameraHandler(val context: Context, private val inputResourcePath: String) :
    InputHandler<InputOpenCameraComponent>() {

    //主线程Handler
    val mainHandler = Handler(Looper.getMainLooper())

    var converter: FfmpegHelper? = null

    /**
     * This is set to true before each copy and cleared only on success, so a false left over from
     * an earlier entry cannot hide a new failure.
     */
    private var copyFailed = false

    /**
     * Returns the text after the last dot, e.g. IMG_1.JPG gives JPG; a name with no dot, or with
     * only a leading dot, gives null.
     */
    fun getFileExtension(fileName: String): String? {
        val lastIndexOf = fileName.lastIndexOf(".")
        return if (lastIndexOf > 0) {
            fileName.substring(lastIndexOf + 1)
        } else null
    }


    override fun handle(inputComponent: InputOpenCameraComponent, listener: ComponentCallback) {
        val inputBean = inputComponent.getInputBean()
        val lastCaptureList = inputComponent.getLastCaptureList()
        // With no captures there is nothing to copy, so the chain continues unchanged.
        if (lastCaptureList.isEmpty()) {
            passToNext(inputComponent, listener)
            return
        }

        //多帧照片
        val inputList = inputComponent.getInputBean().multiCameraInfo
        // passToNext runs once after every entry in the multi-camera list is handled.
        inputList?.forEachIndexed { index, bean ->
            val outputFile =
                File(VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.outputPath))

            // The output file is prepared before the loop checks for a matching capture, so a slot
            // is prepared even when it is then skipped.
            FileCopyUtil.prepareFile(outputFile)

            //靠顺序，保证一对一
            val inputFile = lastCaptureList.getOrNull(index)
            if (inputFile.isNullOrEmpty()) {
                return@forEachIndexed
            }

            val src = File(inputFile)

            //首先判断后缀名，然后判断是否需要透明度
            val isJpg2Png = isJpgToPng(src, outputFile)
            if (isJpg2Png && bean.needAlpha) {
                try {
                    convertJpgToPng(src, outputFile)
                } catch (e: Exception) {
                    listener.onError(
                        inputComponent,
                        VideoEditException(
                            context.getString(R.string.video_editor_copy_video_fail),
                            e
                        )
                    )
                    // forEachIndexed is inline, so this return leaves handle itself and passToNext
                    // is never reached.
                    return
                }
                // A converted entry skips the plain copy and moves on to the next entry.
                return@forEachIndexed
            }

            copyVideoFile(inputComponent, listener, inputBean, src, outputFile)
            if (copyFailed) {
                return
            }
        }
        passToNext(inputComponent, listener)
    }

    /**
     * The error text carries (1), (2) or (3) to tell a missing file, another I/O error and any
     * other exception apart, and each failure is reported to the listener.
     */
    private fun copyVideoFile(
        component: InputOpenCameraComponent,
        listener: ComponentCallback,
        inputBean: InputBean,
        src: File,
        outputFile: File
    ) {
        copyFailed = true
        try {
            FileUtils.copyFile(src, outputFile)
            copyFailed = false
        } catch (e: FileNotFoundException) {
            listener.onError(
                component,
                VideoEditException(
                    "${context.getString(
                        R.string.video_editor_copy_video_fail
                    )}(1)",
                    e
                )
            )
        } catch (e: IOException) {
            listener.onError(
                component,
                VideoEditException(
                    "${context.getString(
                        R.string.video_editor_copy_video_fail
                    )}(2)",
                    e
                )
            )
        } catch (e: Exception) {
            listener.onError(
                component,
                VideoEditException(
                    "${context.getString(
                        R.string.video_editor_copy_video_fail
                    )}(3)",
                    e
                )
            )
        }
    }


    /**
     * Both checks ignore case, so .JPG to .PNG matches, but a .jpeg source does not.
     */
    private fun isJpgToPng(src: File, dst: File): Boolean {
        if (getFileExtension(src.absolutePath).equals("jpg", ignoreCase = true)
            && getFileExtension(dst.absolutePath).equals("png", ignoreCase = true)
        ) {
            return true
        }
        return false
    }

    /**
     * Pixels whose red, green and blue all exceed 240 are not copied, so they keep the new
     * ARGB_8888 bitmap's initial value. For example, (250, 245, 241) is dropped but (250, 245,
     * 240) is kept. A source that cannot be decoded is copied unchanged.
     */
    private fun convertJpgToPng(src: File, dst: File) {
        val options = BitmapFactory.Options()
        val inputBitmap = BitmapFactory.decodeFile(src.absolutePath, options)
        if (inputBitmap == null) {
            FileUtils.copyFile(src, dst)
            return
        }
        val outputBitmap =
            Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, Bitmap.Config.ARGB_8888)
        for (i in 0 until outputBitmap.width) {
            for (j in 0 until outputBitmap.height) {
                val pixel = inputBitmap.getPixel(i, j)
                val red = Color.red(pixel)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)
                if (red > 240 && green > 240 && blue > 240) {
                    continue
                }
                outputBitmap.setPixel(i, j, pixel)
            }
        }
        var os: OutputStream? = null
        try {
            os = FileOutputStream(dst)
            outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
        } catch (e: Exception) {
            try {
                // On write failure the raw source is copied instead; any error from that copy is
                // thrown to the caller.
                FileUtils.copyFile(src, dst)
            } catch (e1: Exception) {
                throw e1
            }
            // The write error is logged only after the fallback copy succeeds, because a failed
            // fallback rethrows before reaching this line.
            Logger.error("InputOpenCameraHandler", "jpg2Png fail", e)
        } finally {
            // The stream is closed whether the compress succeeded or the fallback ran.
            os?.close()
        }
    }
}
