/*
 * Shows a screen of permission rows and routes taps on them: the back icon closes the screen, and
 * every other row calls gotoPermissionSettingPage. initView registers the activity as click
 * listener for all six views, and onClick tells them apart by comparing the tapped view with a
 * fresh findViewById lookup.
 */
package com.ai.fly.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ai.fly.biz.base.BizBaseActivity

class AuthorityManagementActivity : BizBaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_authority_management
    }

    override fun initView(bundle: Bundle?) {
        findViewById<ImageView>(R.id.mBtnBackIv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.albumLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.cameraLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.microphoneLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.calenderLL).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.otherLL).setOnClickListener(this)
    }


    /**
     * Matching is by view identity, so a view not registered in initView falls through every
     * branch and nothing happens.
     */
    override fun onClick(view: View?) {
        when {
            view == findViewById<ImageView>(R.id.mBtnBackIv) -> finish()
            view == findViewById<LinearLayout>(R.id.albumLL)
            || view == findViewById<LinearLayout>(R.id.cameraLL)
            || view == findViewById<LinearLayout>(R.id.microphoneLL)
            || view == findViewById<LinearLayout>(R.id.calenderLL) -> gotoPermissionSettingPage()
            // The other row has its own branch but ends in the same call as the four rows above.
            view == findViewById<LinearLayout>(R.id.otherLL) -> gotoPermissionSettingPage()
        }
    }

    companion object Launcher {
        // Opens this screen; does nothing without a context.
        fun start(context: Context?) {
            if (null == context) {
                return
            }
            val starter = Intent(context, AuthorityManagementActivity::class.java)
            context.startActivity(starter)
        }
    }
}
