/*
 * Shows one material card from the MaterialPushMsg that create stores under "push_material_msg".
 * initData loads its cover image and fills the title, subtitle and button text. initView sizes the
 * card from the screen width. Tapping the cover hands the material's action, with the push action
 * tag added, to the alias listener. When the host is ScreenPushActivity, the tap also reports a
 * click and a finish for that activity's push message. The tap then closes the activity.
 */
package com.midaza.push.lockscreen.material

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2
import com.melvirex.vfly.bean.MaterialPushMsg
import com.ui.fragment.BizBaseFragment
import com.midaza.push.R
import com.midaza.push.lockscreen.ScreenPushActivity
import com.midaza.push.lockscreen.reportPushClick
import com.midaza.push.lockscreen.reportPushFinish
import kotlinx.android.synthetic.main.fragment_screen_push_material_pager.*
import push.payload.PushConfig
import app.push.PlaceholderColors
import app.push.PushNotificationHelper

class ScreenMaterialPagerFragment : BizBaseFragment(), View.OnClickListener {

    companion object {
        fun create(materialPushMsg: MaterialPushMsg?): ScreenMaterialPagerFragment {
            return ScreenMaterialPagerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("push_material_msg", materialPushMsg)
                }
            }
        }
    }

    var materialPushMsg: MaterialPushMsg? = null

    override fun getRootLayoutId() = R.layout.fragment_screen_push_material_pager

    override fun initData() {
        super.initData()
        // Reads back the argument written by create; a page built from a null list entry gets null
        // here.
        val materialPushMsg = (arguments?.getSerializable("push_material_msg") as MaterialPushMsg?)
        this.materialPushMsg = materialPushMsg
        // With no material, the image and texts are left as the layout defines them.
        if (materialPushMsg == null) return

        // A random placeholder color shows until the cover picture loads.
        ImageLoader2.with(this).load(coverIv, this.materialPushMsg?.coverPic,
            PlaceholderColors.randomPlaceholderColor())

        titleTv.text = this.materialPushMsg?.title
        subTitleTv.text = this.materialPushMsg?.subTitle
        makeBtn.text = this.materialPushMsg?.btnText
    }

    override fun initListener() {
        super.initListener()
        coverIv.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Height is the card width times 1.25.
        val screenWHRatio = 1.25f
        // 45dp is removed from each side of the screen width, e.g. on a 1080px screen where 45dp
        // is 135px, the width is 810px and the height 1012px.
        val less = DisplayUtil.dipToPixels(45f)
        val height = ((DisplayUtil.getScreenWidth() - (less * 2))
                * (screenWHRatio)).toInt()

        val width = (DisplayUtil.getScreenWidth() - (less * 2))

        // The card is centred horizontally in its RelativeLayout parent.
        RelativeLayout.LayoutParams(width, height)
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)

                    // Only assigned when cardView exists.
                    cardView?.layoutParams = this
                }
    }

    override fun onClick(view: View?) {
        when (view) {
            coverIv -> {
                // The action is forwarded only if both the material and its action are present and
                // an alias listener is set.
                this.materialPushMsg?.run {
                    this.action?.run {
                        PushConfig.aliasListener()?.onAliasSet(
                                PushNotificationHelper.appendPushActionTag(this)
                        )
                    }
                }

                // The reports use the activity's whole push message, not this page's material, and
                // are skipped for any other host.
                if (this.activity is ScreenPushActivity) {
                    val pushMsg = (this.activity as ScreenPushActivity).pushMsg
                    reportPushClick(pushMsg)
                    reportPushFinish(pushMsg)
                }

                // Finishes whether or not an action was found.
                this.activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
