/*
 * Activity base for business screens: it forces a dark status bar font without full screen, and
 * reports each pause and resume to StatisticsReporter2 after the superclass call.
 */
package com.ui.activity

import com.gyf.barlibrary.ImmersionBar
import app.stats.StatisticsReporter2

abstract class BizBaseActivity : PermissionBaseActivity() {

    protected override fun initImmersionBar(immersionBar: ImmersionBar) {
        immersionBar.statusBarDarkFont(true).fullScreen(false)
    }

    public override fun onPause() {
        super.onPause()
        StatisticsReporter2.getInstance().onPause(this)
    }

    public override fun onResume() {
        super.onResume()
        StatisticsReporter2.getInstance().onResume(this)
    }
}
