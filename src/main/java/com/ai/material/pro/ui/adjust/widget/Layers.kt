/*
 * Builds layers from an effect's stored transforms and writes edited layer transforms back. Stored
 * positions are in background-video pixels, while layers use screen pixels inside editRect. The
 * factories map x as editRect.left + x / bgVideoWidth * editRect.width(), and covertTransform
 * applies the inverse. Scale and rotation are copied unchanged in both directions. The three
 * factories share the same mapping and defaults: a missing transform puts the layer at the video
 * centre with scale 1 and rotation 0.
 */
package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Rect
import com.ai.material.pro.bean.EffectWrapper
import app.log.Logger

class Layers {
    companion object {
        /**
         * Outer and inner transforms are mapped independently with the same formula; here the
         * inner position is not made relative to the outer one.
         */
        @JvmStatic
        fun createDoubleLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): DoubleLayer {

            val layer = DoubleLayer(context)

            // Width is uiInfoConf.width (default 0.3) times DESIGN_WIDTH, then scaled from video
            // pixels to editRect. Example: 0.5 * 544 = 272, / 1088 = 0.25, * 720 = 180 px.
            layer.realWidth = (ew.uiInfoConf?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width()
            // Height follows the aspect ratio (default 1): an aspect of 2 turns a 180 px width
            // into a 90 px height.
            layer.realHeight = layer.realWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1f)
            // Example: x 270 in a 1080-wide video, with editRect left 20 and width 720, gives 20 +
            // 0.25 * 720 = 200.
            layer.x = editRect.left + (ew.outerTransformInfo?.x ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width()
            layer.y = editRect.top + (ew.outerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height()
            // Scale and rotation are copied unchanged; they do not depend on the editRect size.
            layer.scale = ew.outerTransformInfo?.scale ?: 1f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0f

            // The inner position uses the same mapping and the same centre default as the outer
            // one, with the offset added last instead of first.
            layer.innerX =  (ew.innerTransformInfo?.x ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left
            layer.innerY =  (ew.innerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top 
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0f

            // The layer stays movable unless positionFixed is exactly 1; a missing config or
            // template also leaves it movable.
            layer.isOuterMovable = ew.uiInfoConf?.editableTemplate?.positionFixed != 1

            Logger.i("Layers", "CreateDoubleLayer, x=${layer.x},y=${layer.y},realWidth=${layer.realWidth}" +
                    ",realHeight=${layer.realHeight},scale=${layer.scale},rotation=${layer.rotation}" +
                    ",innerX=${layer.innerX},innerY=${layer.innerY},innerScale=${layer.innerScale}" +
                    ",innerRotation=${layer.innerRotation}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        /**
         * Same mapping and defaults as createDoubleLayer, except that isOuterMovable is not set
         * here.
         */
        @JvmStatic
        fun createTextLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): TextLayer {
            val layer = TextLayer(context)

            layer.realWidth = (ew.uiInfoConf?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width()
            layer.realHeight = layer.realWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1f)
            layer.x = editRect.left + (ew.outerTransformInfo?.x ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width()
            layer.y = editRect.top + (ew.outerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height()
            layer.scale = ew.outerTransformInfo?.scale ?: 1f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0f

            layer.innerX =  (ew.innerTransformInfo?.x ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left
            layer.innerY =  (ew.innerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top 
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0f

            Logger.i("Layers", "CreateTextLayer, x=${layer.x},y=${layer.y},realWidth=${layer.realWidth}" +
                    ",realHeight=${layer.realHeight},scale=${layer.scale},rotation=${layer.rotation}" +
                    ",innerX=${layer.innerX},innerY=${layer.innerY},innerScale=${layer.innerScale}" +
                    ",innerRotation=${layer.innerRotation}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        /**
         * Same mapping and defaults as createTextLayer, but it builds a StickerLayer.
         */
        @JvmStatic
        fun createStickerLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): StickerLayer {
            val layer = StickerLayer(context)

            layer.realWidth = (ew.uiInfoConf?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width()
            layer.realHeight = layer.realWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1f)
            layer.x = editRect.left + (ew.outerTransformInfo?.x ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width()
            layer.y = editRect.top + (ew.outerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height()
            layer.scale = ew.outerTransformInfo?.scale ?: 1f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0f

            layer.innerX =  (ew.innerTransformInfo?.x ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left
            layer.innerY =  (ew.innerTransformInfo?.y ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top 
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0f

            Logger.i("Layers", "CreateStickerLayer, x=${layer.x},y=${layer.y},realWidth=${layer.realWidth}" +
                    ",realHeight=${layer.realHeight},scale=${layer.scale},rotation=${layer.rotation}" +
                    ",innerX=${layer.innerX},innerY=${layer.innerY},innerScale=${layer.innerScale}" +
                    ",innerRotation=${layer.innerRotation}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        /**
         * Inverse of the factory position mapping. It writes into the given TransformInfo objects
         * instead of returning new ones, and it does not write back realWidth or realHeight.
         */
        @JvmStatic
        fun covertTransform(outerTransformInfo: EffectWrapper.TransformInfo, innerTransformInfo: EffectWrapper.TransformInfo, layer: DoubleLayer, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int) {

            // Example: layer.x 200, editRect left 20, width 720 and video width 1080 give (180 /
            // 720) * 1080 = 270, the value the factory started from.
            outerTransformInfo.x = (layer.x - editRect.left ) / editRect.width() * bgVideoWidth
            outerTransformInfo.y = (layer.y - editRect.top) / editRect.height() * bgVideoHeight
            outerTransformInfo.rotate = layer.rotation
            outerTransformInfo.scale = layer.scale

            innerTransformInfo.x = (layer.innerX - editRect.left) / editRect.width() * bgVideoWidth
            innerTransformInfo.y = (layer.innerY - editRect.top) / editRect.height() * bgVideoHeight
            innerTransformInfo.rotate = layer.innerRotation
            innerTransformInfo.scale = layer.innerScale

            // Collects every NaN field so that one log line can name them all. A NaN comes, for
            // example, from 0 / 0 when editRect has zero size.
            var errorString = ""
            if (outerTransformInfo.x.isNaN()) {
                errorString += ",outer.x is NaN"
            }
            if (outerTransformInfo.y.isNaN()) {
                errorString += ",outer.y is NaN"
            }
            if (outerTransformInfo.rotate.isNaN()) {
                errorString += ",outer.rotate is NaN"
            }
            if (outerTransformInfo.scale.isNaN()) {
                errorString += ",outer.scale is NaN"
            }

            if (innerTransformInfo.x.isNaN()) {
                errorString += ",inner.x is NaN"
            }
            if (innerTransformInfo.y.isNaN()) {
                errorString += ",inner.y is NaN"
            }
            if (innerTransformInfo.rotate.isNaN()) {
                errorString += ",inner.rotate is NaN"
            }
            if (innerTransformInfo.scale.isNaN()) {
                errorString += ",inner.scale is NaN"
            }

            // Logs only when at least one NaN was found; the fields keep the values already
            // written, NaN included.
            if ("" != errorString) {
                Logger.i("Layers", "covertTransform $errorString, editRect{w=${editRect.width()},h=${editRect.height()}},bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")
            }
        }


        /**
         * Factor applied to uiInfoConf.width when layer widths are computed.
         */
        private const val DESIGN_WIDTH = 544f
        private const val DESIGN_HEIGHT = 960f
    }
}
