/*
 * Gives a ViewPager2 one VideoLookItemFragment per moment. Each moment's lMomId serves as its item
 * id, so fragments are kept or dropped by id rather than by position.
 */
package com.ai.fly.video.look

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.ai.fly.base.wup.VF.MomentWrap

class VideoLookPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    /**
     * Assigning a new list refreshes the whole pager, but changing the list in place sends no
     * notification.
     */
    var momentListData = arrayListOf<MomentWrap>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Must be set before the first fragment is created.
     */
    lateinit var enterFrom: String

    override fun getItemCount() = momentListData.size

    override fun createFragment(position: Int): Fragment {
        return VideoLookItemFragment.newInstance(enterFrom, momentListData[position])
    }

    override fun containsItem(itemId: Long): Boolean {
        return containsMomentId(itemId)
    }

    override fun getItemId(position: Int): Long {
        return momentListData[position].lMomId
    }

    fun containsMomentId(itemId: Long): Boolean {
        return momentListData.any { moment ->  moment.lMomId == itemId  }
    }

    fun removeMoment(momentWrap: MomentWrap) {
        // The moment is found by equality, and a notification is sent only when it is present.
        val index = momentListData.indexOf(momentWrap)
        if(index >= 0) {
            momentListData.remove(momentWrap)
            notifyItemRemoved(index)
        }
    }
}
