/*
 * Feeds one ScreenMaterialPagerFragment per entry of the push message's material list to the
 * pager, with the list size as the page count.
 */
package com.midaza.push.lockscreen.material

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melvirex.vfly.bean.ScreenPushMsg

class ScreenMaterialPagerAdapter(fm: FragmentManager,
                                 val pushMsg: ScreenPushMsg)
    : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        val materialPushMsgList = this.pushMsg.materialPushMsgList

        // A null list gives zero pages.
        return materialPushMsgList?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val materialPushMsgList = this.pushMsg.materialPushMsgList

        // A null list passes null, which the page fragment then leaves unfilled.
        return ScreenMaterialPagerFragment.create(materialPushMsgList?.get(position))
    }

    override fun getPageTitle(position: Int): CharSequence? = "aa"
}
