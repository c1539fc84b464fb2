/*
 * Resizes an image from a content URI into a file of a target size, placing the picture over a
 * background chosen by a fill mode. scaleImage first reads only the bounds. It then either copies
 * the bytes unchanged or has Glide decode the image with its width capped at 1500. Next it
 * computes a cover-fit rectangle for the background and a contain-fit rectangle for the picture,
 * and draws both onto a canvas of the target size. For FILL_FACE, faceCenteredRect and
 * unionFaceRect use Venus landmark detection to shift the cover rectangle toward the largest face.
 */
package com.yy.bi.videoeditor.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.venus.Venus2
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.utils.BitmapUtils2.createSolidBitmap
import com.yy.bi.videoeditor.utils.BitmapUtils2.scaleBitmap
import app.log.Logger
import tv.athena.util.RuntimeInfo
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.math.absoluteValue

/**
 * Holds no state; all its behaviour sits in companion functions.
 */
class VeImageAutoScaleUtils {

    /**
     * The FIT modes draw the whole picture inside the target over a black or white background.
     * FILL_CENTER and FILL_FACE crop the picture to cover the target. FILL_BLUR draws the whole
     * picture over a background derived from the picture itself.
     */
    enum class FILL_MODE {
        FIT_CENTER, FIT_TOP, FIT_BOTTOM,
        FIT_CENTER_WHITE, FIT_TOP_WHITE, FIT_BOTTOM_WHITE,
        FILL_BLUR, FILL_CENTER, FILL_FACE,
    }

