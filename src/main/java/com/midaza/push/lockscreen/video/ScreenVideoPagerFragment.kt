/*
 * Renders one video card of a lock-screen push and handles a tap on it. initData loads the cover
 * with a random placeholder colour and fills the title, subtitle and button text, and initView
 * sizes the card. A tap sets an alias from the video's action, reports click and finish for the
 * host activity's message, and closes the activity.
 */
package com.midaza.push.lockscreen.video

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2
import com.melvirex.vfly.bean.VideoPushMsg
import com.ui.fragment.BizBaseFragment
import com.midaza.push.R
import com.midaza.push.lockscreen.ScreenPushActivity
import com.midaza.push.lockscreen.reportPushClick
import com.midaza.push.lockscreen.reportPushFinish
import push.payload.PushConfig
import app.push.PlaceholderColors
import app.push.PushNotificationHelper
import kotlinx.android.synthetic.main.fragment_screen_push_video_pager.*

class ScreenVideoPagerFragment : BizBaseFragment(), View.OnClickListener {

    private var videoMsg: VideoPushMsg? = null

    override fun getRootLayoutId(): Int = R.layout.fragment_screen_push_video_pager

    override fun initData() {
        super.initData()

        // A null message, which newInstance accepts, leaves the cover and texts at their layout
        // defaults while the card stays clickable.
        videoMsg = arguments?.getSerializable("push_video_msg") as VideoPushMsg?
        if (videoMsg == null) {
            return
        }

        ImageLoader2.with(this).load(coverIv, videoMsg!!.coverPic, PlaceholderColors.randomPlaceholderColor())

        titleTv.text = videoMsg!!.title
        subTitleTv.text = videoMsg!!.subTitle
        makeBtn.text = videoMsg!!.btnText
    }

    override fun initListener() {
        super.initListener()
        cardView.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Card width is the screen width minus 45 dp on each side, and height is 1.25 times that:
        // on a 1080 px screen at 3x density, 1080 - 270 = 810 px wide and 1012 px high.
        val dWith = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(45f) * 2
        val layoutParams =
            RelativeLayout.LayoutParams(dWith.toInt(), (dWith * 1.25f).toInt()).also { it.addRule(RelativeLayout.CENTER_HORIZONTAL) }
        cardView?.layoutParams = layoutParams
    }

    override fun onClick(v: View?) {
        when (v) {
            cardView -> {
                // 设置别名
                videoMsg?.action?.let {
                    // The alias is set only when the video has an action and PushConfig has an
                    // alias listener; the action first passes through appendPushActionTag.
                    PushConfig.aliasListener()?.also {
                        l->
                        l.onAliasSet(PushNotificationHelper.appendPushActionTag(it))
                    }
                }

                // 数据上报
                if (activity is ScreenPushActivity) {
                    // Reporting uses the ScreenPushActivity's own pushMsg, so a card hosted by any
                    // other activity reports nothing but still finishes it.
                    val pushMsg = (activity as ScreenPushActivity).pushMsg
                    reportPushClick(pushMsg)
                    reportPushFinish(pushMsg)
                }

                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(pushMsg: VideoPushMsg?): ScreenVideoPagerFragment {
            return ScreenVideoPagerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("push_video_msg", pushMsg)
                }
            }
        }
    }

}
