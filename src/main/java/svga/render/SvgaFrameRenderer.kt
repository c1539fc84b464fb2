/*
 * Base renderer for an SVGA video entity; drawFrame only fits the video size to the canvas through
 * the shared scaler, and getFrameImages collects the sprites visible in one frame.
 */
package svga.render

import android.graphics.Canvas
import android.widget.ImageView
import app.geometry.ImageScaler
import com.opensource.svgaplayer.SVGAVideoEntity
import svga.parse.SvgaFrame

open class SvgaFrameRenderer(videoItem: SVGAVideoEntity) {

    val scaleHelper = ImageScaler()

    val videoEntity = videoItem

    open fun drawFrame(canvas: Canvas,
                       frameIndex: Int, //index of current frame
                       scaleType: ImageView.ScaleType) {
        // update the scale helper with max with & height
        scaleHelper.computeFit(canvas.width.toFloat(),
                canvas.height.toFloat(),
                videoEntity.videoSize.width.toFloat(),
                videoEntity.videoSize.height.toFloat(),
                scaleType
        )

    }

    fun getFrameImages(frameIndex: Int): List<SvgaImageFrame> {
        return videoEntity.spriteList.map {
            // Keeps a sprite only if frameIndex is inside its frame list and that frame's alpha is
            // above zero; index 5 on a 3-frame sprite drops it. Output follows spriteList order.
            val frame = if (frameIndex >= 0 && frameIndex < it.frames.size && it.frames[frameIndex].alpha > 0.0) {
                SvgaImageFrame(
                        imageKey = it.imageKey,
                        frameEntity = it.frames[frameIndex]
                )
            } else {
                null
            }

            return@map frame
        }.mapNotNull { it }
    }

    /**
     * Inner class, so each instance holds a reference to its renderer.
     */
    inner class SvgaImageFrame(val imageKey: String?, val frameEntity: SvgaFrame)
}
