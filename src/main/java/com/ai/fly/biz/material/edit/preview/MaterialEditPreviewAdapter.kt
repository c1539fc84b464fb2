/*
 * Supplies ViewPager2 pages for a material preview list, building one fragment per MaterialItem
 * from a list that only grows through addData. createFragment picks an ad-slot fragment or a
 * material preview fragment by item type. Each material fragment receives the listener stored
 * through setOnPageSelectedListener as its click callback.
 */
package com.ai.fly.biz.material.edit.preview

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bi.basesdk.pojo.MaterialItem

class MaterialEditPreviewAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Hosts the pages in the given fragment's child fragment manager and ties them to that
     * fragment's lifecycle.
     */
    constructor(fragment: Fragment) : this(
        fragment.childFragmentManager,
        fragment.lifecycle
    )

    var items: MutableList<MaterialItem>? = null

    /**
     * Appends to the existing list, creating it on first use, then rebinds every page; passing the
     * same items twice shows them twice.
     */
    fun addData(items: List<MaterialItem>) {
        if (this.items == null) this.items = ArrayList()
        this.items!!.addAll(items)
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // items is non-null here because getItemCount reports 0 until addData has created the
        // list.
        val item = items!![position]
        // item type 2 is an ad slot, 1 and everything else is a material
        return when (item.itemType) {
            2 -> createAdFragment(position, item)
            1 -> createItemFragment(position, item)
            else -> createItemFragment(position, item)
        }
    }

    fun createAdFragment(position: Int, item: MaterialItem): Fragment {
        return MaterialPreviewADItemFragment.newInstance()
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    fun createItemFragment(position: Int, item: MaterialItem): Fragment {
        val option = MaterialPreviewItemFragment.Option()
        option.biName = item.biName
        // Local picture and GIF entries get an image-only preview with no result page.
        if ("local_sdk_pic".equals(item.biCateType) || "local_sdk_gif".equals(item.biCateType)) {
            option.setJustForImagePreview(true)
            option.setResultPage(false)
            option.setBiName(item.biName)
        }
        val fragment = MaterialPreviewItemFragment.newInstance(item.previewVideo,
            item.previewImgUrl, option, item.previewVideos, item.sourceFrom.toString(), item.biId, position
        )
        fragment.setClickCallback(onPageSelectedListener)
        return fragment
    }

    /**
     * Read when each page fragment is built, so fragments created before a later set keep the
     * earlier value.
     */
    private var onPageSelectedListener: ((position:Int) -> Unit)? = null

    fun setOnPageSelectedListener(listener: ((position:Int) -> Unit)?){
        onPageSelectedListener = listener
    }

}
