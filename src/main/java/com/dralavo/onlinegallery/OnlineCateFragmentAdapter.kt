/*
 * Supplies one page per online image category, each built from a category and the shared resource
 * config. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
 * state.
 */
package com.dralavo.onlinegallery

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.dralavo.onlinegallery.bean.OnlineImageCate
import com.yy.bimodule.resourceselector.resource.ResourceConfig

class OnlineCateFragmentAdapter(val fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Replacing the list calls notifyDataSetChanged, so the pager reads the count and titles
     * again. FragmentPagerAdapter reuses fragments it has already added for a position, so those
     * pages are not rebuilt.
     */
    var cates: List<OnlineImageCate> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var resourceConfig : ResourceConfig? = null

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        fragmentManager.beginTransaction().commitAllowingStateLoss()
    }

    override fun getCount(): Int {
        return cates.size
    }

    override fun getItem(position: Int): Fragment {
        val cate = cates[position]
        // resourceConfig is read only when a page is created, so it must be set before the adapter
        // is attached.
        return OnlineGalleryItemFragment.newInstance(cate, resourceConfig)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return cates[position].name
    }

}
