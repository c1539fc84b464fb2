/*
 * Shows a lock-screen push carrying several videos as a horizontally paged set of cards.
 * newInstance puts a ScreenPushMsg into the arguments. initData hands it to
 * ScreenVideoPagerAdapter, which builds one page per VideoPushMsg. initView sizes the pager and
 * applies a CardTransformer, and the close icon reports the close and finishes the host activity.
 */
package com.midaza.push.lockscreen.video

import android.os.Bundle
import android.view.View
import com.dralavo.commonutil.util.DisplayUtil
import com.melvirex.vfly.bean.ScreenPushMsg
import com.melvirex.vfly.bean.VideoPushMsg
import com.ui.fragment.BizBaseFragment
import com.midaza.push.R
import com.midaza.push.lockscreen.CardTransformer
import com.midaza.push.lockscreen.reportPushClose
import kotlinx.android.synthetic.main.fragment_screen_push_video.*
import app.log.Logger

class ScreenVideoFragment : BizBaseFragment(), View.OnClickListener {

    /**
     * Read from the arguments in initData; if it or its video list is null, initData finishes the
     * activity before any adapter is set.
     */
    private var pushMsg: ScreenPushMsg? = null

    override fun getRootLayoutId(): Int = R.layout.fragment_screen_push_video

    override fun initData() {
        super.initData()

        pushMsg = arguments?.getSerializable("push_msg") as ScreenPushMsg?

        if(pushMsg == null || pushMsg!!.videoPushMsgList == null) {
            activity?.finish()
            return
        }

        val videoList: List<VideoPushMsg> = pushMsg!!.videoPushMsgList!!
        childFragmentManager.let {
            contentVp.adapter = ScreenVideoPagerAdapter(it, pushMsg!!)
            // Keeps every page's fragment alive, so swiping back and forth never rebuilds a card.
            contentVp.offscreenPageLimit = videoList.size

            // With two or more videos the pager starts at index 1 rather than 0; with exactly one
            // it stays at index 0.
            if (videoList.size > 1) {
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

        val dWidth = DisplayUtil.getScreenWidth()

        val layoutParams = contentVp.layoutParams

        layoutParams?.let {
            // Height is 1.25 times the screen width, e.g. a 1080 px wide screen gives 1350 px;
            // reassigning layoutParams makes the view lay out again.
            it.height = (dWidth * 1.25f).toInt()
            contentVp.layoutParams = it
        }

        contentVp.setPageTransformer(true, CardTransformer())

    }

    override fun onClick(v: View?) {
        if (v == closeIv) {
            Logger.i("ScreenVideoFragment", "whs ScreenPushActivity closeIv ${pushMsg?.pushId}")
            reportPushClose(pushMsg)
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(pushMsg: ScreenPushMsg): ScreenVideoFragment {
            return ScreenVideoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("push_msg", pushMsg)
                }
            }
        }
    }

}
