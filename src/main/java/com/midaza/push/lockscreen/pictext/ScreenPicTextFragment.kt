/*
 * Shows a single picture-and-text push card from the ScreenPushMsg that create stores under
 * "push_msg". initData loads the cover and fills the title and subtitle. initView fits the root to
 * the screen width minus 15dp margins. Tapping the cover forwards the action, with the push action
 * tag added, to the alias listener. When the host is ScreenPushActivity, the tap also reports a
 * click and a finish, then the activity closes. The close icon logs the push id, reports a close
 * and finishes the activity.
 */
package com.midaza.push.lockscreen.pictext

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2
import com.melvirex.vfly.bean.ScreenPushMsg
import com.ui.fragment.BizBaseFragment
import com.midaza.push.R
import com.midaza.push.lockscreen.ScreenPushActivity
import com.midaza.push.lockscreen.reportPushClick
import com.midaza.push.lockscreen.reportPushClose
import com.midaza.push.lockscreen.reportPushFinish
import kotlinx.android.synthetic.main.fragment_screen_push_pictext.*
import app.log.Logger
import push.payload.PushConfig
import app.push.PlaceholderColors
import app.push.PushNotificationHelper

class ScreenPicTextFragment : BizBaseFragment(), View.OnClickListener {

    companion object {
        fun create(pushMsg: ScreenPushMsg): ScreenPicTextFragment {
            return ScreenPicTextFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("push_msg", pushMsg)
                }
            }
        }
    }

    var pushMsg: ScreenPushMsg? = null

    override fun getRootLayoutId() = R.layout.fragment_screen_push_pictext

    override fun initData() {
        super.initData()

        // pushMsg is stored even when it has no picture-text part, so the close icon can still
        // report with it.
        this.pushMsg = (arguments?.getSerializable("push_msg") as ScreenPushMsg?)
        // Without a picture-text part, the cover and texts are left unset.
        val picTextPushMsg = pushMsg?.picTextPushMsg ?: return

        // A random placeholder color fills the cover until the picture loads.
        ImageLoader2.with(this).load(coverIv, picTextPushMsg.coverPic,
            PlaceholderColors.randomPlaceholderColor())

        titleTv.text = picTextPushMsg.title
        subTitleTv.text = picTextPushMsg.subTitle
    }

    override fun initListener() {
        super.initListener()
        coverIv.setOnClickListener(this)
        closeIv.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Width is the screen width minus 15dp per side; if 15dp is 45px on a 1080px screen, the
        // width is 990px.
        val screenPadding = DisplayUtil.dipToPixels(15f)
        val screenWidth = DisplayUtil.getScreenWidth() - (screenPadding * 2)
        // Height wraps the content, and the margins put the 15dp gaps back on each side.
        FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = DisplayUtil.dipToPixels(15f)
            rightMargin = DisplayUtil.dipToPixels(15f)

            // Applied only when rootView is non-null.
            rootView?.layoutParams = this
        }
    }

    override fun onClick(view: View?) {
        when (view) {
            coverIv -> {
                // Nothing is forwarded if the message, its picture-text part, its action or the
                // alias listener is missing.
                pushMsg?.picTextPushMsg?.action?.run {
                    PushConfig.aliasListener()?.onAliasSet(PushNotificationHelper.appendPushActionTag(this))
                }

                // Reports use the host activity's push message and are skipped for any other host.
                if (this.activity is ScreenPushActivity) {
                    val pushMsg = (this.activity as ScreenPushActivity).pushMsg
                    reportPushClick(pushMsg)
                    reportPushFinish(pushMsg)
                }

                // Finishes even if no action was forwarded.
                this.activity?.finish()
            }

            closeIv -> {
                // Logs the push id before reporting the close, and does so even when the message
                // is null.
                Logger.i("ScreenPicTextFragment", "dev ScreenPushActivity closeIv ${this.pushMsg?.pushId}")
                reportPushClose(this.pushMsg)
                this.activity?.finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
