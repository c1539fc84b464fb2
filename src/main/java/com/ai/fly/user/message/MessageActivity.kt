/*
 * Message screen: it titles the toolbar, binds the tab strip to a pager whose pages come from
 * MessagePagerAdapter, and in right-to-left layouts starts on the last tab instead of the first.
 */
package com.ai.fly.user.message

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.user.R
import com.ai.fly.user.message.adapter.MessagePagerAdapter
import com.ai.fly.utils.DeviceInfoUtil
import com.ai.fly.view.AppToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayoutEx

@Route(path = "/user/message")
class MessageActivity : BizBaseActivity() {

    private val reversed = DeviceInfoUtil.isRtl()

    override fun getLayoutId(): Int {
        return R.layout.message_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<AppToolbar>(R.id.mToolbar).setTitle(R.string.message)
        initToolbar(findViewById(R.id.mToolbar))

        // The tab layout is bound to the pager before the pager receives its adapter.
        findViewById<TabLayoutEx>(R.id.mTabLayout).setupWithViewPager(findViewById(R.id.mViewPager))

        findViewById<ViewPager>(R.id.mViewPager).adapter = MessagePagerAdapter(supportFragmentManager)
        // tabCount is read after the adapter is attached. With reversed set, the pager opens at
        // index tabCount - 1 rather than 0.
        if (reversed) {
            findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(
                findViewById<TabLayoutEx>(R.id.mTabLayout).tabCount - 1
            )
        }
    }
}
