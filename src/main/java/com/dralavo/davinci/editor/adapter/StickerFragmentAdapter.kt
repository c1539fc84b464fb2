package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dralavo.davinci.editor.StickerListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem

/**
 * The type Sticker fragment adapter.
 */
class StickerFragmentAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    val categories = ArrayList<CategoryItem>()

    /**
     * Same contract as the background tabs: the list is cleared and refilled with only categories
     * that have both an id and a name.
     */
    fun setCategories(list: List<CategoryItem>?) {
        categories.clear()
        if (!list.isNullOrEmpty()) {
            categories.addAll(list.filter { it.cateId != null && it.cateName != null })
        }
        notifyDataSetChanged()
    }

    // PagerAdapter - START

    /**
     * Gets count.
     *
     * @return the count
     */
    override fun getCount(): Int = categories.size

    /**
     * Get item fragment.
     *
     * @param position the position
     * @return the fragment
     */
    override fun getItem(position: Int): Fragment {
        val cateId = categories[position].cateId
        // The flag is true only for the first tab.
        return StickerListFragment.newInstance(cateId ?: "null", position == 0)
    }

    /**
     * Gets page title.
     *
     * @param position the position
     * @return the page title
     */
    override fun getPageTitle(position: Int): CharSequence? = categories[position].cateName

    /**
     * Gets item position.
     *
     * @param object the page object
     * @return the item position
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    // PagerAdapter - END

}
