/*
 * Shows a horizontally paged, zoom-transformed preview of a category's materials and reports which
 * one is selected. initData asks the activity-scoped view model for the list. initListener
 * observes it, inserts an ad placeholder after every fifth material, hands the result to the
 * adapter and jumps to the material matching the incoming bid. Page taps and the left and right
 * arrow views move the pager, sharing one 700 ms throttle. Each selection notifies
 * itemSelectedListener and may show an interstitial ad.
 */
package com.ai.fly.biz.material.edit.preview

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseFragment
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.util.DisplayUtil
import ad.service.AdServiceHolder
import app.ads.AdIdConfig
import tv.athena.config.manager.AppConfig
import com.yy.pushsvc.widget.ZoomOutPagerTransformer

class MaterialEditPreviewFragment : BizBaseFragment() {

    var itemSelectedListener: OnItemSelectedListener? = null

    var adapter: MaterialEditPreviewAdapter? = null
    var viewModel: MaterialEditPreviewViewModel? = null
    private var materialBid: String? = null
    private var materialId: Int? = 0
    private var materialCate: String? = null
    private var page: Int = 1

    /**
     * Shared by page taps and both arrow views, so a switch from any of them blocks the others for
     * switchIntervalMs.
     */
    private var lastSwitchTime = 0L
    private var switchIntervalMs: Long = 700L

    private val ID = R.layout.material_edit_preview_fragment

    private var lastSwipeTime = 0L
    /**
     * Number of new full-screen items that must be swiped to before each interstitial ad, read
     * from config with 10 as the default.
     */
    private val adShowInterval: Int =
        AppConfig.getInt("matrial_swipe_num_show_ad", 10)
    /**
     * Remembers items already counted, so returning to a page does not advance the ad counter.
     */
    private var swipedItems: MutableSet<MaterialItem> = mutableSetOf()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getRootLayoutId(): Int {
        return ID
    }

    override fun initData() {
        super.initData()
        materialBid = arguments?.getString("material_bid", "")
        materialCate = arguments?.getString("material_cate", "")
        materialId = arguments?.getInt("material_id")

        // Asks for page 1 when an id is present; the view model ignores the call if it already
        // holds a list or a request is running.
        materialId?.run {
            viewModel?.fetchMaterials(materialCate, this, page)
        }
    }

    override fun initListener() {
        super.initListener()
        viewModel?.getItemsLiveData()?.observe(this, Observer {
            if (it == null || it.isEmpty()) return@Observer
            // Example: 12 materials become 14 entries with placeholders at indexes 5 and 11; a
            // placeholder sets only multiItemType to 2.
            val items = mutableListOf<MaterialItem>()
            // an ad slot follows every fifth material
            var _count = 0
            for (item in it) {
                items.add(item)
                _count++
                if (_count % 5 == 0) {
                    items.add(MaterialItem().apply { multiItemType = 2 })
                }
            }
            adapter?.addData(items)

            // Jumps without animation to the first entry whose id equals materialBid; if none
            // match, the pager stays where it is.
            for ((index, value) in items.withIndex()) {
                if (value.biIdOrMateriaId == materialBid) {
                    val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager2)
                    viewPager.setCurrentItem(index, false)
                    return@Observer
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val viewPager = requireView().findViewById<ViewPager2>(R.id.view_pager2)
        val child = viewPager.getChildAt(0)
        if (child is RecyclerView) {
            // Pads the inner RecyclerView so neighbouring pages show at the sides; clipToPadding
            // false lets them draw inside that padding.
            val paddingRecycler = getPaddingRecycler(viewPager, 0.5604396f, 0.9)
            child.setPadding(paddingRecycler, 0, paddingRecycler, 0)
            child.clipToPadding = false
        }

        // Scoped to the activity, so the list and its loading flag are shared with other users of
        // this view model in the same activity.
        viewModel = activity?.let {
            ViewModelProvider(it)[MaterialEditPreviewViewModel::class.java]
        }

        viewPager.offscreenPageLimit = 2
        adapter = MaterialEditPreviewAdapter(this).apply {
            // Tapping a page other than the current one scrolls to it, subject to the shared
            // throttle.
            setOnPageSelectedListener {
                val vp = view?.findViewById<ViewPager2>(R.id.view_pager2) ?: return@setOnPageSelectedListener
                if (vp.currentItem != it) {
                    val item = adapter?.items?.get(it)
                    if (item != null && System.currentTimeMillis() - lastSwitchTime > switchIntervalMs) {
                        vp.setCurrentItem(it)
                        lastSwitchTime = System.currentTimeMillis()
                    }
                }
            }
        }
        viewPager.adapter = adapter
        viewPager.setPageTransformer(ZoomOutPagerTransformer())
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val item = adapter?.items?.get(position)
                item?.let { itemSelectedListener?.onItemSelected(it) }
                showSwipeAd(position)
            }
        })

        // Moves one page back with animation, ignored within switchIntervalMs of the last switch.
        requireView().findViewById<View?>(R.id.view_left)?.setOnClickListener {
            if (System.currentTimeMillis() - lastSwitchTime > switchIntervalMs) {
                viewPager?.run {
                    setCurrentItem(currentItem - 1, true)
                }
                lastSwitchTime = System.currentTimeMillis()
            }
        }
        requireView().findViewById<View?>(R.id.view_right)?.setOnClickListener {
            if (System.currentTimeMillis() - lastSwitchTime > switchIntervalMs) {
                viewPager?.run {
                    setCurrentItem(currentItem + 1, true)
                }
                lastSwitchTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 左右滑动时处理广告
     * @param position
     */
    private fun showSwipeAd(position: Int) {
        val item = adapter?.items?.get(position) ?: return
        val currentTime = System.currentTimeMillis()
        // Selections less than one second apart are dropped, so they neither count toward nor
        // trigger an ad.
        if (currentTime - lastSwipeTime < 1000) return
        lastSwipeTime = currentTime
        val swipedTmp = swipedItems
        val fullScreenItemType = 1

        // Only items with multiItemType 1 are counted, and add returns false for one already seen;
        // with the default 10, an ad is due on the 10th, 20th and each later tenth new item.
        if (item.multiItemType == fullScreenItemType && swipedTmp.add(item)
            && swipedTmp.size % adShowInterval == 0
        ) {
            val admobIds = AdIdConfig.getAdmobIds() ?: return
            val interstitialAdId = admobIds.materialSwipeInterstitialAdId
            interstitialAdId?: return
            val service = AdServiceHolder.getInstance().getAdService() ?: return
            val adService = service.interstitialAdService() ?: return
            // Shows the ad at once when it is ready, otherwise goes through shareWithResult with
            // no callback.
            if (adService.isAvailable(interstitialAdId)) {
                adService.share(requireActivity(), interstitialAdId)
            } else {
                adService.shareWithResult(requireActivity(), interstitialAdId, null)
            }
        }
    }

    //获取Recycler的padding值 ratio比例,padRatio最终显示出来的padding比例
    private fun getPaddingRecycler(viewPager: ViewPager2, ratio: Float, padRatio: Double): Int {
        // Example: on a 1080 px screen the item is 605 px wide, each side gap is 237.5 px, and 0.9
        // of that gives 213 px of padding.
        var screenWidth = DisplayUtil.getScreenWidth().toFloat()
        val itemWidth = (screenWidth * ratio).toInt()
        screenWidth = (screenWidth - itemWidth) / 2
        return (screenWidth * padRatio).toInt()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: MaterialItem)
    }

}
