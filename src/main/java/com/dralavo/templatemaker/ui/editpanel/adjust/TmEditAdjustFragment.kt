/*
 * Shows one effect's edit layers over the background video, one AdjustLayer per EffectWrapper
 * inside a TMAdjustView. The layers are placed against editRect, which is the video size scaled to
 * fit the view and centred in it. Effects added before that rect exists wait in pendingEffects.
 * calcEditRect runs once both setVideoSize and the first layout change have happened, then builds
 * those waiting layers. Gestures reported by the view are mapped back to their effect through
 * effectMap and passed on to listener.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.log.Logger
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectWrapper
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.AdjustLayer
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.LayerFactory
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.LayerListener
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.StickerLayer2
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.TMAdjustView
import com.dralavo.templatemaker.ui.editpanel.adjust.widget.TransformLayer

import java.util.LinkedList

import kotlin.math.min

/**
 * 某一个特效的编辑页面
 */
class TmEditAdjustFragment : Fragment(), LayerListener {

    companion object {
        @JvmStatic
        fun newInstance(): TmEditAdjustFragment {
            return TmEditAdjustFragment()
        }
    }
    interface Listener {
        fun onEffectSelected(effectWrapper: EffectWrapper?)
        fun onEffectEdit(effectWrapper: EffectWrapper)
        fun onEffectRemove(effectWrapper: EffectWrapper)
        fun onEffectTransform(effectWrapper: EffectWrapper)
        fun onEffectClone(effectWrapper: EffectWrapper)
        fun onEffectReplaced(effectWrapper: EffectWrapper)
    }

    /**
     * Holds the arguments of an addEffect call that has to wait until the edit rect is ready.
     */
    class PendingEffect(
            val effectWrapper: EffectWrapper,
            val type:Int
    )

    private lateinit var appContext:Application

    var listener:Listener? = null

    /**
     * Stays false until calcEditRect has a video size and a laid-out view; while false, addEffect
     * only queues.
     */
    private var editRectReady = false

    //背景视频的宽高,也是编辑窗口的宽高,其它特效编辑框的位置都是根据它来计算的
    private var bgVideoWidth: Int = 0
    private var bgVideoHeight: Int = 0

    val effectList = ArrayList<EffectWrapper>()

    /**
     * This map is how layers are found from effects and effects from layers; a wrapper that is
     * only queued has no entry yet.
     */
    val effectMap = HashMap<EffectWrapper, AdjustLayer>()

    //编辑区域
    private val editRect = Rect(0,0,0,0)

    /**
     * Every access locks on this list itself, so queuing, draining and removal do not overlap.
     */
    val pendingEffects = LinkedList<PendingEffect>()

    /**
     * A null layer means the selection was cleared and is passed on as null; a layer with no entry
     * in effectMap is not reported.
     */
    override fun onLayerSelected(layer: AdjustLayer?) {
        listener?.let {
            if(null == layer) {
                it.onEffectSelected(null)
            } else {
                val findEffect = findEffect(layer)
                if(null != findEffect) {
                    it.onEffectSelected(findEffect)
                }
            }
        }
    }


    /**
     * [type] 0表示双开是部分，1表示单开，示例:个人定制，2表示文字
     */
    fun addEffect(effectWrapper: EffectWrapper, type:Int  = 0) {
        // The wrapper is not put in effectList yet; that happens when handleWaitingList replays
        // this call.
        if(!editRectReady) {//在未准备好时，全部放到待添加队列
            synchronized(pendingEffects) {
                pendingEffects.offer(PendingEffect(effectWrapper,type))
            }
            return
        }
        effectList.add(effectWrapper)

        // Any type other than 0 or 2, such as 1, falls through to a sticker layer.
        val transformLayer = when (type) {
            0 -> {
                LayerFactory.createDoubleLayer(
                        appContext,
                        effectWrapper,
                        editRect,
                        bgVideoWidth, bgVideoHeight)
            }
            2 -> {
                LayerFactory.createTextLayer(
                        appContext,
                        effectWrapper,
                        editRect,
                        bgVideoWidth, bgVideoHeight)
            }
            else -> {
                LayerFactory.createStickerLayer(
                        appContext,
                        effectWrapper,
                        editRect,
                        bgVideoWidth, bgVideoHeight)

            }
        }


        effectMap[effectWrapper] = transformLayer

        // requireView throws if the view is gone, and the new layer becomes the selected one.
        requireView().findViewById<TMAdjustView>(R.id.adjustView).apply {
            addLayer(transformLayer)
            selectedLayer = transformLayer
        }


    }


    /**
     * Scans effectMap linearly and compares each value with the layer, so the cost grows with the
     * number of effects.
     */
    fun findEffect(layer: AdjustLayer) : EffectWrapper? {
        return effectMap.entries.find {
            it.value == layer
        }?.key
    }

    /**
     * Returns null if the view is not there or no layer is selected.
     */
    fun selectedEffect():EffectWrapper?{
        return view?.findViewById<TMAdjustView>(R.id.adjustView)?.let {
            it.selectedLayer?.let { layer ->
                findEffect(layer)
            }
        }
    }

    /**
     * Clears the effect from the list, the queue and the map; if it was still only queued it has
     * no layer, so the view is not touched.
     */
    fun removeEffect(effectWrapper:EffectWrapper) {
        effectList.remove(effectWrapper)
        synchronized(pendingEffects) {
            pendingEffects.removeAll { it.effectWrapper == effectWrapper }
        }
        val layer = effectMap.remove(effectWrapper) ?: run {
            return
        }
        requireView().findViewById<TMAdjustView>(R.id.adjustView).removeLayer(layer)
    }

