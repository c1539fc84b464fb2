/*
 * Hosts the main editing panel: a horizontal list of added custom effects with a user-input
 * header, plus child fragments for effect categories and user input. Events from the category
 * fragment are relayed to the listener given to setConfirmEditListener. User-input changes and
 * list clicks or deletes go to the parent fragment, which must implement both OnUIChangedListener
 * and OnCustomEffectCallback. The parent drives list contents and selection through
 * addCustomEffect, removeCustomEffect and setCurrSelectedCustomEffect. The adapter's
 * currSelectedItem is the shared state that decides which row shows its stroke and delete button.
 */
package com.ai.material.pro.ui.panel

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.material.pro.bean.EffectContext
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.ui.ProBaseFragment
import com.ai.material.pro.ui.ProVideoEditViewModel
import com.ai.material.proeditor.R
import com.ai.material.videoeditor3.ui.callback.OnUIChangedListener
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.widget.PressFeedbackListener

class ProMainPanelFragment : ProBaseFragment() {

    /**
     * Both producers point at the host activity, so this view model lives in the activity's store
     * rather than this fragment's and outlives this fragment.
     */
    private val proVideoEditViewModelDelegate: Lazy<ProVideoEditViewModel> =
        createViewModelLazy(
            ProVideoEditViewModel::class,
            ProMainPanelFragmentViewModelStoreProducer(this),
            ProMainPanelFragmentViewModelFactoryProducer(this)
        )


    interface ProEffectPanelListener {
        fun catePanelDidAppear()
        fun catePanelDidDisAppear()

        fun confirmEdit()
    }

    private lateinit var effectCateFragment: ProEffectMainFragment

    private var mProEffectPanelListener: ProEffectPanelListener? = null

    /**
     * effectCateFragment is lateinit, so this throws if called before onActivityCreated has
     * assigned it.
     */
    fun onBackPressed() {
        effectCateFragment.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = VeServices.getInstance()
            .getFragmentInflater(this)
            .inflate(R.layout.material_pro_main_panel_fragment, container, false)
        // The header is inflated without a parent, so it takes no layout params from container.
        VeServices.getInstance()
            .getFragmentInflater(this)
            .inflate(R.layout.material_pro_user_input_header, null)
            .also {
                // The header occupies adapter positions ahead of the data, which is why data
                // indices are shifted by headerLayoutCount when rows are refreshed.
                adapter.addHeaderView(it, -1, LinearLayout.HORIZONTAL)
                adapter.headerLayout.gravity = Gravity.CENTER_VERTICAL
            }
        recyclerView = rootView.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView.adapter = adapter
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the layout holds no ProEffectMainFragment under this id.
        effectCateFragment = childFragmentManager.findFragmentById(R.id.effect_fragment) as ProEffectMainFragment
        effectCateFragment.setListener(object : ProEffectMainFragment.ProEffectCateListener {
            override fun catePanelDidAppear() {
                mProEffectPanelListener?.catePanelDidAppear()
            }

            override fun catePanelDidDisAppear() {
                mProEffectPanelListener?.catePanelDidDisAppear()
            }

            override fun confirmEdit() {
                mProEffectPanelListener?.confirmEdit()
            }
        })
        initRecyclerView()
        // Setup waits until the fragment is resumed. The isInitialized guard skips a second setup
        // when onActivityCreated runs again on the same instance, for example after its view is
        // recreated.
        lifecycleScope.launchWhenResumed {
            if (!::userInputFragment.isInitialized) {
                initUserInputFragment()
            }
        }
    }

    fun setConfirmEditListener(l: ProEffectPanelListener) {
        mProEffectPanelListener = l
    }

    fun getPlayButton(): View? {
        return view?.findViewById<ImageView>(R.id.playBtn)
    }

    /**
     * A new Bundle is built on every call, so the result is never null despite the type. It throws
     * if called before the user input fragment has been set up.
     */
    fun getUserInputData(): Bundle? {
        return Bundle().also {
            userInputFragment.saveComponentState(it)
        }
    }

