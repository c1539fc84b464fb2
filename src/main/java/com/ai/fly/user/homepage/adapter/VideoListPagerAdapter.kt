/*
 * Backs the homepage pager with a single page, a material-record list for userId. Page titles are
 * chosen by index and mirrored when the layout is right-to-left.
 */
package com.ai.fly.user.homepage.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ai.fly.user.homepage.UserMaterialRecordListFragment
import com.ai.fly.utils.DeviceInfoUtil

class VideoListPagerAdapter(var userId :Long, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Read once when the adapter is constructed.
     */
    val reversed = DeviceInfoUtil.isRtl()

    override fun getItem(position: Int): Fragment {
        return UserMaterialRecordListFragment.newInstance(userId)
    }

    override fun getCount(): Int {
        return 1
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Because count is 1, pos = |position - 1 + 1| = position, so index 0 still maps to
        // "Comment". Mirroring only changes titles when count exceeds 1.
        val pos = if (this.reversed) Math.abs(position - this.count + 1) else position
        var title = when (pos) {
            0 -> "Comment"
            1 -> "Customized"
            2 -> "Like"
            else -> "Like"
        }
        return title
    }
}
