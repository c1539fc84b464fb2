package com.ai.material.pro.ui.adjust.widget

import android.content.Context
import android.graphics.Rect
import com.ai.material.pro.bean.EffectWrapper
import app.log.Logger

/**
 * Maps layers between editRect screen pixels and background-video coordinates.
 */
class Layers {
    companion object {
        @JvmStatic
        fun createDoubleLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): DoubleLayer {

            val layer = DoubleLayer(context)

            // The configured width is a fraction of DESIGN_WIDTH, used as a video-pixel width and
            // then scaled into editRect. For example, 0.3 × 544 = 163.2 video pixels; with a 1088
            // px wide video and a 720 px editRect, that gives 163.2 / 1088 × 720 = 108 px.
            layer.setRealWidth((ew.getUiInfoConf()?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width())
            // The aspect is width divided by height, so with an aspect of 2 a 108 px wide layer is
            // 54 px tall; an aspect of 0 would give an infinite height.
            layer.setRealHeight(layer.getRealWidth() / (ew.getUiInfoConf()?.aspect?.toFloat() ?: 1f))
            // A missing transform centers the layer, because a default of half the video width
            // maps to the middle of editRect.
            layer.setX(editRect.left + (ew.getOuterTransformInfo()?.getX() ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width())
            layer.setY(editRect.top + (ew.getOuterTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height())
            layer.setScale(ew.getOuterTransformInfo()?.getScale() ?: 1f)
            layer.setRotation(ew.getOuterTransformInfo()?.getRotate() ?: 0f)

            // Uses the same mapping as the outer position, so the inner point shares the same
            // screen space.
            layer.setInnerX( (ew.getInnerTransformInfo()?.getX() ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left)
            layer.setInnerY( (ew.getInnerTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top )
            layer.setInnerScale(ew.getInnerTransformInfo()?.getScale() ?: 1f)
            layer.setInnerRotation(ew.getInnerTransformInfo()?.getRotate() ?: 0f)

            // The outer part stays movable unless positionFixed is exactly 1; a missing config
            // also leaves it movable.
            layer.setOuterMovable(ew.getUiInfoConf()?.editableTemplate?.positionFixed != 1)

            Logger.i("Layers", "CreateDoubleLayer, x=${layer.getX()},y=${layer.getY()},realWidth=${layer.getRealWidth()}" +
                    ",realHeight=${layer.getRealHeight()},scale=${layer.getScale()},rotation=${layer.getRotation()}" +
                    ",innerX=${layer.getInnerX()},innerY=${layer.getInnerY()},innerScale=${layer.getInnerScale()}" +
                    ",innerRotation=${layer.getInnerRotation()}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        @JvmStatic
        fun createTextLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): TextLayer {
            val layer = TextLayer(context)

            // Same sizing as createDoubleLayer: a fraction of DESIGN_WIDTH in video pixels, scaled
            // into editRect.
            layer.setRealWidth((ew.getUiInfoConf()?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width())
            layer.setRealHeight(layer.getRealWidth() / (ew.getUiInfoConf()?.aspect?.toFloat() ?: 1f))
            layer.setX(editRect.left + (ew.getOuterTransformInfo()?.getX() ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width())
            layer.setY(editRect.top + (ew.getOuterTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height())
            layer.setScale(ew.getOuterTransformInfo()?.getScale() ?: 1f)
            layer.setRotation(ew.getOuterTransformInfo()?.getRotate() ?: 0f)

            layer.setInnerX( (ew.getInnerTransformInfo()?.getX() ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left)
            layer.setInnerY( (ew.getInnerTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top )
            layer.setInnerScale(ew.getInnerTransformInfo()?.getScale() ?: 1f)
            layer.setInnerRotation(ew.getInnerTransformInfo()?.getRotate() ?: 0f)

            // Unlike createDoubleLayer, this does not set outer movability.
            Logger.i("Layers", "CreateTextLayer, x=${layer.getX()},y=${layer.getY()},realWidth=${layer.getRealWidth()}" +
                    ",realHeight=${layer.getRealHeight()},scale=${layer.getScale()},rotation=${layer.getRotation()}" +
                    ",innerX=${layer.getInnerX()},innerY=${layer.getInnerY()},innerScale=${layer.getInnerScale()}" +
                    ",innerRotation=${layer.getInnerRotation()}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        @JvmStatic
        fun createStickerLayer(context: Context, ew: EffectWrapper, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int): StickerLayer {
            val layer = StickerLayer(context)

            // Same sizing and placement as the other factories, with no movability setting.
            layer.setRealWidth((ew.getUiInfoConf()?.width?.toFloat() ?: 0.3f) * DESIGN_WIDTH / bgVideoWidth * editRect.width())
            layer.setRealHeight(layer.getRealWidth() / (ew.getUiInfoConf()?.aspect?.toFloat() ?: 1f))
            layer.setX(editRect.left + (ew.getOuterTransformInfo()?.getX() ?: (bgVideoWidth / 2f) ) / bgVideoWidth * editRect.width())
            layer.setY(editRect.top + (ew.getOuterTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height())
            layer.setScale(ew.getOuterTransformInfo()?.getScale() ?: 1f)
            layer.setRotation(ew.getOuterTransformInfo()?.getRotate() ?: 0f)

            layer.setInnerX( (ew.getInnerTransformInfo()?.getX() ?: (bgVideoWidth / 2f)) / bgVideoWidth * editRect.width()  + editRect.left)
            layer.setInnerY( (ew.getInnerTransformInfo()?.getY() ?: (bgVideoHeight / 2f)) / bgVideoHeight * editRect.height() + editRect.top )
            layer.setInnerScale(ew.getInnerTransformInfo()?.getScale() ?: 1f)
            layer.setInnerRotation(ew.getInnerTransformInfo()?.getRotate() ?: 0f)

            Logger.i("Layers", "CreateStickerLayer, x=${layer.getX()},y=${layer.getY()},realWidth=${layer.getRealWidth()}" +
                    ",realHeight=${layer.getRealHeight()},scale=${layer.getScale()},rotation=${layer.getRotation()}" +
                    ",innerX=${layer.getInnerX()},innerY=${layer.getInnerY()},innerScale=${layer.getInnerScale()}" +
                    ",innerRotation=${layer.getInnerRotation()}" +
                    "bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")

            return layer
        }

        /**
         * This is the inverse of the create mapping, from editRect pixels back to video
         * coordinates. For example, x = left + 360 in a 720 px rect over a 1088 px video gives
         * 544.
         */
        @JvmStatic
        fun covertTransform(outerTransformInfo: EffectWrapper.TransformInfo, innerTransformInfo: EffectWrapper.TransformInfo, layer: DoubleLayer, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int) {

            // A zero-width or zero-height editRect makes the result NaN or infinite; the checks
            // below only log NaN values and still keep them.
            outerTransformInfo.setX((layer.getX() - editRect.left ) / editRect.width() * bgVideoWidth)
            outerTransformInfo.setY((layer.getY() - editRect.top) / editRect.height() * bgVideoHeight)
            outerTransformInfo.setRotate(layer.getRotation())
            outerTransformInfo.setScale(layer.getScale())

            // Inner values use the same editRect-to-video mapping as the outer ones.
            innerTransformInfo.setX((layer.getInnerX() - editRect.left) / editRect.width() * bgVideoWidth)
            innerTransformInfo.setY((layer.getInnerY() - editRect.top) / editRect.height() * bgVideoHeight)
            innerTransformInfo.setRotate(layer.getInnerRotation())
            innerTransformInfo.setScale(layer.getInnerScale())

            var errorString = ""
            if (outerTransformInfo.getX().isNaN()) {
                errorString += ",outer.x is NaN"
            }
            if (outerTransformInfo.getY().isNaN()) {
                errorString += ",outer.y is NaN"
            }
            if (outerTransformInfo.getRotate().isNaN()) {
                errorString += ",outer.rotate is NaN"
            }
            if (outerTransformInfo.getScale().isNaN()) {
                errorString += ",outer.scale is NaN"
            }

            if (innerTransformInfo.getX().isNaN()) {
                errorString += ",inner.x is NaN"
            }
            if (innerTransformInfo.getY().isNaN()) {
                errorString += ",inner.y is NaN"
            }
            if (innerTransformInfo.getRotate().isNaN()) {
                errorString += ",inner.rotate is NaN"
            }
            if (innerTransformInfo.getScale().isNaN()) {
                errorString += ",inner.scale is NaN"
            }

            // This only logs a message; the NaN values are written into the TransformInfo objects
            // anyway.
            if ("" != errorString) {
                Logger.i("Layers", "covertTransform $errorString, editRect{w=${editRect.width()},h={editRect.width()}},bgVideoWidth=${bgVideoWidth},bgVideoHeight=${bgVideoHeight}")
            }
        }


        private const val DESIGN_WIDTH = 544f
        private const val DESIGN_HEIGHT = 960f
    }
}
