/*
 * Runs an effect-category picker in a bottom panel that has two modes: a short horizontal strip of
 * categories, and an expanded bottom sheet that holds a child list fragment for one category.
 * Category results come from the activity-scoped ProEffectMainViewModel and go into the adapter.
 * Tapping a category swaps in a ProEffectListFragment and tells the listener the panel appeared.
 * Confirm, close and back all return to the strip and report that it disappeared.
 * onActivityCreated must set up the view, then the listeners, then start loading, because later
 * steps use views found through requireView.
 */
package com.ai.material.pro.ui.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectContext
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.ui.ProBaseFragment
import com.ai.material.pro.ui.ProVideoEditViewModel
import com.ai.material.pro.ui.panel.repo.FetchResult
import com.ai.material.proeditor.R
import com.dralavo.commonutil.util.DisplayUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yy.bi.videoeditor.interfaces.VeServices
import app.log.Logger
import tv.athena.util.RuntimeInfo

/**
 * 特效分类选择器
 */
class ProEffectMainFragment : ProBaseFragment(), View.OnClickListener {

    companion object{
        private const val TAG = "ProEffectCateFragment"
    }

    /**
     * Scoped to the activity, so category results and saved single-action items are shared with
     * other fragments of the same activity.
     */
    private val proEffectCateViewModel: ProEffectMainViewModel by activityViewModels()

    private val proVideoEditViewModel: ProVideoEditViewModel by activityViewModels()

    /**
     * Points to the list fragment of the last opened category. It is never reset to null after
     * removal, so doConfirmAction checks hasAdded to see whether it is still attached.
     */
    private var contentFragment: ProEffectListFragment? = null

    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    private var proEffectCateListener: ProEffectCateListener? = null

    private val adapter: ProEffectCategoryAdapter by lazy {
        ProEffectCategoryAdapter()
    }

    /**
     * Root view from onCreateView. Its layout params are resized each time the mode switches.
     */
    private var rooView: View? = null


    /**
     * confirmEdit fires only while a category list is attached. The panel still collapses and
     * catePanelDidDisAppear still fires when nothing was open, for example on back from the strip.
     */
    private fun doConfirmAction() {
        if (contentFragment?.hasAdded() == true) {
            proEffectCateListener?.confirmEdit()
        }
        showEffectCate()
        proEffectCateListener?.catePanelDidDisAppear()
    }

    private fun initData() {
        proEffectCateViewModel.loadEffectCategory()
    }

