/*
 * Overlays one editable layer per effect on the video preview and translates layer events back
 * into EffectWrapper calls to a parent fragment that implements Callback. effectMap links each
 * wrapper to its BaseLayer, and adjustView listener events are mapped back through a reverse
 * lookup. Layers can only be built once editRect is known, which needs both the video size from
 * setVideoSize and a laid-out adjustView. Until then, addEffect queues requests in waitingList,
 * and calcEditRect replays them in arrival order. editRect is the largest rectangle with the
 * video's aspect ratio centered in adjustView.
 */
package com.ai.material.pro.ui.adjust

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.ui.ProBaseFragment
import com.ai.material.pro.ui.adjust.widget.BaseLayer
import com.ai.material.pro.ui.adjust.widget.DoubleLayer
import com.ai.material.pro.ui.adjust.widget.Layers
import com.ai.material.pro.ui.adjust.widget.OnLayerChangedListener
import com.ai.material.pro.ui.adjust.widget.StickerLayer
import com.ai.material.proeditor.R
import com.yy.bi.videoeditor.interfaces.VeServices
import kotlinx.android.synthetic.main.material_pro_fragment_adjust.*
import app.log.Logger
import java.util.LinkedList
import kotlin.math.min

class ProAdjustFragment : ProBaseFragment(), OnLayerChangedListener {
    companion object {
        /**
         * These type codes are passed to addEffect. Any value other than TYPE_TEXT or TYPE_DOUBLE,
         * including TYPE_STICKER, produces a sticker layer.
         */
        const val TYPE_DOUBLE = 0
        const val TYPE_STICKER = 1
        const val TYPE_TEXT = 2

        @JvmStatic
        fun newInstance() = ProAdjustFragment()

        private const val TAG = "ProAdjustFragment"
    }

    interface Callback {
        fun onEffectChanged(effectWrapper: EffectWrapper)

        fun onEffectDeleted(effectWrapper: EffectWrapper)

        fun onEffectEdit(effectWrapper: EffectWrapper)

        fun onEffectReplaced(effectWrapper: EffectWrapper)

        fun onEffectClone(effectWrapper: EffectWrapper)

        fun onEffectSelected(effectWrapper: EffectWrapper?)
    }

    private val effectList: MutableList<EffectWrapper> = arrayListOf()

    /**
     * Keys are matched by EffectWrapper's equals and hashCode. Each wrapper maps to the single
     * layer built for it.
     */
    private val effectMap: HashMap<EffectWrapper, BaseLayer> = hashMapOf()

    private var bgVideoWidth = 0
    private var bgVideoHeight = 0

    /**
     * Holds pixel coordinates inside adjustView and stays empty until calcEditRect succeeds. Every
     * layer factory and transform conversion receives it.
     */
    private val editRect = Rect(0, 0, 0, 0)

    private var callback: Callback? = null

    /**
     * Only ever set to true, after the first successful calcEditRect. From then on, addEffect
     * builds layers immediately instead of queueing them.
     */
    private var readyToAddEffect: Boolean = false

    private val waitingList: LinkedList<WaitingInfo> = LinkedList()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching fails with a cast exception unless the parent fragment implements Callback.
        callback = parentFragment as Callback
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 获取选中的特效
     */
    fun getSelectedEffect(): EffectWrapper? {
        val effectView = adjustView.getSelectedLayer() ?: return null
        return getEffectWrapper(effectView) ?: return null
    }

    fun setSelectedEffect(effect: EffectWrapper?) {
        val layer = effectMap[effect]
        adjustView.setSelectedLayer(layer)
    }

