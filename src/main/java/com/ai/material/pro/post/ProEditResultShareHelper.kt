/*
 * Drives the share row on the edit result screen. It fills a horizontal RecyclerView with
 * ProEditResultShareAdapter and, on each item click, checks the network and the target app, then
 * hands the stored video path and extra text to the matching share utility. Callers set the
 * recycler with setRecyclerView before initViewAndData, and set the path and text before the user
 * taps. Instagram goes through ProEditResultShareViewModel, whose status events drive a loading
 * dialog and the final hand-off. After each online click, the choice is saved through ShareService
 * and the tagged view is passed to any outer click listener.
 */
package com.ai.material.pro.post

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.ShareService
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.share.AppShareUtils
import com.ai.fly.share.FacebookShareUtils
import com.ai.fly.share.ShareIntentUtils
import com.ai.fly.share.TikTokShareUtils
import com.ai.material.proeditorimpl.R
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil
import network.NetworkUtil
import tv.athena.core.axis.Axis
import tv.athena.util.common.SizeUtils

/**
 * 分享的帮助类
 */
class ProEditResultShareHelper(val activity: FragmentActivity) {
    private var shareRecycler: RecyclerView? = null
    private var mInsShareViewModel: ProEditResultShareViewModel? = null

    private var shareExtText: String? = null
    private var shareVideoPath: String? = null
    /**
     * Stays -1 until setBgVideoId receives a non-null id.
     */
    private var bgVideoId = -1L


    private var shareViewClickListener: View.OnClickListener? = null

    private var mShareAdapter: ProEditResultShareAdapter? = null

    private var faceBookShareUtils: FacebookShareUtils? = null

    private var mLoadingDialog: ProgressLoadingDialog? = null


    fun initViewAndData() {
        // Without a recycler from setRecyclerView nothing is built, so neither the adapter nor
        // click handling exists.
        if (shareRecycler == null) return
        mShareAdapter = ProEditResultShareAdapter(activity)
        shareRecycler!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        shareRecycler!!.adapter = mShareAdapter
        initAdapterListener()

        val shareService = Axis.getService(ShareService::class.java)
        shareService?.apply {
            // The order returned by ShareService becomes the display order.
            val serverList = getShareList(null)
            val service = Axis.getService(CommonService::class.java)
            val country = service?.getCountry()
            // A country of "IN" in any letter case, such as "in", drops the Tiktok entry; a null
            // country keeps it.
            val tiktokNotOnline = country?.toUpperCase() == "IN"
            if (tiktokNotOnline) {
                // Removal works on a mutable copy, and remove drops only the first "Tiktok" entry.
                val newList = serverList.toMutableList()
                newList.remove("Tiktok")
                mShareAdapter?.setNewData(newList)
            } else {

                mShareAdapter?.setNewData(serverList)
            }
        }

    }

    /**
     * Returns true when sharing must stop because the app is missing and a toast has been shown;
     * the four checks below follow the same convention.
     */
    private fun onShareTiktok(): Boolean {
        if (!TikTokShareUtils.isTikTokInstalled(activity)) {
            ToastUtil.showResMessage(R.string.str_tiktok_is_not_installed)
            return true
        }
        return false
    }

    private fun onShareFacebook(): Boolean {
        if (!AppUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            ToastUtil.showResMessage(R.string.str_facebook_is_not_installed)
            return true
        }
        return false
    }

    private fun onShareInstagram(): Boolean {
        if (!AppUtil.isPackageInstalled("com.instagram.android", 16384)) {
            ToastUtil.showResMessage(R.string.str_instagram_is_not_installed)
            return true
        }
        return false
    }

    private fun onShareMessenger(): Boolean {
        if (!AppUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            ToastUtil.showResMessage(R.string.str_messenger_is_not_installed)
            return true
        }
        return false
    }

    private fun onShareWhatsApp(): Boolean {
        if (!AppUtil.isPackageInstalled("com.whatsapp", 16384)) {
            ToastUtil.showResMessage(R.string.str_whatsapp_is_not_installed)
            return true
        }
        return false
    }


    @SuppressLint("SwitchIntDef")
    private fun setInsShareListener() {
        // Status 1 comes from the view model's progress callback. Status 0 is treated as a
        // finished export whose message is the video to share, and status 2 as a failure whose
        // message is shown.
        mInsShareViewModel?.shareInsStatus?.observe(activity) { resultState: ResultState? ->
            resultState ?: return@observe
            when (resultState.status) {
                0 -> {
                    // The export finishes asynchronously, so the activity may be gone by then; in
                    // that case the hand-off and dismissal are skipped.
                    if (activity.isDestroyed) {
                        return@observe
                    }
                    AppShareUtils.shareVideoToInstagram(activity, resultState.message)
                    dismissLoadingDialog()
                }
                1 -> {
                    showProgressDialog(resultState.message)
                }
                2 -> {
                    ToastUtil.showMessage(resultState.message)
                    dismissLoadingDialog()
                }
            }
        }
    }


