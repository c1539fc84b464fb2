/*
 * A bottom panel fragment for beauty settings that shows the available filters in a horizontal
 * list above four seek bars. onViewCreated runs its setup steps in a fixed order, and the view
 * model is scoped to the activity so it is shared with other screens. The fragment listens on the
 * Sly message bus from onCreate to onDestroy and adds newly reported filters to the list. It is
 * shown by adding or re-showing it through fragment transactions and is hidden rather than
 * removed, so a later show reuses the same instance.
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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.filter.FilterModel
import com.bi.minivideo.main.camera.filter.event.FilterItemAddEvent
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterItemDecoration
import com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter.BeautyFilterRecyclerViewAdapter
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutFragmentBottomBeautyMainBinding
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs
import app.log.Logger
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

class BottomBeautyMainFragment : androidx.fragment.app.Fragment() {

    companion object {
        private const val TAG = "BottomBeautyMainFragment"
    }

    //绑定加载view的Binding
    var binding: LayoutFragmentBottomBeautyMainBinding? = null

    //ViewModel
    var viewModel: BottomBeautyMainViewModel? = null

    //adapter
    var adapter: BeautyFilterRecyclerViewAdapter? = null

    var layoutManager: LinearLayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The subscription lasts from onCreate to onDestroy, so events can arrive while the view
        // is gone; onFilterItemAdd guards against this with isAdded.
        Sly.subscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        createBinding(inflater, container, savedInstanceState)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        Sly.unSubscribe(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must come first, since initViews hands viewModel to the adapter and
        // bindViewModel binds it.
        initViewModel()
        initData()
        initViews()
        bindViewModel()
        setupListeners()
        setupCallbacks()
        observeData()
    }

    /**
     * 初始化ViewModel
     */
    fun initViewModel() {
        // With no activity, viewModel stays null and the adapter receives null.
        activity?.let {
            //创建共享实例
            viewModel = ViewModelProviders.of(it).get(BottomBeautyMainViewModel::class.java)
        }
    }

    /**
     * 初始化数据
     */
    fun initData(){

    }

    /**
     * 初始化View
     */
    fun initViews() {
        adapter = BeautyFilterRecyclerViewAdapter(viewModel)
        // The adapter starts from the filters FilterModel reports at this moment; later additions
        // arrive through onFilterItemAdd.
        val filterList = FilterModel.getInstance().availableFilters
        adapter?.setList(filterList)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding?.filterRecyclerView?.adapter = adapter
        binding?.filterRecyclerView?.layoutManager = layoutManager
        // Spacing is given in dp and converted to pixels: at density 2.0, 20dp becomes 40px.
        binding?.filterRecyclerView?.addItemDecoration(BeautyFilterItemDecoration(dpToPx(20f), dpToPx(10f), dpToPx(10f)))
        binding?.filterRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        binding?.closeView?.setOnClickListener {
            // Closing only hides the fragment, so it stays added and showFragment can show it
            // again.
            this.activity?.supportFragmentManager?.let { manager -> hideFragment(manager) }
        }
        applyLegacyMargins()
    }

    fun applyLegacyMargins() {
        // Applies only on API 22 and lower. The first bar gets a 12dp bottom margin, and the other
        // three keep their margins because a zero value is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setBottomMargin(binding?.firstSeekBar, dpToPx(12f))
            setBottomMargin(binding?.secondSeekBar, 0)
            setBottomMargin(binding?.thirdSeekBar, 0)
            setBottomMargin(binding?.fourthSeekBar, 0)
        }
    }

    fun setBottomMargin(seekBar: SeekBar?, bottomMargin: Int) {
        // Returns silently if the seek bar is null or its params carry no margins.
        val layoutParams = seekBar?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A zero or negative value leaves the margin as it was, but the height is still forced to
        // wrap_content.
        if (bottomMargin > 0) {
            layoutParams.bottomMargin = bottomMargin
        }
        // Assigning the params back is what makes the view pick up the changes and lay out again.
        seekBar?.layoutParams = layoutParams
    }

    fun dpToPx(dp: Float): Int {
        // toInt truncates toward zero: 10dp at density 1.33 gives 13.3, which becomes 13px.
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                RuntimeInfo.getAppContext().resources.displayMetrics
        ).toInt()
    }

    /**
     * 绑定ViewModel
     */
    fun bindViewModel(){
        binding?.setLifecycleOwner(this)
        // If no shared model exists, a fresh unshared one is bound so the layout still has a
        // model.
        binding?.setViewModel(viewModel ?: BottomBeautyMainViewModel())
    }

    /**
     * 设置回调相关
     */
    fun setupCallbacks(){

    }

    /**
     * 设置监听
     */
    fun setupListeners(){

    }

    /**
     * 观察数据
     */
    fun observeData(){

    }

    /**
     * 创建绑定
     */
    fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding = LayoutFragmentBottomBeautyMainBinding.inflate(inflater, container, false)
    }

    fun showFragment(fragmentManager: androidx.fragment.app.FragmentManager, @IdRes resId: Int): Boolean {
        // There are three cases: not added means add into the resId container, added but hidden
        // means show, and already visible returns false.
        if (!isAdded) {
            Logger.i(TAG, "add")
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
            // commitNow runs synchronously, so isAdded is true on return; allowing state loss lets
            // this run after state has been saved.
            transaction.add(resId, this@BottomBeautyMainFragment, TAG).commitNowAllowingStateLoss()

            return true
        } else if (isHidden) {
            Logger.i(TAG, "show")
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).show(this@BottomBeautyMainFragment).commitNowAllowingStateLoss()

            return true
        }

        return false
    }

    fun hideFragment(fragmentManager: androidx.fragment.app.FragmentManager): Boolean {
        if (isAdded && !isHidden) {
            Logger.i(TAG, "hide")
            val transaction = fragmentManager.beginTransaction()
            // Unlike show, the hide is committed asynchronously, and a false visibility event is
            // posted for other listeners.
            transaction.setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out).hide(this@BottomBeautyMainFragment).commitAllowingStateLoss()
            Sly.postMessage(RecordDialogsShow_EventArgs(false))
            return true
        }

        return false
    }


    /**
     * 滤镜列表元素添加
     */
    @MessageBinding
    fun onFilterItemAdd(filterItemAddEvent: FilterItemAddEvent) {
        Logger.i(TAG, "onFilterItemAdd")
        // An event can arrive while the fragment is detached, because the subscription outlives
        // the view.
        if (!isAdded) {
            return
        }

        val recyclerView = this.binding?.filterRecyclerView
        val scrollState = recyclerView?.scrollState
        // When the list is scrolling, or the binding is null so scrollState is null, the new item
        // is dropped rather than queued.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        Logger.i(TAG, "onFilterItemAdd success")
        // The size taken before the add is the new item's index: with 5 items, the insert is
        // reported at position 5.
        val size = this@BottomBeautyMainFragment.adapter?.getListSize()
        this@BottomBeautyMainFragment.adapter?.addItem(filterItemAddEvent.filterItem)

        if (size != null) {
            // Any failure from the notify call is logged and not rethrown.
            try {
                this@BottomBeautyMainFragment.adapter?.notifyItemInserted(size)
            } catch (t: Throwable) {
                Logger.e(TAG, "cause=" + t.cause + ", message=" + t.message)
            }

        }
    }
}
