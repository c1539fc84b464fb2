/*
 * Supplies the two tabs of the music store pager, a local-music tab followed by a featured-music
 * tab, with titles read from string resources. Fragments are created on first request and cached
 * by position. getItem() picks the tab kind by comparing category objects by identity.
 */
package com.bi.musicstore.music.ui.adapter

import android.content.Context
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.ui.MusicFeaturedFragment
import com.bi.musicstore.music.ui.MusicLocalFragment

internal class MusicStorePagerAdapter(ctx: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val localCat = MusicCategory(0, ctx.getString(R.string.music_store_local_music_tab_name), "")

    private val featuredCat = MusicCategory(0, ctx.getString(R.string.music_store_default_music_tab_name), "")

    private val menuList: ArrayList<MusicCategory> = ArrayList()
    /**
     * Cache of created fragments keyed by page position, which getItem() checks before it creates
     * a new fragment.
     */
    private val fragments = SparseArray<Fragment>()

    init {
        menuList.add(0, localCat)
        menuList.add(1, featuredCat)

    }

    override fun getCount(): Int {
        return menuList.size
    }

    fun getData(): ArrayList<MusicCategory> {
        // Returns a copy, so adding to or removing from the result does not change the adapter's
        // tabs.
        return ArrayList(menuList)
    }

    override fun getItem(position: Int): Fragment {
        if (fragments.get(position) != null) {
            return fragments.get(position)
        }
        val cat = menuList[position]
        return when {
            // === compares object identity rather than fields, so only the two instances built
            // above match.
            cat === localCat -> {
                MusicLocalFragment.newInstance().also {
                    fragments.put(position, it)
                }
            }
            cat === featuredCat -> {
                MusicFeaturedFragment.newInstance(cat).also {
                    fragments.put(position, it)
                }
            }
            else -> Fragment()
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val cat = menuList[position]
        return cat.name
    }
}
