package com.ai.fly.settings

import android.os.Bundle
import android.view.View

import com.ai.fly.biz.base.BizBaseActivity

import kotlinx.android.synthetic.main.setting_activity.*

/**
 * 设置界面
 *
 */
class SettingActivity : BizBaseActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.setting_activity

    override fun initView(savedInstanceState: Bundle?) {
        // commitAllowingStateLoss avoids a crash if state is already saved, at the cost of losing
        // the add. The fragment is added only on first creation; after recreation it is restored.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.content_layout, SettingFragment.newInstance())
                .commitAllowingStateLoss()
        }

        mBtnBackIv.setOnClickListener(this)
    }

    // Only the back icon is handled; other clicks are ignored.
    override fun onClick(v: View?) {
        when (v) {
            mBtnBackIv -> finish()
        }
    }
}
