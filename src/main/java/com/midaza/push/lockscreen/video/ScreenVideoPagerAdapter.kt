/*
 * Feeds the lock-screen video pager with one ScreenVideoPagerFragment per entry of the message's
 * videoPushMsgList, built from the entry at that position, and with zero pages when that list is
 * null.
 */
package com.midaza.push.lockscreen.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melvirex.vfly.bean.ScreenPushMsg

class ScreenVideoPagerAdapter(fm: FragmentManager, val pushMsg: ScreenPushMsg): FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
       return pushMsg?.videoPushMsgList?.size?:0
    }

    override fun getItem(position: Int): Fragment {
        return ScreenVideoPagerFragment.newInstance(pushMsg.videoPushMsgList?.get(position))
    }


    override fun getPageTitle(position: Int): CharSequence? {
        return "aa"
    }
}