    fun selectEffect(effectWrapper:EffectWrapper?) {
        // A null or unknown wrapper gives a null layer, which clears the selection.
        val layer = effectMap[effectWrapper]
        requireView().findViewById<TMAdjustView>(R.id.adjustView).apply {
            selectedLayer = layer
        }
    }

    /**
     * Releasing a layer is passed on as onEffectClone.
     */
    override fun onLayerReleased(layer: AdjustLayer) {
        listener?.let { l ->
            findEffect(layer)?.let {
                l.onEffectClone(it)
            }
        }
    }

    override fun onLayerDoubleTapped(layer: AdjustLayer) {
        listener?.let { l ->
            findEffect(layer)?.let {
                l.onEffectEdit(it)
            }
        }
    }

    //计算编辑区域,窗口大小变化时要调用它
    fun calcEditRect() {
        // Without a video size the scale cannot be found, so the rect stays not ready and effects
        // keep queuing.
        if(bgVideoWidth <= 0 || bgVideoHeight <= 0) {
            Logger.info("TmEditAdjustFragment", "calcEditRect bgVideoWidth=${bgVideoWidth}, bgVideoHeight=${bgVideoHeight}")
            return
        }
        val adjustView = view?.findViewById<TMAdjustView>(R.id.adjustView)
        if (null == adjustView || adjustView.width <= 0 || adjustView.height <= 0) {
            Logger.info("TmEditAdjustFragment", "calcEditRect bgVideoWidth=${bgVideoWidth}, bgVideoHeight=${bgVideoHeight}")
            return
        }
        // Fits the video inside the view. For example, a 1080x1920 view with a 1920x1080 video
        // gives scale min(0.5625, 1.778) = 0.5625, so the rect is 1080x607.
        val scale = min(adjustView.width * 1.0f / bgVideoWidth, adjustView.height * 1.0f / bgVideoHeight)
        editRect.set(0, 0, (bgVideoWidth * scale).toInt(), (bgVideoHeight * scale).toInt())
        // Centres the rect. In the example above it moves to (0, 960-303) = (0, 657).
        editRect.offsetTo(adjustView.width / 2 - editRect.width() / 2, adjustView.height / 2 - editRect.height() / 2)
        adjustView.setEditRect(editRect)
        editRectReady = true
        handleWaitingList()
    }

    override fun onLayerEdited(layer: AdjustLayer) {
        listener?.let { l ->
            findEffect(layer)?.let { ew ->
                l.onEffectEdit(ew)
            }
        }
    }

    /**
     * The flag is set first so each replayed addEffect builds its layer instead of queuing again,
     * which would make this loop run forever. The lock can be taken again by the same thread, so
     * removeEffect calls from a listener do not deadlock here.
     */
    fun handleWaitingList() {
        editRectReady = true
        synchronized(pendingEffects) {
            while (!pendingEffects.isEmpty()) {
                val effectWrapper = pendingEffects.poll()
                addEffect(effectWrapper.effectWrapper,effectWrapper.type)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context is kept for the LayerFactory calls in addEffect.
        appContext = requireContext().applicationContext as Application
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tm_edit_adjust, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This fragment receives the selection, edit, transform, press and handle callbacks of the
        // view.
        requireView().findViewById<TMAdjustView>(R.id.adjustView).apply {
            setOnLayerChangedListener(this@TmEditAdjustFragment)
        }

        requireView().findViewById<TMAdjustView>(R.id.adjustView).apply {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                ) {
                    // The listener removes itself after the first layout, so later size changes
                    // need calcEditRect or setVideoSize to be called again.
                    v?.removeOnLayoutChangeListener(this)
                    this@TmEditAdjustFragment.calcEditRect()
                }
            })
        }
    }

    /**
     * Writes the layer's new geometry back into the effect's outer and inner transform info,
     * measured against editRect and the video size. The listener is told even when that info is
     * missing and nothing was written.
     */
    override fun onLayerTransformed(layer: AdjustLayer) {

        //要把变化之后的通知出去
        findEffect(layer)?.let { ew ->
            if(layer is StickerLayer2 && null != ew.outerTransformInfo && null != ew.innerTransformInfo) {
                val outerTransformInfo = ew.outerTransformInfo!!
                val innerTransformInfo = ew.innerTransformInfo!!
                LayerFactory.applyTransform(outerTransformInfo, innerTransformInfo, layer as TransformLayer, editRect, bgVideoWidth, bgVideoHeight)
            } else if(layer is TransformLayer && null!= ew.outerTransformInfo && null != ew.innerTransformInfo) {
                val outerTransformInfo = ew.outerTransformInfo!!
                val innerTransformInfo = ew.innerTransformInfo!!
                LayerFactory.applyTransform(outerTransformInfo, innerTransformInfo, layer, editRect, bgVideoWidth, bgVideoHeight)
            }

            listener?.onEffectTransform(ew)
        }
    }

    /**
     * A press on a layer is passed on as a remove request.
     */
    override fun onLayerPressed(layer: AdjustLayer) {
        listener?.let { l ->
            findEffect(layer)?.let {
                l.onEffectRemove(it)
            }
        }
    }

    /**
     * A tap on a layer's handle is passed on as onEffectReplaced.
     */
    override fun onLayerHandleClicked(layer: AdjustLayer) {
        listener?.let { l ->
            findEffect(layer)?.let {
                l.onEffectReplaced(it)
            }
        }
    }

    /**
     * Calling this before the view is laid out only stores the size; the first layout change then
     * finishes the setup.
     */
    fun setVideoSize(width:Int,height:Int) {
        bgVideoWidth = width
        bgVideoHeight = height
        calcEditRect()
    }

}
