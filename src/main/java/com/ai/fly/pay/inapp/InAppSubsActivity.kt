/*
 * Shows the in-app subscription page. It shows a loading view and asks SubGoodsViewModel for
 * goods. When a result arrives, it puts a BannerFragment in the header container and a
 * SubscribeFragment in the subsFl container, or it closes the page when there is no payment
 * configuration. Back and close open PayExitDialog first. The dismiss listener sets exitConfirmed,
 * and after that the next back or close really leaves. The startBy value from the launch intent
 * goes to the SubscribeShow report and to SubscribeFragment.
 */
package com.ai.fly.pay.inapp

import app.stats.StatisticsReporter2
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.GoodsResponse.GoodsData
import com.ai.fly.pay.inapp.banner.BannerFragment
import com.ai.fly.pay.inapp.banner.Video
import com.ai.fly.pay.inapp.subscribe.SubGoodsViewModel
import com.ai.fly.pay.inapp.subscribe.SubscribeFragment
import com.ai.fly.pay.inapp.widget.PayExitDialog
import com.bi.basesdk.pojo.MoreInfo
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.log.GourdLog
import com.dralavo.webview.WebViewService
import com.dralavo.commonutil.util.AppLogger
import tv.athena.core.axis.Axis
import tv.athena.util.NetworkUtils

/**
 * InApp 订阅页
 *
 */
