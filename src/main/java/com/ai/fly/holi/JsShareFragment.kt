/*
 * Shows a row of share buttons and sends the title and url from a JSON argument to the chosen app,
 * telling a ShareCallback when a share starts and when it counts as confirmed. For FB, INS, MSG
 * and Other, notifyShareStarted posts a TIMEOUT timer on rootShareCl. If that timer fires before
 * onResume cancels it, it posts true into JsShareViewModel, and the LiveData observer calls
 * onShareConfirmed. WA posts no timer and is confirmed only through the ShareService listener
 * callback. The observer reads the shared shareType field when it fires, so it reports the most
 * recently clicked target.
 */
package com.ai.fly.holi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.base.bean.WhatsAppShareListener
import com.ai.fly.base.service.ShareService
import com.ai.fly.share.AppShareUtils
import com.ai.fly.share.FacebookShareUtils
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.fragment_js_share.*
import network.NetworkUtil
import tv.athena.core.axis.Axis
import app.json.JsonUtils

class JsShareFragment : Fragment(), View.OnClickListener, WhatsAppShareListener {

    companion object {
        private const val KEY_SHARE_PARAMS = "SHARE_PARAMS"
        /**
         * Delay in milliseconds after notifyShareStarted before an unanswered share counts as
         * confirmed; onResume cancels it if the user comes back sooner.
         */
        private const val TIMEOUT: Long = 3000

        /**
         * Keeps the raw JSON in the arguments so it survives recreation; onCreate parses it into
         * shareParam.
         */
        fun newInstance(shareParams: String): JsShareFragment {
            return JsShareFragment().apply {
                arguments = Bundle().apply { putString(KEY_SHARE_PARAMS, shareParams) }
            }
        }
    }

    interface ShareCallback {

        fun onShareStarted(shareType: String)

        fun onShareConfirmed(shareType: String)

    }

    private val jsShareViewModel by lazy { ViewModelProviders.of(this).get(JsShareViewModel::class.java) }

