/*
 * Converts effect transforms between video pixel coordinates and on-screen layer coordinates
 * inside an edit rectangle. The three create functions each build one layer type from an
 * EffectWrapper. They read its outer and inner TransformInfo and its uiInfoConf size, fill in
 * defaults for missing values, and map positions into the rect. applyTransform runs the reverse
 * mapping, writing a layer's current state back into two TransformInfo objects. Only x and y are
 * rescaled by rect size over video size; scale and rotation pass through unchanged in both
 * directions.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Rect
import app.log.Logger
import com.dralavo.templatemaker.bean.EffectWrapper
import kotlin.jvm.JvmStatic

/**
 * 作为中间对象存在，关联两个对象，所有属性值都是效果槽 Width/Height/Rotate/Scale 的原始值，
 * 不带比例值。
 *
 * 而当transform更新时，传入的bgVideoWidth/bgVideoHeight 应该是video实际宽高
 */
class LayerFactory {
    companion object Creator {

        /**
         * Inverse of the create functions: it maps the layer's screen position back to video
         * pixels. Outer values come from centerX/centerY, scale and rotation. Inner values come
         * from translateX/translateY, innerScale and innerRotation. Both TransformInfo objects are
         * changed in place.
         */
        @JvmStatic
        fun applyTransform(outer: EffectWrapper.TransformInfo,
                           inner: EffectWrapper.TransformInfo,
                           layer: TransformLayer,
                           editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int) {

            // Worked example: editRect left 100 and width 500, bgVideoWidth 1000, centerX 350.
            // Then xRatio = 250/500 = 0.5, so outer.x = 500. createDoubleLayer maps x 500 back to
            // 350, so the round trip is exact.
            val xRatio = (layer.centerX - editRect.left) / (editRect.width().toFloat())

            outer.x = xRatio * bgVideoWidth.toFloat()
            outer.y = (layer.centerY - editRect.top) / (editRect.height().toFloat()) * bgVideoHeight.toFloat()
            outer.rotate = layer.rotation
            outer.scale = layer.scale
            // The inner point goes through the same rect-to-video mapping as the center, but it
            // uses the layer's translate coordinates.
            inner.x = (layer.translateX - editRect.left) / (editRect.width().toFloat()) * bgVideoWidth.toFloat()
            inner.y = (layer.translateY - editRect.top) / (editRect.height().toFloat()) * bgVideoHeight.toFloat()
            inner.rotate = layer.innerRotation
            inner.scale = layer.innerScale


            // The values have already been written at this point, so this block only logs and
            // changes nothing. A zero-width or zero-height editRect with the point on the rect
            // edge gives 0/0, which is NaN and is reported here.
            var sb = ""
            if (outer.x?.isNaN() == true)
                sb += ",outer.x is NaN"
            if (outer.y?.isNaN() == true)
                sb += ",outer.y is NaN"
            if (outer.rotate?.isNaN() == true)
                sb += ",outer.rotate is NaN"
            if (outer.scale?.isNaN() == true)
                sb += ",outer.scale is NaN"
            if (inner.x?.isNaN() == true)
                sb += ",inner.x is NaN"
            if (inner.y?.isNaN() == true)
                sb += ",inner.y is NaN"
            if (inner.rotate?.isNaN() == true)
                sb += ",inner.rotate is NaN"
            if (inner.scale?.isNaN() == true)
                sb += ",inner.scale is NaN"
            if (!(sb == "")) {
                Logger.info("Layers", "covertTransform " + sb + ", editRect{w=" + editRect.width() + ",h=" + editRect.height() + "},bgVideoWidth=" + bgVideoWidth + ",bgVideoHeight=" + bgVideoHeight)
            }
        }

        /**
         * Builds a TransformLayer from the effect, with its base size and outer and inner
         * positions mapped into rect. Missing positions default to the video center, a missing
         * scale defaults to 1, and a missing rotation defaults to 0.
         */
        @JvmStatic
        fun createDoubleLayer(context: Context, ew: com.dralavo.templatemaker.bean.EffectWrapper, rect: android.graphics.Rect, bgVideoWidth: Int, bgVideoHeight: Int): TransformLayer {
            val layer = TransformLayer(context)
            val defaultX = bgVideoWidth.toFloat() / 2.0f
            val defaultY = bgVideoHeight.toFloat() / 2.0f
            val defaultWidthRatio = 0.3f

            // uiInfoConf.width is a fraction of the rect width, and 0.3 is used if it is absent.
            // The aspect divides width to give height. Example: width 0.3 on a 600-wide rect gives
            // baseWidth 180, and aspect 1.5 then gives baseHeight 120. A missing aspect makes the
            // layer square.
            layer.baseWidth = (ew.uiInfoConf?.width?.toFloat() ?: defaultWidthRatio) * rect.width()
            layer.baseHeight = layer.baseWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1.0f)

            // Video x over video width gives a fraction, which is placed across the rect from its
            // left edge. Example: x 540 on a 1080-wide video and rect left 0 width 600 gives
            // centerX 300. A zero bgVideoWidth makes this division yield NaN or Infinity.
            layer.centerX = rect.left + (ew.outerTransformInfo?.x ?: defaultX) / bgVideoWidth.toFloat() * rect.width()

            layer.centerY = rect.top + (ew.outerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.scale = ew.outerTransformInfo?.scale ?: 1.0f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0.0f
            layer.translateX = rect.left + (ew.innerTransformInfo?.x ?: defaultX) / bgVideoWidth.toFloat() * rect.width()
            layer.translateY = rect.top + (ew.innerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1.0f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0.0f
            // A positionFixed of 1 locks the layer. A missing value counts as 0, so the layer
            // stays editable.
            val positionFixedConf = ew.uiInfoConf?.editableTemplate?.positionFixed ?: 0
            layer.editable = positionFixedConf != 1

            Logger.info("Layers", "CreateDoubleLayer, x=" + layer.centerX + ",y=" + layer.centerY + ",realWidth=" + layer.baseWidth + ",realHeight=" + layer.baseHeight + ",scale=" + layer.scale + ",rotation=" + layer.rotation + ",innerX=" + layer.translateX + ",innerY=" + layer.translateY + ",innerScale=" + layer.innerScale + ",innerRotation=" + layer.innerRotation
                    + "bgVideoWidth=" + bgVideoWidth + ",bgVideoHeight=" + bgVideoHeight)
            return layer
        }

        /**
         * Same mapping and defaults as createDoubleLayer, but it builds a StickerLayer2. It leaves
         * editable at the layer's own default.
         */
        @JvmStatic
        fun createStickerLayer(context: Context, ew: com.dralavo.templatemaker.bean.EffectWrapper, rect: android.graphics.Rect, bgVideoWidth: Int, bgVideoHeight: Int): StickerLayer2 {
            val layer = StickerLayer2(context)
            val defaultX = bgVideoWidth.toFloat() / 2.0f
            val defaultY = bgVideoHeight.toFloat() / 2.0f
            val defaultWidthRatio = 0.3f

            layer.baseWidth = (ew.uiInfoConf?.width?.toFloat() ?: defaultWidthRatio) * rect.width()
            layer.baseHeight = layer.baseWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1.0f)
            layer.centerX = rect.left + (ew.outerTransformInfo?.x ?: defaultX) / bgVideoWidth.toFloat() * rect.width()
            layer.centerY = rect.top + (ew.outerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.scale = ew.outerTransformInfo?.scale ?: 1.0f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0.0f
            layer.translateX = rect.left + (ew.innerTransformInfo?.x ?: defaultX) / bgVideoWidth.toFloat() * rect.width()
            layer.translateY = rect.top + (ew.innerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1.0f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0.0f

            Logger.info("Layers", "CreateStickerLayer, x=" + layer.centerX + ",y=" + layer.centerY + ",realWidth=" + layer.baseWidth + ",realHeight=" + layer.baseHeight + ",scale=" + layer.scale + ",rotation=" + layer.rotation + ",innerX=" + layer.translateX + ",innerY=" + layer.translateY + ",innerScale=" + layer.innerScale + ",innerRotation=" + layer.innerRotation
                    + "bgVideoWidth=" + bgVideoWidth + ",bgVideoHeight=" + bgVideoHeight)
            return layer
        }

        /**
         * Same mapping and defaults as createStickerLayer, but it builds a TextLayer.
         */
        @JvmStatic
        fun createTextLayer(context: Context, ew: com.dralavo.templatemaker.bean.EffectWrapper, rect: android.graphics.Rect, bgVideoWidth: Int, bgVideoHeight: Int): TextLayer {
            val layer = TextLayer(context)
            val defaultX = bgVideoWidth.toFloat() / 2.0f
            val defaultY = bgVideoHeight.toFloat() / 2.0f
            val defaultWidthRatio = 0.3f

            layer.baseWidth = (ew.uiInfoConf?.width?.toFloat() ?: defaultWidthRatio) * rect.width()
            layer.baseHeight = layer.baseWidth / (ew.uiInfoConf?.aspect?.toFloat() ?: 1.0f)
            layer.centerX = rect.left + (ew.outerTransformInfo?.x
                    ?: defaultX) / bgVideoWidth * rect.width()
            layer.centerY = rect.top + (ew.outerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.scale = ew.outerTransformInfo?.scale ?: 1.0f
            layer.rotation = ew.outerTransformInfo?.rotate ?: 0.0f
            layer.translateX = rect.left + (ew.innerTransformInfo?.x
                    ?: defaultX) / bgVideoWidth * rect.width()
            layer.translateY = rect.top + (ew.innerTransformInfo?.y ?: defaultY) / bgVideoHeight.toFloat() * rect.height()
            layer.innerScale = ew.innerTransformInfo?.scale ?: 1.0f
            layer.innerRotation = ew.innerTransformInfo?.rotate ?: 0.0f

            Logger.info("Layers", "CreateTextLayer, x=" + layer.centerX + ",y=" + layer.centerY + ",realWidth=" + layer.baseWidth + ",realHeight=" + layer.baseHeight + ",scale=" + layer.scale + ",rotation=" + layer.rotation + ",innerX=" + layer.translateX + ",innerY=" + layer.translateY + ",innerScale=" + layer.innerScale + ",innerRotation=" + layer.innerRotation
                    + "bgVideoWidth=" + bgVideoWidth + ",bgVideoHeight=" + bgVideoHeight)
            return layer
        }
    }

}
