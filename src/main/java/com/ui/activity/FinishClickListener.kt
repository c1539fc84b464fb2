/*
 * Click listener that hides the soft keyboard and finishes the activity; activity must be assigned
 * before any click.
 */
package com.ui.activity

import android.view.View
import com.dralavo.commonutil.util.KeyboardUtil

/**
 * 点击时隐藏软键盘并关闭页面
 */
class FinishClickListener : View.OnClickListener {
    lateinit var activity: BizBaseActivity

    override fun onClick(v: View?) {
        KeyboardUtil.hideKeyboard(activity)
        activity.finish()
    }
}
