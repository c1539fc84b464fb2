/*
 * A drawing surface that keeps its editable layers in a lazily created LayerManager, hands every
 * touch to it and redraws after each change. The background layer sets clipRect, its bitmap fitted
 * and centred inside the view, and onDraw limits layer drawing to that rect. updateClipRect reads
 * the view size, so it runs again on size changes, background changes and redo of bitmap layers.
 * export renders the layers at view size, scales the clipped area up to the background's pixel
 * size, can stamp a watermark, and writes a PNG. As LayerEditorListener the view relays the
 * manager's events to an optional DavinciCallback.
 */
package com.dralavo.davinci.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.dralavo.davinci.editor.layers.AlphaBitmapLayer
import com.dralavo.davinci.editor.layers.BaseLayer2
import com.dralavo.davinci.editor.layers.BitmapLayer
import com.dralavo.davinci.editor.layers.LayerManager
import com.dralavo.davinci.editor.layers.SegmentImageLayer
import com.dralavo.davinci.editor.layers.TextLayer
import com.dralavo.davinci.editor.module.bean.LockType
import com.dralavo.davinci.util.BitmapRecycler
import com.dralavo.davinci.util.BitmapUtils
import app.editor.listener.LayerEditorListener
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.jvm.JvmOverloads
import kotlin.math.max

class DavinciView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FitSizeImageView(context, attrs, defStyle), LayerEditorListener {

    /**
     * Gets the events that arrive through the LayerEditorListener overrides below: onEditText2
     * comes from onEditText, and onRedoChanged comes from onLayerRedoChanged without the layer.
     */
    interface DavinciCallback {
        fun onLayerSelected(last: BaseLayer2?, curr: BaseLayer2?)
        fun onLayerDeleted(layer: BaseLayer2)

        fun onLayerUndoChanged(undoAble: Boolean)
        fun onRedoChanged(undoAble: Boolean)

        fun onEditText2(layer: TextLayer)
    }

    private var davinciCallback: DavinciCallback? = null

    //组合的层，用DavinciView去管理
    private val layerManager: LayerManager by lazy { LayerManager(context, this) }

    /** 可见图层绘制区域，默认取画布中心位置 */
    private val clipRect = Rect()
    /**
     * Save count taken in onDraw, so restoreToCount removes exactly the clip that was added there.
     */
    private var tmpCount = 0

    init {
        scaleType = ImageView.ScaleType.MATRIX
        isClickable = true
    }

    fun setDavinciCallback(davinciCallback: DavinciCallback?) {
        this.davinciCallback = davinciCallback
    }

    /**
     * Both addLayer overloads pass the layer to recordOperation with 0 after adding it, so each
     * add goes through the same recording step.
     */
    fun addLayer(layer: BaseLayer2, x: Int, y: Int) {
        layerManager.addLayerAt(layer, x, y)
        layerManager.recordOperation(layer, 0)
        invalidate()
    }

    fun addLayer(layer: BaseLayer2) {
        layerManager.addLayer(layer)
        layerManager.recordOperation(layer, 0)
        invalidate()
    }

    fun addLayerToCenter(layer: BaseLayer2) {
        // Layers use this view's local coordinates, so the center is half the width and height.
        val centerX = width / 2
        val centerY = height / 2
        addLayer(layer, centerX, centerY)
    }

    /**
     * 设置背景或者替换背景
     */
    fun setImageBgLayer(bgLayer: BitmapLayer?) = setImageBgLayer(bgLayer, false)
    /**
     * clipRect depends on the background bitmap's size, so it has to be recomputed before the
     * redraw.
     */
    fun setImageBgLayer(bgLayer: BitmapLayer?, easterEgg: Boolean) {
        layerManager.updateImageBgLayer(bgLayer, easterEgg)
        updateClipRect()
        invalidate()
    }

    fun getImageBgLayer(): BitmapLayer? {
        return layerManager.imageBgLayer
    }

    fun getAllNormalLayer(): ArrayList<BaseLayer2> {
        return layerManager.layers
    }

    fun removeAllRewardNormalLayer() {
        // Loops over a snapshot array, so deleting through the manager cannot disturb the
        // iteration.
        for (layer in getAllNormalLayer().toTypedArray()) {
            // A layer is removed only when the int stored in its state under AD_LOCK's name equals
            // AD_LOCK.biRequired.
            if (layer.state.getInt(LockType.AD_LOCK.name) == LockType.AD_LOCK.biRequired) {
                layerManager.deleteLayer(layer)
            }
        }
    }

