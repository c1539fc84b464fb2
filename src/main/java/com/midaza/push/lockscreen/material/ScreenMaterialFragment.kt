/*
 * Shows several push materials as swipeable cards, using the ScreenPushMsg that create stores in
 * the arguments under "push_msg". initData reads that message back. If the message or its material
 * list is missing, it finishes the host activity. Otherwise it fills the pager through
 * ScreenMaterialPagerAdapter and links the page indicator. initView sizes the pager and gives it a
 * card transformer. The close icon logs the push id, reports the close and finishes the activity.
 */
package com.midaza.push.lockscreen.material

import android.os.Bundle
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import com.melvirex.vfly.bean.ScreenPushMsg
import com.ui.fragment.BizBaseFragment
import com.midaza.push.R
import com.midaza.push.lockscreen.CardTransformer
import com.midaza.push.lockscreen.reportPushClose
import kotlinx.android.synthetic.main.fragment_screen_push_material.*
import app.log.Logger

class ScreenMaterialFragment : BizBaseFragment(), View.OnClickListener {

    companion object {
        fun create(pushMsg: ScreenPushMsg): ScreenMaterialFragment {
            return ScreenMaterialFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("push_msg", pushMsg)
                }
            }
        }
    }

    var pushMsg: ScreenPushMsg? = null

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_screen_push_material
    }

    override fun initData() {
        super.initData()
        // The key must match the one written in create, or the message reads as null and the
        // activity closes.
        val pushMsg = (arguments?.getSerializable("push_msg") as ScreenPushMsg?)
        this.pushMsg = pushMsg
        val materialPushMsgList = pushMsg?.materialPushMsgList
        // Both checks are needed: a message without a material list would leave the adapter with
        // zero pages.
        if (pushMsg == null || materialPushMsgList == null) {
            activity?.finish()
            return
        }

        childFragmentManager.let { fragmentManager ->
            contentVp.adapter = ScreenMaterialPagerAdapter(fragmentManager, this.pushMsg!!)
            // Keeps every material page alive instead of only its neighbours; with 3 materials the
            // limit is 3.
            contentVp.offscreenPageLimit = materialPushMsgList.size
            indicatorView.setViewPager(contentVp)

            // With several materials, open on the second page
            if (materialPushMsgList.size > 1) {
                // Jumps without animation, so with 2 or more materials the first page shown is
                // index 1.
                contentVp.setCurrentItem(1, false)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        closeIv.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val width = DisplayUtil.getScreenWidth()
        // Height is 1.3 times the screen width, e.g. 1080px wide gives 1404px.
        val height = (width * 1.3f).toInt()

        // Only runs if the pager already has layout params; setting them again is what makes the
        // new height take effect.
        contentVp.layoutParams?.let {
            it.height = height

            contentVp.layoutParams = it
        }

        // true draws pages in reverse order so the transformer can stack them as cards.
        contentVp.setPageTransformer(true, CardTransformer())
    }

    override fun onClick(view: View?) {
        when (view) {
            // Matches by the clicked view, so only the close icon reacts.
            closeIv -> {
                Logger.i("ScreenMaterial", "dev ScreenPushActivity closeIv ${this.pushMsg?.pushId}")
                reportPushClose(this.pushMsg)
                activity?.finish()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
