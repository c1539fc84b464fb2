/*
 * Hosts the background picker: a tabbed pager of category lists backed by an activity-scoped
 * BackgroundViewModel that sibling fragments share. On view creation it hides the pager behind a
 * progress bar, subscribes to category updates and starts a load. The load's status switches the
 * progress bar, retry button and pager on and off. Child list pages report back through
 * BgListFragment.Callback2. The fragment records the selection in the view model and forwards
 * results to a BgMainListener found in onAttach. Local images go through the image picker and come
 * back via onActivityResult under request code 1003.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.flyco.tablayout.listener.OnTabSelectListener
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgFragmentAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.util.Analytics
import kotlinx.android.synthetic.main.de_fragment_bg_main.*
import java.io.File

class BgMainFragment : DeBaseFragment(), BgListFragment.Callback2 {

    companion object {

        /**
         * 实例化一个类
         * @return BgMainFragment
         */
        @JvmStatic
        fun newInstance(): BgMainFragment = BgMainFragment()
    }

    /* ----- view models ------ */

    private val viewModel: BackgroundViewModel by activityViewModels()

    /* ---- properties ------- */

    private var listener: BgMainListener? = null

    /**
     * Created in onViewCreated and null before that, so callers use safe calls and treat a missing
     * adapter as zero pages.
     */
    private var adapter: BgFragmentAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val parentFragment = parentFragment
        // The parent fragment is checked before the host activity, so a listening parent wins when
        // both implement BgMainListener; with neither, attaching fails at once.
        listener = when {
            parentFragment is BgMainListener -> {
                parentFragment
            }
            context is BgMainListener -> {
                context
            }
            else -> {
                throw RuntimeException("$parentFragment or $context must implementation ${BgMainListener::class.java.name}")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.de_fragment_bg_main, container, false)

    override fun onDetach() {
        super.onDetach()

        // Dropped so callbacks arriving after detach reach no host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1: 只有当前页面进入 resumed 状态
        adapter = BgFragmentAdapter(
            childFragmentManager,
            1
        )

        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)

        // 初始化时设置为不可见，等列表加载完成之后再展示
        viewPager.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        initListeners()
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initListeners() {
        //  页签数据变化
        viewModel.getCategories().observe(viewLifecycleOwner, {
            if (it == null) return@observe

            adapter?.setCategories(it)
            tabLayout.notifyDataSetChanged()

            // Elvis binds tighter than the comparison, so a null adapter counts as 0 pages. With
            // two or more pages it jumps to the second tab without animation; with one page or
            // none it stays on the first. This runs on every category emission.
            if (adapter?.count ?: 0 > 1) {
                viewPager.setCurrentItem(1, false)
            }
        })

        // tab切换时打点
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                val name = adapter?.getPageTitle(position)?.toString()
                Analytics.trackEvent("DavinciBgSelectCategoryClick", name!!)
            }

            override fun onTabReselect(position: Int) {
            }
        })

        retryBtn.setOnClickListener {
            loadData()
        }
    }

    /**
     * Only drives visibility here; the categories themselves arrive through the getCategories
     * observer set in initListeners. A null status matches no branch and changes nothing.
     */
    private fun loadData() {
        viewModel.loadCategories().observe(viewLifecycleOwner, { c ->
            when (c?.status) {
                // 加载中
                2 -> {
                    progressBar.visibility = View.VISIBLE
                    retryBtn.visibility = View.GONE
                }
                // 加载成功
                0 -> {
                    progressBar.visibility = View.GONE
                    retryBtn.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                }
                // 加载失败
                1 -> {
                    progressBar.visibility = View.GONE
                    retryBtn.visibility = View.VISIBLE
                    viewPager.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClearBackground() {
        // The shared selection is cleared before the listener's onClosed is called.
        viewModel.getSelectedItem().value = null
        listener?.onClosed()
    }

    override fun onBackgroundReady(item: BgItem, bgFile: File, config: File?) {
        viewModel.getSelectedItem().value = item
        // The shared selection is set before the listener receives the file and optional config.
        listener?.onBgApplied(item, bgFile, config)
    }

    fun enableContent() {
        // Sets the loading flag only when the adapter has at least one page; with no adapter or
        // zero pages it does nothing.
        if (adapter?.count ?: 0 > 0) {
            viewModel.getLoading().value = true
        }
    }

    override fun onLocalItemClick(item: BgItem) {
        // The item's localUrl, or an empty string when it is null, goes to the picker under
        // request code 1003.
        viewModel.getSelectedItem().value = null

        DavinciComponents.getImagePicker()?.addFragment(this, item.localUrl ?: "", 1003)
    }

    override fun onAlbumClick() {
        viewModel.getSelectedItem().value = null

        DavinciComponents.getImagePicker()?.hideFragment(
            this,
            3,
            false,
            0,
            true,
            0.0f,
            1003
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only results for 1003, the code both picker calls pass, are handled. The event is logged
        // whenever the picker service exists, even if no path came back.
        if (requestCode == 1003) {
            DavinciComponents.getImagePicker()?.let { service ->
                service.handleActivityResult(requestCode, resultCode, data)?.let {
                    listener?.onLocalFileSelected(it)

                }
                Analytics.onEvent("DavinciLocalCutClick")
            }
        }
    }

    interface BgMainListener {
        fun onClosed()
        fun onLocalFileSelected(path: String)
        fun onBgApplied(item: BgItem, file: File, config: File?)
    }
}