    fun setImageMaskLayer(layer: AlphaBitmapLayer?) = setImageMaskLayer(layer, false)
    fun setImageMaskLayer(layer: AlphaBitmapLayer?, easterEgg: Boolean) {
        layerManager.updateMaskLayer(layer, easterEgg)
        invalidate()
    }

    fun getImageMaskLayer(): AlphaBitmapLayer? {
        return layerManager.maskLayer
    }

    fun onRemoveImageBgAndMaskLayer() {
        // Runs before the background and mask are set to null, while both are still in place.
        layerManager.recordBgOperations()
        setImageBgLayer(null)
        setImageMaskLayer(null)
    }

    fun hasImgBgLayer(): Boolean {
        return layerManager.hasImageBgLayer
    }

    /**
     * 添加一个stickerLayer
     * 1)如果有对应的tag，那么替换删除原来的背景
     * 2)如果没有，直接增加一个图层
     */
    fun addOrReplaceSegmentLayer(layer: SegmentImageLayer, tag: String) {
        layerManager.replaceTagLayer(layer, tag)
        invalidate()
    }

    fun hasSegmentLayer(): Boolean {
        return layerManager.hasStickerLayer
    }

    // 判断当前的目标tag是否已经存在
    fun isSegmentLayerExist(tag: String?): Boolean {
        return layerManager.hasStickerTag(tag)
    }

    /**
     * 更新可绘制区域的rect
     */
    fun updateClipRect() {
        val bgLayer = getImageBgLayer()
        if (bgLayer == null) {
            // With no background the whole view is drawable.
            clipRect.set(0, 0, width, height)
            return
        }

        val imgWidth = bgLayer.getBitmapWidth()
        val imgHeight = bgLayer.getBitmapHeight()
        // The larger ratio makes the whole image fit, like fit-centre. For a 2000x1000 image in a
        // 1000x1000 view, scalePic is max(2, 1) = 2, giving 1000x500. A 500x500 image gives 0.5,
        // so it is scaled up to 1000x1000.
        val scalePic = max(imgWidth / width.toFloat(), imgHeight / height.toFloat())
        val scaledWidth = imgWidth / scalePic
        val scaledHeight = imgHeight / scalePic
        clipRect.set(
            0,
            0,
            scaledWidth.toInt(),
            scaledHeight.toInt()
        )
        // Centres the rect with truncated offsets. For 1000x500 in 1000x1000 it ends at (0,
        // 250)-(1000, 750).
        clipRect.offsetTo(((width - scaledWidth) / 2.0f).toInt(), ((height - scaledHeight) / 2.0f).toInt())
    }

    fun drawLayers(canvas: Canvas) {
        layerManager.drawLayers(canvas)
    }

    fun onSaveInstanceStateSerializable(outState: Bundle) {
        layerManager.saveState(outState)
    }

    fun onRestoreInstanceStateSerializable(savedInstanceState: Bundle) {
        layerManager.restoreState(savedInstanceState)
    }

    fun getNewLayerLocation(): Point = layerManager.stepOffset

    fun getSelectedLayer(): BaseLayer2? = layerManager.findUnlockedLayer

