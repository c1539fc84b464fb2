/*
 * Shows the items selected in an activity-scoped MultiClipViewModel as a horizontal strip inside a
 * bottom panel and keeps the strip in step with them. onViewCreated runs initData, which builds
 * the adapter and seeds it with the current selection, before initListener, which observes
 * selectedItems and patches the adapter by comparing list sizes. A non-empty selection animates
 * the panel height up to 150 dp, and an empty one animates it back to 60 dp. Deletes go out as an
 * IVideoItemRemoveEvent, and previews open ImagePreviewActivity.
 */
package com.bi.minivideo.main.camera.localvideo

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.event.IVideoItemRemoveEvent
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.TimeThrottle
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import tv.athena.core.sly.Sly
import com.yy.mobile.util.FileUtil
import tv.athena.util.toast.ToastUtil

class VideoSelectFragment : BaseLinkFragment(), Animator.AnimatorListener {

    lateinit var rootView: View

    var viewModel: MultiClipViewModel? = null

    var adapter: VideoSelectAdapter? = null

    /**
     * Guards expand() and collapse() so each runs only on a real change of state; currentAnimator
     * keeps the latest height animation so it can be cancelled.
     */
    private var isExpanded = false
    private var currentAnimator: Animator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with the full_screen_translucent_fragment_dialog theme applied
        // over the activity, and with no parent view.
        val context = ContextThemeWrapper(activity, R.style.full_screen_translucent_fragment_dialog)
        val localInflater = inflater.cloneInContext(context)
        rootView = localInflater.inflate(R.layout.fragment_video_local_choose, null)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListener()
    }

    /**
     * Cancels any running height animation so its update listener stops resizing rootView once the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentAnimator?.apply {
            cancel()
            removeListener(this@VideoSelectFragment)
            removeAllListeners()
        }
    }

    fun initData() {

        viewModel = ViewModelProviders.of(requireActivity()).get(MultiClipViewModel::class.java)

        view?.findViewById<TextView>(R.id.choose_tips)?.apply {
            var tipsStr = getString(R.string.local_video_tab_tips)
            text = tipsStr
        }

        // If the layout has no local_selected_recyclerview, adapter stays null and every later
        // adapter call does nothing.
        view?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)?.let { recyclerView ->
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = CenterLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = VideoSelectAdapter(mutableListOf())
            adapter?.itemListener = object : VideoSelectAdapter.ItemActionListener {
                override fun onPreviewClick(position: Int, item: LocalInfo) {
                    if (!FileUtil.isFileExist(item.path)) {
                        ToastUtil.showResMessage(R.string.str_error_for_file_no_exist)
                        return
                    }

                    ImagePreviewActivity.start(recyclerView.context, item.path!!)
                }

                // The row is not removed here. The event carries the item and the adapter's list,
                // and the strip changes only when selectedItems is updated and the observer runs.
                override fun onDeleteClick(position: Int, item: LocalInfo) {
                    Sly.postMessage(IVideoItemRemoveEvent(item, adapter?.data))
                }

                override fun onVideoClick(position: Int, item: LocalInfo) {
                    if (!FileUtil.isFileExist(item.path)) {
                        ToastUtil.showResMessage(R.string.str_error_for_file_no_exist)
                        return
                    }

                    ImagePreviewActivity.start(recyclerView.context, item.path!!)
                }
            }
            recyclerView.adapter = adapter
            recyclerView.itemAnimator = DefaultItemAnimator()
            // Seeds the strip with the selection already held, so when the observer first receives
            // that same list the sizes match and no rows are patched.
            viewModel?.selectedItems?.value?.let { adapter?.addData(it) }
        }


    }

    @SuppressLint("NotifyDataSetChanged")
    fun initListener() {
        // For each new list, the confirm text is marked selected and opaque when there is at least
        // one item, or given 50% alpha when the list is empty. The panel is then expanded or
        // collapsed. Finally the adapter is patched by size: equal sizes change nothing, a shorter
        // list drops one row, and a longer list appends its tail.
        viewModel?.selectedItems?.observe(viewLifecycleOwner) { newItems ->
            newItems?.let {
                val alpha = newItems.size >= 1
                view?.findViewById<TextView>(R.id.local_confirm_text)?.isSelected = alpha
                if (alpha) {
                    view?.findViewById<TextView>(R.id.local_confirm_text)?.setTextColor(0xff1c1c1c.toInt())
                } else {
                    view?.findViewById<TextView>(R.id.local_confirm_text)?.setTextColor(0x80_1c1c1c.toInt())
                }
                val isDel = newItems.size < (adapter?.itemCount ?: 0)
                val isAdd = newItems.size > (adapter?.itemCount ?: 0)
                val isTheSame = newItems.size == (adapter?.itemCount ?: 0)
                if(newItems?.isEmpty() == true){
                    collapse()
                }else {
                    expand()
                }
                // An empty list clears the adapter's data directly and reports the whole old range
                // as removed; for example, 3 rows become notifyItemRangeRemoved(0, 3).
                if (newItems.size == 0){
                    val existed = adapter?.itemCount ?: 0
                    adapter?.data?.clear()
                    adapter?.notifyItemRangeRemoved(0,existed)
                }else {
                    if (isTheSame) {
                        return@observe
                    } else if (isDel) {
                        // Remove the first item whose path no longer matches, otherwise the last one
                        var isContinue = true
                        newItems.forEach { item ->
                            if (isContinue) {
                                // index stays within the adapter's data because this branch runs
                                // only when the adapter holds more rows than newItems. For
                                // example, rows [a, b, c] with new [a, c] mismatch at index 1 and
                                // remove b, while new [a, b] never mismatches and falls through.
                                val index = newItems.indexOf(item)
                                if (!item.path.equals(adapter?.data?.get(index)?.path)) {
                                    isContinue = false
                                    adapter?.remove(index)
                                    return@observe
                                }
                            }
                        }
                        // Reached only when every new item matches its row, so the extra row is
                        // the last one.
                        adapter?.remove(adapter?.itemCount!! - 1)
                    } else if (isAdd) {
                        // Appends only the items beyond the rows the adapter already shows.
                        val existed = adapter?.itemCount ?: 0
                        // For example, with 2 rows shown and 5 items selected, items 2 to 4 are
                        // appended.
                        adapter?.addData(newItems.subList(existed, newItems.size).toMutableList())

                    }
                    if (newItems.size > 0) {
                        view?.findViewById<RecyclerView>(R.id.local_selected_recyclerview)
                                ?.smoothScrollToPosition(newItems.size - 1)
                    }
                }
            }
        }

        // Fast repeat taps are ignored. With no rows a toast is shown, and onNextClick is still
        // called whenever the host is a VideoLocalActivity.
        view?.findViewById<TextView>(R.id.local_confirm_text)?.setOnClickListener {
            if (TimeThrottle.isFastTap()) {
                return@setOnClickListener
            }

            if ((adapter?.itemCount ?: 0) == 0) {
                ToastUtil.showResMessage(R.string.select_local_video_min_msg)
            }
            (activity as? VideoLocalActivity)?.onNextClick()
        }
    }

    /**
     * Shrinks rootView's height from 150 dp to 60 dp over 150 ms by rewriting its layout params on
     * every frame. Unlike expand(), it does not register this fragment as a listener, so no list
     * refresh follows it.
     */
    fun collapse() {
        if (!isExpanded) {
            return
        }
        isExpanded = false
        val mPanelView = rootView
        val start = DisplayUtil.dpToPx(150f)
        val end = DisplayUtil.dpToPx(60f)
        val lp = mPanelView.layoutParams
        // cancel() runs before the listeners are removed, so cancelling a running expand animation
        // still reaches this fragment's onAnimationCancel.
        currentAnimator?.apply {
            cancel()
            removeListener(this@VideoSelectFragment)
            removeAllListeners()
        }
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 150
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            lp.height = height
            mPanelView.layoutParams = lp
        }
        animator.start()
        currentAnimator = animator
    }

    /**
     * Mirrors collapse() in the other direction, growing the panel from 60 dp to 150 dp. This
     * fragment is registered on the animation so the whole list is refreshed when it starts and
     * ends.
     */
    fun expand() {
        if (isExpanded) {
            return
        }
        isExpanded = true
        val mPanelView = rootView
        val start = DisplayUtil.dpToPx(60f)
        val end = DisplayUtil.dpToPx(150f)
        val lp = mPanelView.layoutParams
        currentAnimator?.apply {
            cancel()
            removeListener(this@VideoSelectFragment)
            removeAllListeners()
        }
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 150
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { animation ->
            val height = animation.animatedValue as Int
            lp.height = height
            mPanelView.layoutParams = lp
        }
        animator.addListener(this)
        animator.start()
        currentAnimator = animator
    }

    override fun onAnimationRepeat(animation: Animator) {
    }

    /**
     * The refresh runs on the main thread 200 ms after the panel reaches its full height.
     */
    override fun onAnimationEnd(animation: Animator) {
        YYTaskExecutor.postToMainThread({
            adapter?.notifyDataSetChanged()
        }, 200)
    }

    override fun onAnimationCancel(animation: Animator) {
            adapter?.notifyDataSetChanged()
    }

    override fun onAnimationStart(animation: Animator) {
        adapter?.notifyDataSetChanged()
    }
}
