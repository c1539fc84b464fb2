package com.dralavo.davinci.editor.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dralavo.davinci.editor.BgListFragment
import com.dralavo.davinci.editor.module.bean.CategoryItem

/**
 * The type Bg fragment adapter.
 */
class BgFragmentAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {

    private val categories = ArrayList<CategoryItem>()

    /**
     * Replaces the pages wholesale. Null or empty input leaves zero tabs, and categories without
     * an id or name are dropped.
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
        // The filter in setCategories guarantees a non-null cateId, so the "null" fallback only
        // satisfies the type.
        val cateId = categories[position].cateId
        // The two flags are passed by page position: true for the first tab, and the second flag
        // is true for the second tab.
        return BgListFragment.newInstance(cateId ?: "null", position == 0, position == 1)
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