    companion object {

        /**
         * Despite its name, this keeps only the single largest face rather than a union. Face
         * coordinates are fractions of the bitmap size. For example, on a 1000x800 bitmap, [0.1,
         * 0.2, 0.3, 0.5] becomes (100, 160, 300, 400) with an area of 48000.
         */
        fun unionFaceRect(
            bitmapWidth: Int,
            bitmapHeight: Int,
            faceArr: Array<Venus2.VN2_FaceFrameData>
        ): Rect {

            val result = Rect()

            // The result starts as an empty Rect of area 0, so the first valid face always wins.
            // If no face has four coordinates, the result stays empty.
            for (faceData in faceArr) {

                val faceRect = faceData.faceRect
                if (faceRect == null || faceRect.size != 4) {
                    continue
                }

                val l = faceRect[0] * bitmapWidth
                val t = faceRect[1] * bitmapHeight
                val r = faceRect[2] * bitmapWidth
                val b = faceRect[3] * bitmapHeight
                val wxh = (r - l) * (b - t)

                // Only a strictly larger area replaces the current pick, so among equal areas the
                // earlier face is kept.
                if (wxh > result.width() * result.height()) {
                    result.set(l.toInt(), t.toInt(), r.toInt(), b.toInt())
                }
            }

            return result
        }

        /**
         * Returns dstRect shifted so the largest detected face moves toward the centre of dstRect.
         * The shift on each axis is limited to the absolute value of dstRect.left or dstRect.top.
         * When detection returns nothing, finds no face, or the face has zero size, dstRect comes
         * back unchanged.
         */
        fun faceCenteredRect(bitmap: Bitmap, dstRect: Rect): Rect {

            val landMarkV2 = VeServices.getInstance().venus.getLandmarksV2(bitmap) ?: return dstRect
            if (landMarkV2.facesNum == 0) {
                return dstRect
            }

            val width = bitmap.width
            val height = bitmap.height
            val unionFaceRect = unionFaceRect(width, height, landMarkV2.facesArr)

            if (unionFaceRect.width() == 0 || unionFaceRect.height() == 0) {
                return dstRect
            }

            // Maps face pixels into dstRect's scale using widths only, which assumes dstRect keeps
            // the bitmap's aspect ratio. The cover rect passed in by scaleImage does.
            val scale = dstRect.width() * 1f / bitmap.width
            unionFaceRect.set(
                (unionFaceRect.left * scale).toInt(),
                (unionFaceRect.top * scale).toInt(),
                (unionFaceRect.right * scale).toInt(),
                (unionFaceRect.bottom * scale).toInt()
            )
            // The face centre is moved into canvas coordinates by adding dstRect's origin, so it
            // can be compared with dstRect's own centre.
            val centerX = unionFaceRect.centerX() + dstRect.left
            val centerY = unionFaceRect.centerY() + dstRect.top

            val targetX = dstRect.centerX()
            val targetY = dstRect.centerY()

            var offsetX = targetX - centerX
            var offsetY = targetY - centerY

            // With scaleImage's cover rect, which is centred and overhangs the canvas by |left| on
            // each side, this clamp keeps the canvas covered. For example, dstRect (-100, 0, 820,
            // 1280) with the face centre at x 600 wants an offset of -240. The clamp limits it to
            // -100, giving left -200 and right 720.
            if (offsetX > 0 && offsetX.absoluteValue > dstRect.left.absoluteValue) {
                offsetX = dstRect.left.absoluteValue
            } else if (offsetX < 0 && offsetX.absoluteValue > dstRect.left.absoluteValue) {
                offsetX = -dstRect.left.absoluteValue
            }

            if (offsetY > 0 && offsetY.absoluteValue > dstRect.top.absoluteValue) {
                offsetY = dstRect.top.absoluteValue
            } else if (offsetY < 0 && offsetY.absoluteValue > dstRect.top.absoluteValue) {
                offsetY = -dstRect.top.absoluteValue
            }

            // The face rect object is reused to hold the result: the whole of dstRect moved by the
            // clamped offsets.
            unionFaceRect.set(
                dstRect.left + offsetX,
                dstRect.top + offsetY,
                dstRect.right + offsetX,
                dstRect.bottom + offsetY
            )
            return unionFaceRect
        }

        /**
         * Any name not listed, including an empty string, falls back to FILL_CENTER.
         */
        @JvmStatic
        fun fillModeOf(name: String): FILL_MODE {

            return when (name) {
                "fitCenter" -> FILL_MODE.FIT_CENTER
                "fitTop" -> FILL_MODE.FIT_TOP
                "fitBottom" -> FILL_MODE.FIT_BOTTOM
                "fitCenterWhite" -> FILL_MODE.FIT_CENTER_WHITE
                "fitTopWhite" -> FILL_MODE.FIT_TOP_WHITE
                "fitBottomWhite" -> FILL_MODE.FIT_BOTTOM_WHITE
                "fillBlur" -> FILL_MODE.FILL_BLUR
                "fillCenter" -> FILL_MODE.FILL_CENTER
                "fillFace" -> FILL_MODE.FILL_FACE
                else -> FILL_MODE.FILL_CENTER
            }
        }

        /**
         * Matching is by suffix and is case-sensitive, so "png" matches but "PNG" gives null. An
         * empty or unknown extension also gives null, which scaleImage turns into PNG.
         */
        fun compressFormatOf(ext: String): Bitmap.CompressFormat? {
            return when {
                ext.isNotEmpty() -> {
                    when {
                        ext.endsWith("png") -> {
                            Bitmap.CompressFormat.PNG
                        }
                        ext.endsWith("jpg") || ext.endsWith("jpeg") -> {
                            Bitmap.CompressFormat.JPEG
                        }
                        ext.endsWith("webp") -> {
                            Bitmap.CompressFormat.WEBP
                        }
                        else -> {
                            null
                        }
                    }
                }
                else -> null
            }
        }

        /**
         * Writes imageUri into dstFile, resized to dstW x dstH with the given fill mode. Failures
         * are logged and rethrown, so the caller learns when dstFile was not written.
         */
        @JvmStatic
        @Throws(Exception::class)
        fun scaleImage(
            imageUri: Uri,
            dstFile: File,
            dstW: Float,
            dstH: Float,
            fillMode: FILL_MODE
        ) {

            // The streams are declared outside the try so the finally block can close whichever
            // ones were opened.
            var inputStream: InputStream? = null
            var bufferOs: BufferedOutputStream? = null
            var bufferInputStream: BufferedInputStream? = null
            try {

                val appCtx = RuntimeInfo.getAppContext()

                // A null stream from the resolver fails here with a NullPointerException, which
                // the catch below logs and rethrows.
                bufferInputStream = BufferedInputStream(
                    appCtx.contentResolver.openInputStream(
                        imageUri
                    )!!
                )
                // A bounds-only decode reads the dimensions without allocating pixels. It consumes
                // the stream, so the stream is closed, and later reads open the URI again.
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeStream(bufferInputStream, null, options)
                bufferInputStream.close()

                var width = options.outWidth
                var height = options.outHeight
                val mxSize = 1500

                // A small image with no target size is copied byte for byte, with no re-encode. If
                // the bounds decode fails, Android reports -1 for both sizes, which also passes
                // this test.
                if (width < mxSize && height < mxSize && dstW == 0.0f && dstH == 0.0f) {
                    inputStream = appCtx.contentResolver.openInputStream(
                        imageUri
                    )

                    bufferOs = BufferedOutputStream(
                        FileOutputStream(
                            dstFile
                        )
                    )

                    FileUtils.copyStream(inputStream, bufferOs)
                } else {
                    // Only the width is capped. For example, 3000x2000 becomes 1500x1000, while a
                    // 1000x4000 image keeps its full height.
                    if (width > mxSize) {
                        val scale = width / mxSize.toFloat()
                        width = mxSize
                        height = (height / scale).toInt()
                    }

                    // Blocks the calling thread until Glide decodes the image within the requested
                    // bounds. With both caches off, every call decodes afresh from the URI.
                    var scaledBitmap = Glide.with(appCtx)
                        .asBitmap()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .load(imageUri)
                        .submit(width, height)
                        .get()

                    // Without a target size the decoded bitmap is saved as it is
                    if (dstW > 0 && dstH > 0) {

                        // The solid backgrounds match the decoded bitmap's size, so they share its
                        // aspect ratio. For FILL_BLUR, the background is derived from the decoded
                        // bitmap through scaleBitmap.
                        val backgroundBitmap = when (fillMode) {
                            FILL_MODE.FIT_CENTER, FILL_MODE.FIT_BOTTOM, FILL_MODE.FIT_TOP -> {
                                createSolidBitmap(
                                    Color.BLACK,
                                    scaledBitmap.width,
                                    scaledBitmap.height
                                )
                            }
                            FILL_MODE.FIT_CENTER_WHITE, FILL_MODE.FIT_BOTTOM_WHITE, FILL_MODE.FIT_TOP_WHITE -> {
                                createSolidBitmap(
                                    Color.WHITE,
                                    scaledBitmap.width,
                                    scaledBitmap.height
                                )
                            }
                            FILL_MODE.FILL_CENTER, FILL_MODE.FILL_FACE -> {
                                createSolidBitmap(
                                    Color.BLACK,
                                    scaledBitmap.width,
                                    scaledBitmap.height
                                )
                            }
                            FILL_MODE.FILL_BLUR -> {
                                scaleBitmap(
                                    scaledBitmap,
                                    1f,
                                    10f
                                )
                            }
                        }

                        // Cover fit: the background is scaled until it fills dstW x dstH and is
                        // then centred, so left or top can go negative. For example, a 1500x1000
                        // background on a 720x1280 target scales by 1.28 to 1920 wide, giving the
                        // rect (-600, 0, 1320, 1280).
                        val bgScaevaRect = if (backgroundBitmap!!.width >= backgroundBitmap.height) {

                            val scale2 = dstH / backgroundBitmap.height
                            var dstScaledW = backgroundBitmap.width * scale2
                            val dstScaledH: Float

                            // Scaling to the target height left the width short, so the height is
                            // enlarged so that the width reaches dstW. For example, 1000x1000 on
                            // 1280x720 becomes (0, -280, 1280, 1000).
                            if (dstScaledW < dstW) {
                                dstScaledH = dstH * dstW / dstScaledW
                                dstScaledW = dstW
                            } else {
                                dstScaledH = dstH
                            }

                            val dstScaledX = ((dstW - dstScaledW) / 2f).toInt()
                            val dstScaledY = ((dstH - dstScaledH) / 2f).toInt()

                            Rect(
                                dstScaledX,
                                dstScaledY,
                                dstScaledW.toInt() + dstScaledX,
                                dstScaledH.toInt() + dstScaledY
                            )

                        } else {
                            // Portrait case of the same cover fit: it scales to the target width
                            // first, then enlarges if the height falls short.
                            val scale2 = dstW / backgroundBitmap.width
                            var dstScaledH = backgroundBitmap.height * scale2
                            val dstScaledW: Float
                            if (dstScaledH < dstH) {
                                dstScaledW = dstW * dstH / dstScaledH
                                dstScaledH = dstH
                            } else {
                                dstScaledW = dstW
                            }
                            val dstScaledX = ((dstW - dstScaledW) / 2f).toInt()
                            val dstScaledY = ((dstH - dstScaledH) / 2f).toInt()

                            Rect(
                                dstScaledX,
                                dstScaledY,
                                dstScaledW.toInt() + dstScaledX,
                                dstScaledH.toInt() + dstScaledY
                            )
                        }

                        // Contain fit: the whole picture fits inside the target and is centred,
                        // with non-negative margins. For example, 1500x1000 on 720x1280 scales by
                        // 0.48 to 720x480, giving the rect (0, 400, 720, 880).
                        val bmpScaevaRect = if (scaledBitmap.width >= scaledBitmap.height) {
                            val scale2 = dstW / scaledBitmap.width
                            var dstScaledH = scaledBitmap.height * scale2
                            val dstScaledW: Float

                            if (dstScaledH > dstH) {
                                dstScaledW = dstW * dstH / dstScaledH
                                dstScaledH = dstH
                            } else {
                                dstScaledW = dstW
                            }

                            val dstScaledX = ((dstW - dstScaledW) / 2f).toInt()
                            val dstScaledY = ((dstH - dstScaledH) / 2f).toInt()

                            Rect(
                                dstScaledX,
                                dstScaledY,
                                dstScaledW.toInt() + dstScaledX,
                                dstScaledH.toInt() + dstScaledY
                            )

                        } else {
                            val scale2 = dstH / scaledBitmap.height
                            var dstScaledW = scaledBitmap.width * scale2
                            val dstScaledH: Float
                            // The width overflowed after scaling to the target height, so the
                            // picture is shrunk so that it fits dstW.
                            if (dstScaledW > dstW) {
                                dstScaledH = dstH * dstW / dstScaledW
                                dstScaledW = dstW
                            } else {
                                dstScaledH = dstH
                            }

                            val dstScaledX = ((dstW - dstScaledW) / 2f).toInt()
                            val dstScaledY = ((dstH - dstScaledH) / 2f).toInt()

                            Rect(
                                dstScaledX,
                                dstScaledY,
                                dstScaledW.toInt() + dstScaledX,
                                dstScaledH.toInt() + dstScaledY
                            )
                        }

                        // The output canvas has the target size. Fractional target sizes are
                        // truncated.
                        val distanceBitmap = Bitmap.createBitmap(
                            dstW.toInt(),
                            dstH.toInt(),
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(distanceBitmap)
                        // The background is drawn first, and anything outside the canvas is
                        // clipped.
                        canvas.drawBitmap(backgroundBitmap, null, bgScaevaRect, null)

                        // 在背景图上绘制内容
                        when (fillMode) {
                            FILL_MODE.FIT_CENTER, FILL_MODE.FIT_CENTER_WHITE -> {
                                canvas.drawBitmap(scaledBitmap, null, bmpScaevaRect, null)
                            }
                            FILL_MODE.FIT_BOTTOM, FILL_MODE.FIT_BOTTOM_WHITE -> {
                                // Moves the contain rect down by its top margin so its bottom
                                // meets the canvas bottom. For example, (0, 400, 720, 880) becomes
                                // (0, 800, 720, 1280). With a zero top margin it stays where it
                                // was.
                                val bottomRect = Rect(
                                    bmpScaevaRect.left,
                                    bmpScaevaRect.top * 2,
                                    bmpScaevaRect.right,
                                    bmpScaevaRect.top + bmpScaevaRect.bottom
                                )
                                canvas.drawBitmap(scaledBitmap, null, bottomRect, null)
                            }
                            FILL_MODE.FIT_TOP, FILL_MODE.FIT_TOP_WHITE -> {
                                // Moves the contain rect up by its top margin so it starts at the
                                // canvas top. For example, (0, 400, 720, 880) becomes (0, 0, 720,
                                // 480).
                                val topRect = Rect(
                                    bmpScaevaRect.left,
                                    0,
                                    bmpScaevaRect.right,
                                    bmpScaevaRect.bottom - bmpScaevaRect.top
                                )
                                canvas.drawBitmap(scaledBitmap, null, topRect, null)
                            }
                            FILL_MODE.FILL_CENTER -> {
                                // Drawing into the cover rect crops the picture to fill the
                                // canvas, hiding the black background wherever the picture is
                                // opaque.
                                canvas.drawBitmap(scaledBitmap, null, bgScaevaRect, null)
                            }
                            FILL_MODE.FILL_FACE -> {
                                // Face detection runs on the decoded bitmap. The cover rect it
                                // shifts has that bitmap's aspect ratio, which faceCenteredRect
                                // relies on.
                                canvas.drawBitmap(
                                    scaledBitmap,
                                    null,
                                    faceCenteredRect(
                                        scaledBitmap,
                                        bgScaevaRect
                                    ),
                                    null
                                )
                            }
                            FILL_MODE.FILL_BLUR -> {
                                canvas.drawBitmap(scaledBitmap, null, bmpScaevaRect, null)
                            }
                        }
                        // From here the composed canvas is what gets encoded and pooled, rather
                        // than the decoded picture.
                        scaledBitmap = distanceBitmap
                    }

                    // The format follows dstFile's extension, with PNG when none matches.
                    // Android's PNG encoding ignores the quality value of 98.
                    FileUtils.compressBitmap(
                        scaledBitmap,
                        dstFile.absolutePath,
                        compressFormatOf(dstFile.extension) ?: Bitmap.CompressFormat.PNG, 98
                    )
                    // The bitmap is handed to Glide's pool for reuse. Any failure is only logged,
                    // so the call still succeeds once the file has been written.
                    try {
                        if (scaledBitmap != null && !scaledBitmap.isRecycled) {
                            Glide.get(RuntimeInfo.getAppContext()).bitmapPool.put(scaledBitmap)
                        }
                    } catch (e: Throwable) {
                        Logger.d("ImageAutoScaleUtil", "Recycle Bitmap Error Skip %s", e)
                    }
                }
            } catch (e: Exception) {
                Logger.d("ImageAutoScaleUtil", "scaleImage failed.", e)
                throw e
            } finally {
                // Runs on success and on failure. The bounds stream is closed again here, and the
                // copy streams are closed only if the fast path opened them.
                FileUtils.closeQuietly(bufferInputStream)
                FileUtils.closeQuietly(inputStream)
                FileUtils.closeQuietly(bufferOs)
            }
        }
    }
}
