/*
 * Pages one TmEffectItemFragment per effect category, and replacing the category list discards
 * every old page. Setting effectCates bumps generation, which goes into the upper 32 bits of each
 * item id. getItemPosition returns POSITION_NONE, so FragmentPagerAdapter drops existing fragments
 * and builds new ones instead of reusing cached ones at the same position. Only the current
 * fragment is resumed.
 */
package com.dralavo.templatemaker.ui.effectpanel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.dralavo.templatemaker.bean.EffectCate
import java.util.ArrayList

class TmEffectMainPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var generation = 0L

    var effectCates: List<EffectCate> = ArrayList()
        set(effectCateList) {
            field = effectCateList
            generation++
            notifyDataSetChanged()
        }

    override fun getItemId(position: Int): Long {
        // For example, generation 1 at position 3 gives 4294967299, and generation 2 at position 3
        // gives 8589934595, so fragments from an old list are never matched.
        return (generation shl 32) + position
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getCount(): Int {
        return effectCates.size
    }

    override fun getItem(index: Int): Fragment {
        // A fragment receives only its category's type.
        return TmEffectItemFragment.newInstance(effectCates[index].type)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return effectCates[position].name
    }
}