class InAppSubsActivity : BizBaseActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.pay_in_app_subs_activity

    override fun initData(savedInstanceState: Bundle?) {
        // The loading view stays up until onGoodsLoaded either finishes the activity or attaches
        // both fragments.
        showLoadingView()
        goodsViewModel.loadGoods()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.privacyTv).setOnClickListener(this)
        findViewById<TextView>(R.id.subPrivacyTv).setOnClickListener(this)
        findViewById<ImageView>(R.id.closeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.volumeIv).setOnClickListener(this)

        // The observer is bound to this activity's lifecycle, and each value posted to
        // goodsLiveData rebuilds both fragments through onGoodsLoaded.
        goodsViewModel.goodsLiveData.observe(this, Observer {
            onGoodsLoaded(it)
        })
    }


    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.volumeIv).isSelected = true;
    }

    private fun onGoodsLoaded(data: GoodsData?) {
        // A missing data object or payConf closes the page. The logged reason only tells a missing
        // network from a server failure.
        if (data == null || data.payConf == null) {
            val errorReason = if (NetworkUtils.isNetworkAvailable(RuntimeContext.getAppContext())) "server error" else "network error"
            AppLogger.error(errorReason)
            finish()
            return
        }

        // When the response has no videos, the banner gets an empty list and the volume button is
        // hidden.
        val videoList = ArrayList<Video?>()
        if (data.videoList != null) {
            findViewById<ImageView>(R.id.volumeIv).visibility = View.VISIBLE
            videoList.addAll(data.videoList!!)
        }else{
            findViewById<ImageView>(R.id.volumeIv).visibility = View.GONE
        }
        bannerFragment = BannerFragment.newInstance(videoList)
        bannerFragment?.let {
            // commitAllowingStateLoss lets the replace go through even if the result arrives after
            // the state was saved, but the change is then not kept across a restore.
            supportFragmentManager.beginTransaction().replace(R.id.header, it).commitAllowingStateLoss()
        }

        // Copies payConf into a fresh mutable list, which is handed to SubscribeFragment along
        // with startBy.
        val payConf=mutableListOf<MoreInfo>()
        if(data.payConf!=null){
            payConf.addAll(data.payConf!!)
        }
        subscribeFragment = SubscribeFragment.newInstance(payConf, startBy)
        subscribeFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.subsFl, it).commitAllowingStateLoss()
        }

        hideLoadingView()
    }




    /**
     * Read from the start_by extra in onCreate, and -1 when the launcher did not set it.
     */
    var startBy: Int = -1

    companion object {

        /**
         * Started for a result, so the caller gets requestCode back when this page finishes.
         */
        fun start(activity: Activity, requestCode: Int, startBy: Int) {
            val intent = Intent(activity, InAppSubsActivity::class.java)
            intent.putExtra("start_by", startBy)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    override fun requestActivityFeature(): Int {
        // Feature flags for BizBaseActivity
        return 192
    }

    /**
     * Obtained through ViewModelProvider, so the same instance is kept across configuration
     * changes of this activity.
     */
    private val goodsViewModel: SubGoodsViewModel by lazy {
        ViewModelProvider(this).get(SubGoodsViewModel::class.java)
    }

    var bannerFragment: BannerFragment? = null
    var subscribeFragment: SubscribeFragment? = null

    /**
     * A new dialog is built on each showExitDialog call. onPause and onResume stop and restart its
     * banner loop.
     */
    var exitDialog: PayExitDialog? = null


    /**
     * Set by any dismissal of the exit dialog. After that, back and close leave the page instead
     * of reopening the dialog.
     */
    var exitConfirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        startBy = intent.getIntExtra("start_by", -1)
        GourdLog.info("InAppSubs", "InAppSubsActivity.onCreate $startBy")


        reportSubscribeShow()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-visible dialog from outliving the activity window.
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }

    }


    override fun onPause() {
        super.onPause()
        exitDialog?.stopBannerLoop()
    }

    override fun onResume() {
        super.onResume()
        exitDialog?.startBannerLoop()
    }

    override fun onBackPressed() {
        // This event fires on every back press, including presses that only open the exit dialog.
        StatisticsReporter2.getInstance().onEvent("BillingCancelPurchasesPage")
        // Without loaded goods there is nothing to offer, so back leaves at once.
        if (goodsViewModel.goodsLiveData.value == null) {
            super.onBackPressed()
        }
        if (exitConfirmed) {
            super.onBackPressed()
        } else if (exitDialog?.isShowing != true) {
            showExitDialog()
        }
    }

    fun showExitDialog() {
        // Returns without a dialog until goods have loaded. The dialog takes its pictures from
        // that load and the current selection from SubscribeFragment.
        val data = goodsViewModel.goodsLiveData.value ?: return

        exitDialog = PayExitDialog(
            this, data.picList, subscribeFragment?.getSelectedSkuDetails(),
            subscribeFragment?.getSelectedInfo()
        )
        // Every dismissal counts as confirming the exit, including the one triggered by the
        // positive button.
        exitDialog?.setOnDismissListener {
            onExitDialogDismissed(it)
        }
        exitDialog?.setBtnClickListener { dialog, which ->
            onExitDialogButtonClicked(dialog, which)
        }

        exitDialog?.show()

        StatisticsReporter2.getInstance().onEvent("SubPayExitDialogShow")
    }

    fun onExitDialogDismissed(dialog: DialogInterface) {
        exitConfirmed = true
    }

    fun onExitDialogButtonClicked(dialog: DialogInterface, which: Int) {
        // Each branch reports a btnTag: 2 for the positive button, 1 for the negative one and 3
        // for the custom code -99.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                reportExitButtonClick(2)
                // Starts the purchase for the fragment's current selection. The dismiss that
                // follows also sets exitConfirmed.
                subscribeFragment?.startSubscribeFlow()
                exitDialog?.dismiss()

            }
            DialogInterface.BUTTON_NEGATIVE -> {
                reportExitButtonClick(1)
                finish()
            }
            // -99: custom code sent by PayExitDialog
            -99 -> {
                reportExitButtonClick(3)
                finish()
            }

        }
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against fresh findViewById lookups.
        when (v) {
            findViewById<TextView>(R.id.subPrivacyTv) -> {
                Axis.getService(WebViewService::class.java)?.toTermsOfUse(this)
            }
            findViewById<TextView>(R.id.privacyTv) -> {
                // Only the privacy link passes an explicit URL, chosen by getPrivacyPolicyUrl.
                Axis.getService(WebViewService::class.java)?.toPrivacyPolicy(this, getPrivacyPolicyUrl())
            }

            findViewById<ImageView>(R.id.closeIv) -> {
                if (goodsViewModel.goodsLiveData.value == null) {
                    this.finish()
                }

                if (exitConfirmed) {
                    this.finish()
                } else if (exitDialog?.isShowing != true) {
                    showExitDialog()
                }
            }
            findViewById<ImageView>(R.id.volumeIv) -> {
                val iv=findViewById<ImageView>(R.id.volumeIv)
                // Selected calls seekToPosition(0). Unselected passes the STREAM_MUSIC volume
                // times 1000, so volume 7 gives 7000.
                iv.isSelected=!iv.isSelected
                if(iv.isSelected){
                    bannerFragment?.seekToPosition(0)
                }else{
                    val am = this.getSystemService(AUDIO_SERVICE) as AudioManager
                    val n: Int = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                    bannerFragment?.seekToPosition(n*1000)
                }
            }
        }
    }

    private fun reportSubscribeShow() {
        val map = HashMap<String, String>()
        // The event carries startBy as a string, for example "-1" when the launcher gave no extra.
        map["start_by"] = startBy.toString()
        StatisticsReporter2.getInstance().onEventWithParams("SubscribeShow", "", map)
    }

    private fun reportExitButtonClick(i: Int) {
        val map = HashMap<String, String>()
        map["btnTag"] = "${i}"
        StatisticsReporter2.getInstance().onEventWithParams("SubPayExitDialogBtnClick", "", map)
    }

}
