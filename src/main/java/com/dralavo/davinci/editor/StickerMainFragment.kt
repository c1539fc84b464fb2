/*
 * Hosts a tabbed pager of sticker categories and passes sticker and picked-image results up to
 * whichever parent fragment or activity implements StickerCallbacks. onViewCreated builds the
 * pager adapter and shows a progress bar in place of the pager. It then subscribes to the category
 * list and starts loading. Load status switches the progress, retry and pager views, and category
 * data fills the adapter's tabs. Child pages report through onStickerReady and onLocalEntryClick,
 * and the image picker's result returns through onActivityResult.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerFragmentAdapter
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.StickerItem
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.de_fragment_sticker_main.*

class StickerMainFragment : DeBaseFragment(), StickerListFragment.StickerCallback {

    // viewModels scopes the view model to this fragment, so the loaded categories outlive
    // configuration changes while the fragment exists.
    private val viewModel by viewModels<StickerViewModel>()

    // Created in onViewCreated and null before that, which is why the categories observer uses a
    // safe call.
    private var adapter: StickerFragmentAdapter? = null

    companion object {

        @JvmStatic
        fun newInstance() = StickerMainFragment()

    }

    interface StickerCallbacks {

        /** 贴纸图片生成完成
         * @param item 原贴纸对象
         * @param imageFile 生成的图片文件
         */
        fun onStickerImageReady(item: StickerItem, imageFile: File)

        /** 选中本地图片
         * @param path 图片本地路径
         */
        fun onImagePicked(path: String?)

    }

    // Set in onAttach and cleared in onDetach; every forward uses a safe call, so nothing is
    // delivered while the fragment is detached.
    private var callbacks: StickerCallbacks? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment is checked first, so if both it and the host activity implement the
        // interface, the parent receives the calls; if neither does, attaching throws.
        callbacks = when {
            parentFragment is StickerCallbacks -> {
                parentFragment as StickerCallbacks
            }
            context is StickerCallbacks -> {
                context
            }
            else -> {
                throw RuntimeException("$parentFragment or $context must implementation ${StickerCallbacks::class.java.name}")
            }
        }

    }

    override fun onDetach() {
        super.onDetach()

        callbacks = null
    }

    // If no image picker is registered, the safe call makes this do nothing.
    fun launchStickerPicker() {
        // 387 为请求码，结果在 onActivityResult 中处理
        DavinciComponents.getImagePicker()?.hideFragment(this, 3,
                false, 0, true, 0f, 387)
    }

    // Implements StickerCallback: a tap on the local entry opens the image picker.
    override fun onLocalEntryClick() {
        launchStickerPicker()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.de_fragment_sticker_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment manager makes this fragment the owner of the pager's pages.
        adapter = StickerFragmentAdapter(
                childFragmentManager, 1
        )

        viewPager.adapter = adapter
        tabLayout.setViewPager(viewPager)
        // The pager stays hidden behind the spinner until loadData reports success or failure.
        viewPager.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        initListeners()
        loadData()
    }

    private fun initListeners() {
        // A null list is ignored rather than clearing the tabs; tabLayout was bound before any
        // data arrived, so it must be told to refresh after the adapter changes.
        viewModel.getCategories().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            adapter?.setCategories(it)
            tabLayout.notifyDataSetChanged()
        }
        // Retry calls loadData again, which calls loadCategories and adds another observer.
        retryBtn.setOnClickListener {
            loadData()
        }
    }

    /** 点击列表中的贴纸
     * @param item 贴纸对象
     * @param imageFile 贴纸图片
     */
    override fun onStickerReady(item: StickerItem, imageFile: File) {
        callbacks?.onStickerImageReady(item, imageFile)
    }

    fun loadData() {
        // The observer is tied to viewLifecycleOwner and is removed when the view is destroyed. A
        // null result or any other status leaves the views as they are. On failure the pager is
        // still shown next to the retry button.
        viewModel.loadCategories().observe(viewLifecycleOwner) { result ->
            when (result?.status) {
                // 加载失败
                1 -> {
                    progressBar.visibility = View.GONE
                    retryBtn.visibility = View.VISIBLE
                    viewPager.visibility = View.VISIBLE
                }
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
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored here, and a null path from the picker sends nothing
        // upward.
        if (requestCode == 387) {
            val path = DavinciComponents.getImagePicker()
                ?.handleActivityResult(requestCode, resultCode, data)
            if (path != null) {
                callbacks?.onImagePicked(path)
            }
        }
    }

}