    private fun initListener() {
        // The third parameter is the position. A null item is ignored, so no fragment opens and no
        // callback fires.
        adapter.setOnItemClickListener { _, _, i ->
            adapter.getItem(i)?.let {
                showEffectFragment(it)
                proEffectCateListener?.catePanelDidAppear()
            }
        }

        // Every fetch result, cached or from the network, is routed through onLoadData.
        proEffectCateViewModel.effectCategoryRsp.observeBy {
            onLoadData(it)
        }

        // Only an emitted true saves anything; false or null does nothing.
        proVideoEditViewModel.openEditSession().observeBy {
            if (it == true) {
                saveSameTmpCateData()
            }
        }

        requireView().findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.confirmIv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.emptyView).setOnClickListener(this)
    }

    private fun initView() {
        this.requireView().findViewById<CoordinatorLayout>(R.id.bottomSheetCl).visibility =
            View.GONE
        this.requireView().findViewById<ConstraintLayout>(R.id.bottomBar).visibility =
            View.GONE
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).visibility =
            View.VISIBLE

        // The cast assumes bottomSheetLl sits directly in a CoordinatorLayout. If the behavior is
        // not a BottomSheetBehavior, the as? cast leaves the field null and showExpandedState
        // becomes a no-op.
        val behavior = (this.requireView().findViewById<LinearLayout>(R.id.bottomSheetLl).layoutParams as CoordinatorLayout.LayoutParams).behavior
        bottomSheetBehavior = behavior as? BottomSheetBehavior<LinearLayout>
        // Not hideable, so the sheet only moves between its 80dp peek and expanded, and never
        // hides fully.
        bottomSheetBehavior?.isHideable = false
        bottomSheetBehavior?.setPeekHeight(
            DisplayUtil.dipToPixels(80f),
            true
        )

        // RecyclerView横向布局
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).layoutManager = layoutManager
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).adapter = adapter



        showEffectCate()

    }

    /**
     * Cases are checked in this order: a null result shows the empty view; a cached result fills
     * the adapter only when it has data; a network failure shows the empty view or a toast; a
     * network success with no data shows the empty view.
     */
    private fun onLoadData(result: FetchResult<List<EffectCategory>>?) {
        if (result == null) {
            showEmptyView(RuntimeInfo.sAppContext.getString(R.string.network_error))
            return
        }

        // A cached result never shows an error. Empty cached data leaves the screen as it is until
        // the network result arrives.
        if (!result.isFromNet) {
            if (!result.data.isNullOrEmpty()) {
                adapter.setNewData(result.data)
            }
            return
        }

        // 网络错误
        if (result.code != 0) {
            // For example, if the cache already filled the list and the network returns code 500,
            // a toast shows and the cached list stays on screen.
            if (adapter.data.isEmpty()) {
                // 空白
                showEmptyView(getStringRes(R.string.network_error))
            } else {
                // 显示toast
                VeServices.getInstance().getToast().showText(
                    getStringRes(
                        R.string.video_editor_load_failed_with_code,
                        result.code
                    )
                )
            }
            Logger.e(
                TAG,
                "fetchEffectCategory() failed, %s(%d)", result.message,
                result.code
            )
        } else {
            // The code is 0 on this branch, so the message shows code 0.
            if (result.data.isNullOrEmpty()) {
                showEmptyView(
                    getStringRes(
                        R.string.video_editor_load_failed_with_code,
                        result.code
                    )
                )
            } else {
                adapter.setNewData(result.data)
                // showEffectCate also hides the empty view, which brings the strip back after a
                // retry from the empty view succeeds.
                showEffectCate()
            }
        }
    }


    /**
     * 按特效类型保存动作类型为1的特效
     */
    private fun saveSameTmpCateData() {
        // Returns without saving anything when there are no effect contexts.
        var ectxList = proVideoEditViewModel.getAllEffectContext() ?: return
        var closeSheetEffectList = mutableListOf<EffectContext>()
        for (k in ectxList) {
            if (k.wrapper != null) {
                if (k.config?.item?.actionType == 1) {
                    closeSheetEffectList.add(k);
                }
            }
        }

        // Keyed by effType, so the later context wins when two share a type. If contexts A then B
        // both have type x, only B's wrapper is saved.
        var categoryTmpMap = mutableMapOf<String, EffectWrapper>()
        for (k in closeSheetEffectList) {
            categoryTmpMap[k.config.item.effType] = k.wrapper
        }

        for ((k, v) in categoryTmpMap) {
            proEffectCateViewModel.saveSingleActionEffectItem(k, v)
        }
    }

    /**
     * 展示特效类型列表
     */
    private fun showEffectCate() {
        // Strip mode: the root is 70dp tall, the sheet collapses, and the child fragment is
        // removed.
        this.requireView().findViewById<View>(R.id.bottomBgView).visibility = View.GONE
        this.requireView().findViewById<CoordinatorLayout>(R.id.bottomSheetCl).visibility =
            View.GONE
        this.requireView().findViewById<ConstraintLayout>(R.id.bottomBar).visibility =
            View.GONE
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).visibility =
            View.VISIBLE
        this.requireView().findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
        // 设置整个layout的宽高
        rooView?.layoutParams?.apply {
            width = DisplayUtil.getScreenWidth()
            height = DisplayUtil.dipToPixels(70f)
            rooView?.layoutParams = this
        }

        showExpandedState(BottomSheetBehavior.STATE_COLLAPSED)
        contentFragment?.let {
            // commitAllowingStateLoss lets this run even after state is saved, but the change is
            // then lost if the state is restored.
            this.childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    /**
     * 展示特效列表
     */
    private fun showEffectFragment(cateItem: EffectCategory) {
        // Sheet mode: the root is 210dp tall, with a 148dp background behind the expanded sheet.
        val bgView = this@ProEffectMainFragment.requireView().findViewById<View>(R.id.bottomBgView)
            .apply {
                visibility = View.VISIBLE
            }
        this.requireView().findViewById<CoordinatorLayout>(R.id.bottomSheetCl).visibility =
            View.VISIBLE
        this.requireView().findViewById<ConstraintLayout>(R.id.bottomBar).visibility =
            View.VISIBLE
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).visibility =
            View.GONE
        this.requireView().findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
        this@ProEffectMainFragment.requireView().findViewById<TextView>(R.id.cateNameTv).text =
            cateItem.name
        // 设置整个layout的宽高
        rooView?.layoutParams?.apply {
            width = DisplayUtil.getScreenWidth()
            height = DisplayUtil.dipToPixels(210f)
            rooView?.layoutParams = this
        }
        bgView.layoutParams?.apply {
            height = DisplayUtil.dipToPixels(148f)
            bgView.layoutParams = this
        }
        showExpandedState(BottomSheetBehavior.STATE_EXPANDED)
        // A new fragment is made on every tap and replaces whatever is in contentFl.
        contentFragment = ProEffectListFragment.newInstance(cateItem)
        this.childFragmentManager.beginTransaction().apply {
            replace(R.id.contentFl, contentFragment!!)
            commitAllowingStateLoss()
        }
    }

    /**
     * Hides both the strip and the sheet, so only the message shows; tapping it reloads through
     * onClick.
     */
    private fun showEmptyView(message: String?) {
        this@ProEffectMainFragment.requireView().findViewById<ConstraintLayout>(R.id.bottomBar)
            .visibility = View.GONE
        this@ProEffectMainFragment.requireView().findViewById<View>(R.id.bottomBgView).visibility =
            View.GONE
        this.requireView().findViewById<CoordinatorLayout>(R.id.bottomSheetCl).visibility =
            View.GONE
        this.requireView().findViewById<RecyclerView>(R.id.effectCateRv).visibility =
            View.GONE
        this.requireView().findViewById<TextView>(R.id.emptyView).text = message
        this.requireView().findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
        contentFragment?.let {
            this.childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    /**
     * Sets the state only when it differs from the current one. Does nothing when no bottom sheet
     * behavior was found.
     */
    private fun showExpandedState(state: Int) {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state != state) {
            bottomSheetBehavior?.state = state
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    fun onBackPressed() {
        doConfirmAction()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by comparing it with each view looked up from the root.
        if (v == this.requireView().findViewById<ImageView>(R.id.confirmIv)) {
            doConfirmAction()
        } else if (v == this.requireView().findViewById<TextView>(R.id.emptyView)) {
            proEffectCateViewModel.loadEffectCategory()
        } else if (v == this.requireView().findViewById<ImageView>(R.id.closeIv)) {
            // Close discards the child's effects first, returns to the strip only in the callback,
            // and never calls confirmEdit. With no child fragment it does nothing.
            contentFragment?.clearEffects {
                showEffectCate()
                proEffectCateListener?.catePanelDidDisAppear()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false; the fragment system attaches it to the container.
        rooView = VeServices.getInstance().getFragmentInflater(this).inflate(R.layout.material_pro_fragment_effect_cate, container, false)
        return rooView
    }

    /**
     * Until this is called, the panel's callbacks are skipped through the null-safe calls.
     */
    fun setListener(listener: ProEffectCateListener) {
        proEffectCateListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lets the host react to confirm and to the category list opening or closing.
     */
    interface ProEffectCateListener {
        fun confirmEdit()

        fun catePanelDidAppear()

        fun catePanelDidDisAppear()
    }
}