    private var shareParams: String? = null
    private var shareParam: JsShareParam? = null
    private var listener: ShareCallback? = null
    /**
     * Install flags start true and are refreshed on each onResume; onClick checks them before
     * sharing.
     */
    private var facebookInstalled = true
    private var instagramInstalled = true
    private var whatsappInstalled = true
    private var messengerInstalled = true
    private lateinit var faceBookShareUtils: FacebookShareUtils
    private var svgaParser: SVGAParser? = null
    private var svgaVideoEntity: SVGAVideoEntity? = null
    /**
     * Last clicked target; the shareResult observer reads it when the result arrives, not when the
     * share began.
     */
    private var shareType = ""
    // Once the timeout passes, the share is treated as done
    private val shareTimeoutTask = Runnable {
        jsShareViewModel.postShareState(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so this onCreate and its observer are set up
        // once, while onActivityCreated and the view callbacks run again.
        setRetainInstance(true)
        shareParams = arguments?.getString(KEY_SHARE_PARAMS)
        shareParams?.apply {
            // Without the argument, shareParam stays null and every shareTo method sends nothing.
            shareParam = JsonUtils.fromJson(shareParams, JsShareParam::class.java)
        }

        // Bound to the fragment lifecycle; the Boolean is ignored, so any posted state counts as
        // confirmation, and a value posted while stopped is delivered on the next start.
        jsShareViewModel.shareResult.observe(this, Observer {
            listener?.onShareConfirmed(shareType)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_js_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        svgaParser = SVGAParser(view.context)
        whatsappView.setOnClickListener(this)
        facebookView.setOnClickListener(this)
        instagramView.setOnClickListener(this)
        messengerView.setOnClickListener(this)
        moreView.setOnClickListener(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With a retained instance this runs again for each new activity, so the helper tied to
        // the old activity is released before a new one is built.
        if (::faceBookShareUtils.isInitialized) {
            faceBookShareUtils.release()
        }
        faceBookShareUtils = FacebookShareUtils(activity)
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume because apps may be installed or removed while the user is
        // away.
        checkFacebookInstalled()
        checkInstagramInstalled()
        checkWhatsAppInstalled()
        checkMessengerInstalled()
        Axis.getService(ShareService::class.java)?.registerWhatsAppShareListener(this)
        // Returning before TIMEOUT drops the pending confirmation; for example, leaving at 0 ms
        // and resuming at 1500 ms means onShareConfirmed is never called.
        rootShareCl.removeCallbacks(shareTimeoutTask)
    }

    /**
     * Called through ShareService after registration in onResume; only a WA result posts
     * confirmation, because WA starts no timer.
     */
    override fun onShareSuccess(shareCode: Int, shareType: String) {
        //用户成功分享
        if (shareType == "WA") {
            jsShareViewModel.postShareState(true)
        }
    }

    override fun onShareFail(shareCode: Int, shareType: String) {
        //严格来说，分享失败意味着用户没有分享
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in onResume.
        Axis.getService(ShareService::class.java)?.unRegisterWhatsAppShareListener(this)
        faceBookShareUtils.release()
    }

    override fun onDestroyView() {
        // Done before super so the synthetic view references still resolve.
        rootShareCl.removeCallbacks(shareTimeoutTask)
        stopWhatsAppAnimation()
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        // When getNetworkType returns -1, every button except moreView shows the net_null toast
        // and returns.
        if (NetworkUtil.getNetworkType() == -1) {
            if (view?.id != R.id.moreView) {
                ToastUtil.showResMessage(R.string.net_null)
                return
            }
        }
        when (view?.id) {
            R.id.whatsappView -> {
                if (!whatsappInstalled) {
                    ToastUtil.showMessage(getString(R.string.str_whatsapp_is_not_installed))
                    return
                }
                shareToWhatsApp()
            }
            R.id.facebookView -> {
                if (!facebookInstalled) {
                    ToastUtil.showMessage(getString(R.string.str_facebook_is_not_installed))
                    return
                }
                shareToFacebook()
            }
            R.id.instagramView -> {
                if (!instagramInstalled) {
                    ToastUtil.showMessage(getString(R.string.str_instagram_is_not_installed))
                    return
                }
                shareToInstagram()
            }
            R.id.messengerView -> {
                if (!messengerInstalled) {
                    ToastUtil.showMessage(getString(R.string.str_messenger_is_not_installed))
                    return
                }
                shareToMessenger()
            }
            R.id.moreView -> {
                shareToOther()
            }
        }
    }

    private fun checkFacebookInstalled() {
        facebookInstalled = AppUtil.isPackageInstalled("com.facebook.katana", 0)
        facebookIv.isEnabled = facebookInstalled
    }

    private fun checkInstagramInstalled() {
        instagramInstalled = AppUtil.isPackageInstalled("com.instagram.android", 0)
        instagramIv.isEnabled = instagramInstalled
    }

    private fun checkMessengerInstalled() {
        messengerInstalled = AppUtil.isPackageInstalled("com.facebook.orca", 0)
        messengerIv.isEnabled = messengerInstalled
    }

    private fun checkWhatsAppInstalled() {
        whatsappInstalled = AppUtil.isPackageInstalled("com.whatsapp", 0)
        whatsappIv.isEnabled = whatsappInstalled
        // When installed, the static icon is swapped for the animated SVGA view; otherwise the
        // animation stops and the icon is shown again.
        if (whatsappInstalled) {
            whatsappIv.visibility = View.GONE
            whatsappSv.visibility = View.VISIBLE
            playWhatsAppAnimation()
        } else {
            whatsappIv.visibility = View.VISIBLE
            whatsappSv.visibility = View.GONE
            stopWhatsAppAnimation()
        }
    }

    fun setListener(listener: ShareCallback) {
        this.listener = listener
    }

    /**
     * Callers set shareType first because the listener receives it here; this also starts the
     * TIMEOUT confirmation timer.
     */
    private fun notifyShareStarted() {
        listener?.onShareStarted(shareType)
        rootShareCl.postDelayed(shareTimeoutTask, TIMEOUT)
    }

    private fun shareToWhatsApp() {
        shareType = "WA"
        // Clears a timer left by an earlier target, so WA confirmation can come only from
        // onShareSuccess.
        rootShareCl.removeCallbacks(shareTimeoutTask)
        // Title and url are joined by a space, and a null field is printed as the text null.
        shareParam?.apply { AppShareUtils.shareTextToWhatsApp(activity, "$title $url") }
    }

    private fun shareToFacebook() {
        shareType = "FB"
        notifyShareStarted()
        shareParam?.apply { faceBookShareUtils.shareLink(title, url, null) }
    }

    private fun shareToInstagram() {
        shareType = "INS"
        notifyShareStarted()
        shareParam?.apply { AppShareUtils.shareTextToInstagram(activity, "$title $url") }
    }

    private fun shareToMessenger() {
        shareType = "MSG"
        notifyShareStarted()
        shareParam?.apply { AppShareUtils.shareTextToMessenger(activity, "$title $url") }
    }

    private fun shareToOther() {
        shareType = "Other"
        notifyShareStarted()
        shareParam?.apply { AppShareUtils.shareTextToAny(activity, "$title $url") }
    }

    private fun playWhatsAppAnimation() {
        // Reuses the entity parsed on an earlier call; otherwise it decodes the asset
        // asynchronously and caches the result on completion.
        svgaVideoEntity?.apply {
            whatsappSv.setImageDrawable(SVGADrawable(this))
            whatsappSv.startAnimation()
        } ?: run {
            svgaParser?.decodeFromAssets("share_whatsapp.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    this@JsShareFragment.svgaVideoEntity = svgaVideoEntity
                    whatsappSv.setImageDrawable(SVGADrawable(svgaVideoEntity))
                    whatsappSv.startAnimation()
                }

                override fun onError() {

                }
            })
        }
    }

    private fun stopWhatsAppAnimation() {
        whatsappSv.stopAnimation(true)
    }

    /**
     * Acts only while added; commitAllowingStateLoss lets removal run after state is saved, and
     * any exception from the transaction is swallowed.
     */
    fun dismiss() {
        if (isAdded) {
            try {
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }
}
