/*
 * Shows a horizontal list of filters, built from FilterModel's available filters and a view model
 * scoped to the host activity. onViewCreated runs the setup steps in a fixed order, so the view
 * model exists before the adapter and the binding receive it. The fragment stays subscribed to Sly
 * from onCreate to onDestroy, and FilterItemAddEvent messages reach onFilterItemAdd through the
 * generated binder. showOrAddFragment and hideFragment toggle visibility with a slide animation
 * and report whether a transaction ran.
 */
package com.bi.minivideo.main.camera.record.beauty

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.EditActivity
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.filter.event.FilterItemAddEvent
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutFragmentBottomFilterBinding
import app.log.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

class BottomFilterFragment : Fragment() {

    var binding: LayoutFragmentBottomFilterBinding? = null

    /**
     * Obtained from the activity, so other fragments of the same activity get the same instance;
     * stays null if the fragment has no activity.
     */
    var viewModel: BottomBeautyMainViewModel? = null

    var adapter: BeautyFilterRecyclerViewAdapter? = null

    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unSubscribe in onDestroy rather than onDestroyView, so events can arrive
        // while no view exists.
        Sly.subscribe(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflateBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews and bindViewModel both read viewModel, so initViewModel must run first.
        initViewModel()
        initData()
        initViews()
        bindViewModel()
        initListeners()
        initObservers()
        initExtras()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

    fun initViewModel() {
        activity?.also {
            viewModel = ViewModelProviders.of(it).get(BottomBeautyMainViewModel::class.java)
        }
    }

    fun initData() {}

    fun applyLegacyBottomMargin() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyBottomMargin(binding?.seekBar, dpToPx(12f))
        }
    }

    /**
     * Forces wrap-content height and sets the bottom margin only when bottomPx is positive, so 0
     * keeps the existing margin; params that are not margin params are left untouched.
     */
    fun applyBottomMargin(view: SeekBar?, bottomPx: Int) {
        if (view == null) {
            return
        }

        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            if (bottomPx > 0) {
                params.bottomMargin = bottomPx
            }
            view.layoutParams = params
        }
    }

    fun initViews() {
        adapter = BeautyFilterRecyclerViewAdapter(viewModel)
        // The adapter starts with the filters available right now; later additions arrive only
        // through onFilterItemAdd.
        val list = FilterModel.getInstance().availableFilters
        adapter?.setList(list)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.recyclerView?.adapter = adapter
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.addItemDecoration(
            BeautyFilterItemDecoration(
                dpToPx(20f),
                dpToPx(10f), dpToPx(10f)
            )
        )
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        binding?.thirdView?.setOnClickListener {
            if (activity != null && activity?.supportFragmentManager != null) {
                // The host's bottom fragment is shown only if this fragment really was hidden and
                // the host is an EditActivity.
                if (hideFragment(activity!!.supportFragmentManager) && activity is EditActivity) {
                    (activity as EditActivity).showBottomFragment()
                }
            }
        }

        applyLegacyBottomMargin()
    }

    fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        binding = LayoutFragmentBottomFilterBinding.inflate(inflater, container, false)
    }

    fun initExtras() {}

    fun dpToPx(dpValue: Float): Int {
        // Uses the application context's display metrics, so it works before attach; at density
        // 2.0, 12 dp gives 24 px, and toInt truncates fractions.
        val displayMetrics = RuntimeInfo.getAppContext()
            .resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics)
            .toInt()
    }

    fun bindViewModel() {
        binding?.lifecycleOwner = this
        // With no activity, viewModel is null and a fresh, unshared instance is bound, while the
        // adapter still received null.
        binding?.setViewModel(viewModel ?: BottomBeautyMainViewModel())
    }

    fun initListeners() {}

    fun initObservers() {}

    fun showOrAddFragment(fragmentManager: FragmentManager, @IdRes containerViewId: Int): Boolean {
        // Not yet added: add under TAG; added but hidden: show; already visible: no transaction,
        // false.
        if (!isAdded) {
            Logger.i(TAG, "add")
            // commitNowAllowingStateLoss runs synchronously and does not throw after state is
            // saved, so isAdded and isHidden are updated when it returns.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.record_game_bottom_in,
                    R.anim.record_game_bottom_out
                )
                .add(containerViewId, this, TAG)
                .commitNowAllowingStateLoss()
            return true
        } else if (isHidden) {
            Logger.i(TAG, "show")
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.record_game_bottom_in,
                    R.anim.record_game_bottom_out
                )
                .show(this)
                .commitNowAllowingStateLoss()
            return true
        }
        return false
    }

    fun hideFragment(fragmentManager: FragmentManager): Boolean {
        // Returns false unless the fragment is added and visible, so a repeated hide is a no-op
        // the caller can detect.
        if (!(isAdded && !isHidden)) {
            return false
        }
        Logger.i(TAG, "hide")
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.record_game_bottom_in,
                R.anim.record_game_bottom_out
            )
            .hide(this)
            .commitNowAllowingStateLoss()
        return true
    }

    @MessageBinding
    fun onFilterItemAdd(event: FilterItemAddEvent) {
        Logger.i(TAG, "onFilterItemAdd")
        // Events are applied only when the list is idle; an event arriving mid-scroll is dropped,
        // not queued.
        if (isAdded && binding?.recyclerView?.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            Logger.i(TAG, "onFilterItemAdd success")
            // The size read before addItem is the position reported as inserted: with 5 items,
            // position 5 is notified.
            val addDataPosition = adapter?.getListSize()
            adapter?.addItem(event.filterItem)
            // A failure while notifying is logged instead of propagating into the event dispatch.
            try {
                addDataPosition?.let {
                    adapter?.notifyItemInserted(it)
                }
            } catch (e: Throwable) {
                Logger.error(TAG, "cause=${e.cause}, message=${e.message}")
            }
        }
    }

    companion object {

        private const val TAG = "BottomFilterFragment"
    }
}