    /**
     * Scans every entry linearly, so the cost grows with the number of effects. It returns null
     * for a layer this fragment did not create.
     */
    private fun getEffectWrapper(layer: BaseLayer): EffectWrapper? {
        return effectMap.entries.firstOrNull {
            return@firstOrNull it.value == layer
        }?.key ?: null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return VeServices.getInstance().getFragmentInflater(this).inflate(
                R.layout.material_pro_fragment_adjust,
                container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustView.setOnLayerChangedListener(this)
        adjustView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // The listener removes itself after the first layout. Later size changes of
                // adjustView do not recompute editRect unless setVideoSize is called again.
                view.removeOnLayoutChangeListener(this)
                calcEditRect()
            }

        })
    }

    fun setIsMoveSelectedLayerToTop(value: Boolean) {
        adjustView?.let {
            it.setIsMoveSelectedLayerToTop(value)
        }
    }

    private fun calcEditRect() {
        // Both the video size and the view size must be known, so whichever of setVideoSize or the
        // first layout arrives second does the work.
        if (bgVideoWidth <= 0 || bgVideoHeight <= 0 ||
                adjustView == null || adjustView.width <= 0 || adjustView.height <= 0) {
            Logger.i(
                    TAG,
                    "calcEditRect bgVideoWidth=$bgVideoWidth, bgVideoHeight=$bgVideoHeight"
            )
            return
        }
        // Uses the smaller scale so the video fits inside the view. For example, a 1080x1500 view
        // and a 1080x1920 video give scales 1.0 and 0.78125. The rect becomes 843x1500 and is then
        // offset to x=540-421=119, y=0.
        val multiple = min(
                adjustView.width * 1f / bgVideoWidth, adjustView.height * 1f / bgVideoHeight
        )

        editRect.set(
                0, 0,
                (bgVideoWidth * multiple).toInt(),
                (bgVideoHeight * multiple).toInt()
        )

        editRect.offsetTo(
                adjustView.width / 2 - editRect.width() / 2,
                adjustView.height / 2 - editRect.height() / 2
        )

        adjustView.setEditRect(editRect)
        readyToAddEffect = true
        handleWaitingList()
    }

    private fun handleWaitingList() {
        readyToAddEffect = true
        // readyToAddEffect is already true, so each replayed addEffect builds a layer rather than
        // re-queueing. The nested lock on the same object is reentrant.
        synchronized(waitingList) {
            while (waitingList.isNotEmpty()) {
                val info = waitingList.poll()
                addEffect(info.effectWrapper, info.type)
            }
        }
    }

    fun removeEffect(effectWrapper: EffectWrapper) {
        effectList.remove(effectWrapper)
        synchronized(waitingList) {
            // Also drops a pending request, so an effect removed before editRect is ready never
            // gets a layer.
            waitingList.removeAll { it.effectWrapper == effectWrapper }
        }
        val effectView = effectMap.remove(effectWrapper) ?: return
        adjustView.removeLayer(effectView)
    }

    fun addEffect(effectWrapper: EffectWrapper, type: Int) {
        if (!readyToAddEffect) {
            synchronized(waitingList) {
                waitingList.offer(WaitingInfo(effectWrapper, type))
            }
            return
        }
        // effectList is only appended to and removed from within this fragment.
        effectList.add(effectWrapper)

        val layer: BaseLayer
        when (type) {
            TYPE_TEXT -> {
                layer = Layers.createTextLayer(
                        appContext, effectWrapper, editRect, bgVideoWidth, bgVideoHeight
                )
            }
            TYPE_DOUBLE -> {
                layer = Layers.createDoubleLayer(
                        appContext, effectWrapper, editRect, bgVideoWidth, bgVideoHeight
                )
            }
            else -> {
                layer = Layers.createStickerLayer(
                        appContext, effectWrapper, editRect, bgVideoWidth, bgVideoHeight
                )
            }
        }

        effectMap[effectWrapper] = layer
        adjustView.addLayer(layer)
        // A newly added effect becomes the selected layer.
        adjustView.setSelectedLayer(layer)
    }

    fun setVideoSize(bgVideoWidth: Int, bgVideoHeight: Int) {
        this.bgVideoWidth = bgVideoWidth
        this.bgVideoHeight = bgVideoHeight
        calcEditRect()
    }

    override fun onLayerSelected(layer: BaseLayer?) {
        // A null layer means the selection was cleared, and the parent is told with null.
        if (layer == null) {
            callback?.onEffectSelected(null)
            return
        }
        // Layers not found in effectMap are ignored silently, here and in every handler below.
        val effectWrapper = getEffectWrapper(layer) ?: return
        callback?.onEffectSelected(effectWrapper)
    }

    override fun onLayerChanged(layer: BaseLayer) {
        val effectWrapper = getEffectWrapper(layer) ?: return

        if (layer is StickerLayer && effectWrapper.outerTransformInfo != null) {
            // A StickerLayer is converted whenever outerTransformInfo is set; without an
            // innerTransformInfo the inner values go to a throwaway TransformInfo.
            Layers.covertTransform(
                    effectWrapper.outerTransformInfo!!, effectWrapper.innerTransformInfo ?: EffectWrapper.TransformInfo(),
                    layer, editRect, bgVideoWidth, bgVideoHeight
            )
        } else if (layer is DoubleLayer && effectWrapper.outerTransformInfo != null &&
                effectWrapper.innerTransformInfo != null) {
            // A DoubleLayer is converted only when both transform infos exist. Conversion runs
            // before the parent is notified, and uses editRect and the video size.
            Layers.covertTransform(
                    effectWrapper.outerTransformInfo!!, effectWrapper.innerTransformInfo!!,
                    layer, editRect, bgVideoWidth, bgVideoHeight
            )
        }
        // The parent is notified for every mapped layer, whether or not a transform conversion
        // ran.
        callback?.onEffectChanged(effectWrapper)
    }

    override fun onLayerEdit(layer: BaseLayer) {
        val effectWrapper = getEffectWrapper(layer) ?: return
        callback?.onEffectEdit(effectWrapper)
    }

    override fun onLayerDeleted(layer: BaseLayer) {
        val effectWrapper = getEffectWrapper(layer) ?: return
        callback?.onEffectDeleted(effectWrapper)
    }

    override fun onLayerReplaced(layer: BaseLayer) {
        val effectWrapper = getEffectWrapper(layer) ?: return
        callback?.onEffectReplaced(effectWrapper)
    }

    override fun onLayerClone(layer: BaseLayer) {
        val effectWrapper = getEffectWrapper(layer) ?: return
        callback?.onEffectClone(effectWrapper)
    }

    /**
     * Records a queued addEffect request so it can be replayed with its original type code.
     */
    class WaitingInfo(val effectWrapper: EffectWrapper, val type: Int)
}
