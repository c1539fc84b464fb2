/*
 * Supplies two message tabs, comments and likes, to a view pager, each as a MessageFragment of the
 * matching type. In right-to-left layouts the index is mirrored first, and getItem and
 * getPageTitle share that mapping so each title stays with its fragment.
 */
package com.ai.fly.user.message.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ai.fly.user.R
import com.ai.fly.user.message.MessageFragment
import com.ai.fly.utils.DeviceInfoUtil

import resource.StringResolver

class MessagePagerAdapter(fm: FragmentManager, ) : FragmentStatePagerAdapter(fm) {
    /**
     * Read once at construction, so this instance does not see a later change of layout direction.
     */
    private var isRtl = DeviceInfoUtil.isRtl()

    override fun getItem(position: Int): Fragment {
        var position = position
        if (isRtl){
            // Mirrors the index: with count 2, position 0 maps to 1 (likes) and position 1 maps to
            // 0 (comments).
            position -= count - 1
            position = Math.abs(position)
        }
        return if(position == 0) {
            MessageFragment.newInstance(2)
        }else {
            MessageFragment.newInstance(4)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var position = position
        if (isRtl){
            position -= count - 1
            position = Math.abs(position)
        }
        return if(position == 0) {
            StringResolver.getString(R.string.comment)
        }else {
            StringResolver.getString(R.string.like)
        }
    }

    override fun getCount(): Int {
        // 类型2是评论，类型4是喜欢
        return 2
    }
}
