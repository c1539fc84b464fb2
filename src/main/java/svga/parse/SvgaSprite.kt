/*
 * Builds a sprite's image key and its ordered frames from JSON or from a protobuf SpriteEntity.
 * When a frame's first shape is marked keep, the frame takes the previous frame's shapes. Because
 * the previous frame is already resolved, in a run of frame 0 (shapes S), frame 1 keep and frame 2
 * keep, all three end up sharing S.
 */
package svga.parse

import com.opensource.svgaplayer.proto.SpriteEntity
import org.json.JSONObject

class SvgaSprite {

    val imageKey: String?
    val frames: List<SvgaFrame>

    constructor(obj: JSONObject) {
        // optString returns an empty string, not null, when the key is missing.
        this.imageKey = obj.optString("imageKey")
        val arrayCaches = ArrayList<SvgaFrame>()
        val array = obj.optJSONArray("frames")
        if (array != null) {
            val len = array.length()
            for (j in 0 until len) {
                val childItem = array.optJSONObject(j)
                if (childItem != null) {
                    val frame = SvgaFrame(childItem)
                    // 首个 shape 为 keep 时沿用上一帧的 shapes
                    if (frame.shapes.isNotEmpty() && frame.shapes.first().isKeep && arrayCaches.size > 0) {
                        frame.shapes = arrayCaches.last().shapes
                    }
                    arrayCaches.add(frame)
                }
            }
        }
        this.frames = arrayCaches.toList()
    }

    constructor(obj: SpriteEntity) {
        this.imageKey = obj.imageKey
        val addFrames = obj.frames

        if(addFrames != null){
            val arrayCaches = ArrayList<SvgaFrame>()
            var preTransFrame : SvgaFrame? = null
            for(frame in addFrames){
                val transFrame = SvgaFrame(frame)

                // 首个 shape 为 keep 时沿用上一帧的 shapes
                if (transFrame.shapes.isNotEmpty() && transFrame.shapes.first().isKeep && preTransFrame != null) {
                    transFrame.shapes = preTransFrame.shapes
                }
                arrayCaches.add(transFrame)
                preTransFrame = transFrame
            }

            this.frames = arrayCaches
        } else {
            // A sprite without a frame list gets no frames.
            this.frames = emptyList()
        }
    }
}