    fun setSelectedLayer(selectedId: BaseLayer2?) {
        layerManager.selectLayer(selectedId)
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // super.onDraw has already drawn unclipped. The save comes before the clip, so only the
        // layers are clipped and later drawing is unaffected.
        tmpCount = canvas.save()
        canvas.clipRect(clipRect)
        drawLayers(canvas) // 绘制画布的所有
        canvas.restoreToCount(tmpCount)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipRect()
        // width and height already hold the new size here, so updateClipRect uses w and h.
        layerManager.setCanvasSize(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Returning true for every event keeps the follow-up move and up events coming to this
        // view, and each one triggers a redraw.
        handleTouch(e)
        invalidate()
        return true
    }

    fun handleTouch(e: MotionEvent) {
        layerManager.onTouchEvent(e, e.x, e.y)
    }

    fun isTextLayerSelected(): Boolean {
        val layer = layerManager.findUnlockedLayer
        return layer is TextLayer
    }

    fun hasTextLayer(): Boolean {
        return layerManager.hasTextLayer
    }

    fun textLayerCount(): Int {
        return layerManager.countTextLayers()
    }

    /**
     * These text setters act only when the selected layer is a TextLayer. Otherwise they do
     * nothing and do not redraw.
     */
    fun updateCurrTextBackgroundColor(color: Int) {
        val layer = layerManager.findUnlockedLayer
        if (layer is TextLayer) {
            layer.setBackgroundColor(color)
            invalidate()
        }
    }

    fun updateCurrTextForegroundColor(color: Int) {
        val layer = layerManager.findUnlockedLayer
        if (layer is TextLayer) {
            layer.setTextColor(color)
            invalidate()
        }
    }

    fun updateCurrTextContent(content: String) {
        val layer = layerManager.findUnlockedLayer
        if (layer is TextLayer) {
            layer.setText(content)
            invalidate()
        }
    }

    @Throws(FileNotFoundException::class)
    fun export(path: String, needWatermark: Boolean, watermark: Uri?) {

        // View-sized render target. The layers use view coordinates, so they are drawn at screen
        // scale first.
        val virtualCanvas = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(virtualCanvas)
        val result: Bitmap

        val bgLayer = getImageBgLayer()
        if (bgLayer == null) {
            // Turns the manager's transparent-background flag off only for this draw, then sets it
            // back to true for the on-screen view.
            layerManager.setTransparentBgEnabled(false)
            drawLayers(c) // 绘制画布的所有
            layerManager.setTransparentBgEnabled(true)
            result = virtualCanvas
        } else {

            val imgWidth = bgLayer.getBitmapWidth()
            val imgHeight = bgLayer.getBitmapHeight()
            val dstRect = Rect(0, 0, imgWidth, imgHeight)
            // Refreshes clipRect so the source area matches the current size and background.
            updateClipRect()

            // srcRect is the same Rect object as clipRect, not a copy.
            val srcRect = clipRect // 可绘制区域

            result = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888)
            val c2 = Canvas(result)

            drawLayers(c)

            // Stretches the clipped area to the background's full size. A 1000x500 clip drawn into
            // a 2000x1000 dstRect is scaled by 2.
            c2.drawBitmap(virtualCanvas, srcRect, dstRect, null)
        }

        if (needWatermark && watermark != null) {
            val mc = Canvas(result)
            // mask
            BitmapUtils.decodeSampledBitmap(context, watermark, 1000, 1000)?.let { maskBmp ->
                val mSrcRect = Rect(0, 0, maskBmp.width, maskBmp.height)
                val mDstRect = Rect(mSrcRect)
                // Moves the watermark so its bottom-right corner meets the bottom-right corner of
                // result.
                mDstRect.offsetTo(result.width - maskBmp.width, result.height - maskBmp.height)
                mc.drawBitmap(maskBmp, mSrcRect, mDstRect, null)
            }
        }

        // use closes the stream even if compress throws. PNG is lossless, so the quality value of
        // 100 has no effect.
        FileOutputStream(path).use { fos ->
            result.compress(Bitmap.CompressFormat.PNG, 100, fos)
        }
        // With no background, result and virtualCanvas are the same bitmap, so it must be recycled
        // only once.
        if (result != virtualCanvas) {
            BitmapRecycler.recycle(virtualCanvas)
        }
        BitmapRecycler.recycle(result)
        System.gc()
    }

    override fun redraw() {
        invalidate()
    }

    override fun onEditText(textLayer: TextLayer) {
        davinciCallback?.onEditText2(textLayer)
    }

    override fun onLayerSelected(last: BaseLayer2?, curr: BaseLayer2?) {
        davinciCallback?.onLayerSelected(last, curr)
    }

    override fun onLayerDeleted(layer: BaseLayer2) {
        davinciCallback?.onLayerDeleted(layer)
    }

    override fun onLayerUndoChanged(undoAble: Boolean) {
        davinciCallback?.onLayerUndoChanged(undoAble)
    }

    override fun onLayerRedoChanged(layer: BaseLayer2, redoAble: Boolean) {
        // Redoing a bitmap or alpha-bitmap layer can swap the background and change its size, so
        // the clip is rebuilt.
        if (layer is BitmapLayer || layer is AlphaBitmapLayer) {
            updateClipRect()
        }
        davinciCallback?.onRedoChanged(redoAble)
    }

    fun undoLayer() {
        layerManager.undo()
    }

    fun redoLayer() {
        layerManager.redo()
    }
}