    private fun showProgressDialog(message: String) {
        if (activity.isDestroyed) {
            return
        }
        // The dialog is built once and reused; its text is fixed here, so later progress messages
        // do not change it.
        if (mLoadingDialog == null) {
            mLoadingDialog = ProgressLoadingDialog.Builder()
                .width(SizeUtils.dpToPx(170f))
                .height(SizeUtils.dpToPx(100f))
                .text(message)
                .indeterminate(true)
                .canceledOnTouchOutside(false)
                .cancelable(true)
                .build()
            mLoadingDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onCancel() {
                    // Cancelling the dialog also stops the watermark export.
                    mInsShareViewModel?.cancelWatermarkService()
                }

                override fun onDismiss() {
                    // Clearing the reference makes the next call build a fresh dialog.
                    mLoadingDialog = null
                }
            })
        }
        // Progress events arrive repeatedly, so a dialog that is already added and visible is not
        // shown again.
        if (mLoadingDialog?.isAdded == true && mLoadingDialog?.isVisible == true) {
            return
        }
        mLoadingDialog?.showDialog(activity, "SharingDialog")
    }

    private fun dismissLoadingDialog() {
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    fun setShareClickListener(clickListener: View.OnClickListener) {
        shareViewClickListener = clickListener
    }

    fun setBgVideoId(videoId: Long?) {
        // A null id leaves the earlier value in place.
        videoId?.apply {
            bgVideoId = videoId
        }
    }

    fun setExtText(shareExtText: String?) {
        this.shareExtText = shareExtText
    }

    fun setShareVideoPath(shareVideoPath: String?) {
        this.shareVideoPath = shareVideoPath
    }

    fun initAdapterListener() {
        mShareAdapter?.setOnItemChildClickListener { adapter, view, pos ->
            if (NetworkUtil.getNetworkType() == -1) {
                ToastUtil.showResMessage(R.string.net_null)
                return@setOnItemChildClickListener
            }
            val shareType = mShareAdapter?.getItem(pos)
            shareType?.apply {
                when (shareType) {
                    /**
                     * facebook
                     **/
                    "Facebook" -> {
                        // A Facebook share carries the hashtag only when the extra text is
                        // non-empty.
                        if (!onShareFacebook()) {
                            if (TextUtils.isEmpty(shareExtText)) {
                                faceBookShareUtils?.shareVideo(shareVideoPath, null)
                            } else {
                                faceBookShareUtils?.shareVideoWithHashtag(shareVideoPath, shareExtText, null)
                            }
                        }
                    }
                    /**
                     * instagram
                     */
                    "Instagram" -> {
                        if (!onShareInstagram()) {
                            if (mInsShareViewModel == null) {
                                // Scoped to the activity, so one view model and its watermark
                                // service persist across taps.
                                mInsShareViewModel = ViewModelProviders.of(activity).get(ProEditResultShareViewModel::class.java)
                            }
                            setInsShareListener()
                            // An empty or null path skips the export, although the observer above
                            // is already attached.
                            if (mInsShareViewModel != null && !TextUtils.isEmpty(shareVideoPath)) {
                                shareVideoPath?.let {
                                    mInsShareViewModel?.shareToInstagram(it)
                                }
                            }
                        }
                    }

                    /**
                     * Messenger
                     **/
                    "Messenger" -> {
                        if (!onShareMessenger()) {
                            AppShareUtils.shareVideoToMessengerDirect(activity, shareVideoPath)
                        }
                    }
                    /**
                    whatsApp
                     */
                    "WhatsApp" -> {
                        if (!onShareWhatsApp()) {
                            AppShareUtils.shareMediaToWhatsApp(activity, shareVideoPath, shareExtText)
                        }
                    }
                    "Tiktok" -> {
                        if (!onShareTiktok()) {
                            TikTokShareUtils.shareVideo(activity, shareVideoPath)
                        }
                    }
                    /**
                    Other
                     */
                    "Other" -> {
                        /**
                        intent可以过滤出来的包名
                         */
                        val filterList = arrayListOf<String>().apply {
                            // Four of these match the packages checked for the Facebook, WhatsApp,
                            // Messenger and Instagram options; the list goes to ShareIntentUtils
                            // together with the video path.
                            add("com.facebook.katana")
                            add("com.whatsapp")
                            add("com.facebook.orca")
                            add("com.ss.android.ugc.trill")
                            add("com.zhiliaoapp.musically")
                            add("com.instagram.android")
                        }

                        ShareIntentUtils.shareMediaFile(activity, shareVideoPath, filterList)
                    }
                }
            }

            //保存点击状态
            Axis.getService(ShareService::class.java)?.saveShareList(shareType)
            // Reached for every online click, including ones an app check stopped. The outer
            // listener identifies the chosen target through view.tag.
            if (shareViewClickListener != null && view != null) {
                view.tag = shareType
                shareViewClickListener?.onClick(view)
            }
        }
    }

    fun setRecyclerView(shareRecycler: RecyclerView?): ProEditResultShareHelper {
        this.shareRecycler = shareRecycler
        if (shareRecycler != null) {
            // FacebookShareUtils is created only for a non-null recycler; returning this lets
            // initViewAndData be chained.
            faceBookShareUtils = FacebookShareUtils(activity)
        }
        return this
    }

}