    private val adapter = InputEffectAdapter()
    private lateinit var recyclerView: RecyclerView
    private lateinit var userInputFragment: ProUserInputFragment
    private val proUserInputFragmentTAG = "user_input_fragment"
    private fun getProVideoEditViewModel() = proVideoEditViewModelDelegate.value
    private var onUIChangedListener: OnUIChangedListener? = null
    private var onCustomEffectCallback: OnCustomEffectCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These unchecked casts throw if there is no parent fragment or if it does not implement
        // both interfaces.
        onUIChangedListener = parentFragment as OnUIChangedListener
        onCustomEffectCallback = parentFragment as OnCustomEffectCallback
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing these makes list and user-input events after detach do nothing instead of
        // reaching the old parent.
        onUIChangedListener = null
        onCustomEffectCallback = null
    }

    interface OnAdapterItemDeleteListener {
        fun onDelete(effectContext: EffectContext)
    }

    class InputEffectAdapter :
        BaseQuickAdapter<EffectContext, BaseViewHolder>(R.layout.material_pro_item_custom_effect) {

        var onAdapterItemDeleteListener: OnAdapterItemDeleteListener? = null

        /**
         * Only the currently selected item shows its stroke and delete button, so a selection
         * change has to rebind both the old row and the new one.
         */
        public override fun convert(helper: BaseViewHolder, item: EffectContext) {
            val imageView = helper.getView<ImageView>(R.id.image_view)
            Glide.with(imageView)
                .load(item.config.item.effImg)
                .into(imageView)
            // One PressFeedbackListener instance is shared by every row.
            helper.itemView.setOnTouchListener(clickZoomTouchListener)
            helper.getView<View>(R.id.deleteIv).setOnClickListener {
                onAdapterItemDeleteListener?.onDelete(item)
            }
            if (currSelectedItem == item) {
                helper.setVisible(R.id.strokeView, true)
                helper.setVisible(R.id.deleteIv, true)
            } else {
                helper.setVisible(R.id.strokeView, false)
                helper.setVisible(R.id.deleteIv, false)
            }
        }

        var currSelectedItem: EffectContext? = null
        private val clickZoomTouchListener: PressFeedbackListener = PressFeedbackListener(0.9f)

        /**
         * Maps a data item to its adapter position by adding the header count: with one header,
         * the item at data index 2 is refreshed at position 3. A null context is ignored.
         */
        fun notifyItemChanged(context: EffectContext?) {
            if (null != context) {
                val position = data.indexOfFirst {
                    context == it
                }
                notifyItemChanged(position + headerLayoutCount)
            }
        }
    }

    private fun initRecyclerView() {
        // Positions outside the data list are ignored.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            if (i >= 0 && i < adapter.data.size) {
                onCustomEffectCallback?.onCustomEffectClick(adapter.data[i])
            }
        }
        adapter.onAdapterItemDeleteListener = object : OnAdapterItemDeleteListener {
            override fun onDelete(effectContext: EffectContext) {
                onCustomEffectCallback?.onCustomEffectDelete(effectContext)
            }

        }
    }

    /**
     * Reads the input list, resource path, video input bean and material info from the shared view
     * model, wires callbacks, calls init(), and only then restores the saved userInputData. The !!
     * throws if no ProUserInputFragment with the tag is in childFragmentManager.
     */
    private fun initUserInputFragment() {
        val proVideoOptions = getProVideoEditViewModel().proVideoOptions
        userInputFragment =
            (childFragmentManager.findFragmentByTag(proUserInputFragmentTAG) as? ProUserInputFragment)!!
        userInputFragment.apply {
            setInputList(proVideoOptions.inputBeanList)
            setInputResourcePath(proVideoOptions.inputResourcePath)
            setVideoInputBean(proVideoOptions.videoInputBean)
            setMaterialInfo(proVideoOptions.materialId, proVideoOptions.materialName)
            // Each callback reads this fragment's current listener field at call time, so events
            // arriving after onDetach are dropped.
            setOnUIChangedListener(object : OnUIChangedListener {
                override fun onCancel() {
                    this@ProMainPanelFragment.onUIChangedListener?.onCancel()
                }

                override fun onChanged(modificationCollector: ModificationCollector) {
                    this@ProMainPanelFragment.onUIChangedListener?.onChanged(modificationCollector)
                }

                override fun preChanged() {
                    this@ProMainPanelFragment.onUIChangedListener?.preChanged()
                }

            })
            init()
            restoreComponentState(getProVideoEditViewModel().userInputData)
        }
    }

    fun addCustomEffect(effectContext: EffectContext) {
        // A newly added effect becomes the selected one. Any previously selected row is
        // rebound here.
        val previousSelectedItem = adapter.currSelectedItem
        adapter.currSelectedItem = effectContext
        // currSelectedItem is set before addData, so the appended row is already bound as
        // selected.
        adapter.addData(effectContext)
        adapter.notifyItemChanged(previousSelectedItem)
    }


    /**
     * Passing null clears the selection. When the item is already selected nothing is rebound;
     * otherwise the old and the new rows are both refreshed, and a null side is skipped by the
     * adapter.
     */
    fun setCurrSelectedCustomEffect(context: EffectContext?) {
        if (context == adapter.currSelectedItem) {
            return
        }
        adapter.currSelectedItem.also {
            adapter.currSelectedItem = context
            adapter.notifyItemChanged(it)
            adapter.notifyItemChanged(context)
        }
    }

    /**
     * Matches list items by skyEffectTrackId rather than by equality. For example, if A (track 5)
     * is selected and the wrapper has track 7 matching B, rows A and B are rebound. If no item
     * matches, or the wrapper is null, the selection becomes null and only A is rebound.
     */
    fun setCurrSelectedCustomEffect(wrapper: EffectWrapper?) {
        val currSelectedItem = adapter.currSelectedItem
        adapter.currSelectedItem =
            wrapper?.run {
                adapter.data.firstOrNull {
                    it.wrapper.skyEffectTrackId == wrapper.skyEffectTrackId
                }
            }
        if (currSelectedItem == adapter.currSelectedItem) {
            return
        }
        adapter.notifyItemChanged(currSelectedItem)
        adapter.notifyItemChanged(adapter.currSelectedItem)
    }

    /**
     * The selection is cleared first so the removed item does not remain selected. Only the first
     * equal entry is removed, and an absent item leaves the list unchanged.
     */
    fun removeCustomEffect(effectContext: EffectContext) {
        if (adapter.currSelectedItem == effectContext) {
            adapter.currSelectedItem = null
        }
        val indexOfFirst = adapter.data.indexOfFirst {
            it == effectContext
        }
        if (indexOfFirst >= 0) {
            adapter.remove(indexOfFirst)
        }
    }

    /**
     * Same as the overload above, but both the selection check and the lookup compare
     * skyEffectTrackId.
     */
    fun removeCustomEffect(wrapper: EffectWrapper) {
        if (adapter.currSelectedItem?.wrapper?.skyEffectTrackId == wrapper.skyEffectTrackId) {
            adapter.currSelectedItem = null
        }
        val indexOfFirst = adapter.data.indexOfFirst {
            it.wrapper.skyEffectTrackId == wrapper.skyEffectTrackId
        }
        if (indexOfFirst >= 0) {
            adapter.remove(indexOfFirst)
        }
    }

    /**
     * The button is looked up on each call, and nothing happens when the view is not created.
     */
    fun setPlayButtonState(isPlaying: Boolean) {
        if (isPlaying) {
            view?.findViewById<ImageView>(R.id.playBtn)
                ?.setImageResource(R.drawable.material_pro_ic_stop)
        } else {
            view?.findViewById<ImageView>(R.id.playBtn)
                ?.setImageResource(R.drawable.material_pro_ic_play)
        }
    }

    interface OnCustomEffectCallback {
        fun onCustomEffectClick(effectContext: EffectContext)
        fun onCustomEffectDelete(effectContext: EffectContext)
    }
}
