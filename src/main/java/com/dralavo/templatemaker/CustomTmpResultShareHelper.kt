/*
 * Builds a horizontal list of share targets for a finished video and routes each tap to the
 * matching share path. Callers set the file path, optional text and RecyclerView, then call
 * setupShareList, which creates the adapter, binds the click handler and fills it from
 * ShareService. Most targets share directly, but Instagram goes through CustomInsShareViewModel:
 * its status events drive the progress dialog here, and cancelling that dialog cancels the
 * watermark export. Each tap that passes the network check is saved to ShareService and forwarded
 * to the optional item click listener with the target label as the view tag.
 */
package com.dralavo.templatemaker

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
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.templatemaker.post.CustomTmpResultShareAdapter
import com.yy.mobile.util.DimenConverter
import java.util.Locale
import network.NetworkUtil
import tv.athena.core.axis.Axis

class CustomTmpResultShareHelper(val activity: FragmentActivity) {

    private var recyclerView: RecyclerView? = null

    private var adapter: CustomTmpResultShareAdapter? = null

    private var shareHelper: FacebookShareUtils? = null


    private var shareText: String? = null

    private var filePath: String? = null

    private var viewModel: CustomInsShareViewModel? = null

    private var loadingDialog: ProgressLoadingDialog? = null

    private var itemClickListener: View.OnClickListener? = null

    // status 0: success, 1: loading, 2: error
    private fun onShareStatusChanged(resultState: ResultState?) {
        // A null state or any other status is ignored. On success the video is shared and the
        // dialog dismissed only while the activity is not destroyed.
        when (resultState?.status) {
            0 -> {
                if (!activity.isDestroyed) {
                    AppShareUtils.shareVideoToInstagram(activity, resultState.message)
                    dismissProgressDialog()
                }
            }
            1 -> {
                // Loading is posted on every progress callback; showProgressDialog keeps a single
                // dialog, so repeated calls don't stack.
                showProgressDialog(resultState.message)
            }
            2 -> {
                ToastUtil.showMessage(resultState.message)
                dismissProgressDialog()
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    fun observeShareStatus() {

        // Called once, when the first Instagram tap gets the view model; the observer has the
        // activity as owner and stays until the activity is destroyed.
        viewModel?.shareInsStatus?.observe(activity) {
            onShareStatusChanged(it)
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView?): CustomTmpResultShareHelper {
        this.recyclerView = recyclerView
        if (this.recyclerView != null) {
            // shareHelper exists only after a non-null RecyclerView is set; the Facebook branch
            // calls it through ?. and does nothing while it is null.
            shareHelper = FacebookShareUtils(activity)
        }
        return this
    }

    fun setItemClickListener(clickListener: View.OnClickListener) {
        itemClickListener = clickListener
    }

    fun setShareText(shareText: String?) {
        this.shareText = shareText
    }

    fun showProgressDialog(msg: String) {
        if (activity.isDestroyed) {
            return
        }
        // The dialog is built once and reused until dismissed; its text is set only here, so later
        // messages don't change an open dialog.
        if (null == loadingDialog) {
            loadingDialog = ProgressLoadingDialog.Builder()
                .width(DimenConverter.dip2px(activity, 170f))
                .height(DimenConverter.dip2px(activity, 100f))
                .text(msg)
                .indeterminate(true)
                .canceledOnTouchOutside(false)
                .cancelable(true)
                .build()
            loadingDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                override fun onCancel() {
                    // Cancelling the dialog also cancels the running watermark export.
                    viewModel?.cancelWatermarkService()
                }

                override fun onDismiss() {
                    // Clearing the reference makes the next showProgressDialog build a fresh
                    // dialog.
                    loadingDialog = null
                }
            })
        }
        // The same dialog is not shown again while it is already added and visible.
        if (null != loadingDialog && loadingDialog!!.isAdded && loadingDialog!!.isVisible) {
            return
        }
        loadingDialog?.showDialog(activity, "SharingDialog")
    }

    fun dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    fun bindAdapterClickListener() {
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // With network type -1 the tap only shows the net_null toast and returns, so
                // nothing is shared, saved or forwarded.
                if (NetworkUtil.getNetworkType() == -1) {
                    ToastUtil.showResMessage(R.string.net_null)
                    return
                }
                // The item is a target label from the share list; the branches below match these
                // labels exactly, and an unknown or null label falls to the empty else.
                val type = this@CustomTmpResultShareHelper.adapter?.getItem(position)
                when (type) {
                    "Tiktok" -> {
                        if (!rejectIfTiktokMissing()) {
                            TikTokShareUtils.shareVideo(activity, filePath)
                        }
                    }
                    "WhatsApp" -> {
                        if (!rejectIfWhatsappMissing()) {
                            AppShareUtils.shareMediaToWhatsApp(activity, filePath, shareText)
                        }
                    }
                    "Facebook" -> {
                        if (!rejectIfFacebookMissing()) {
                            // Empty or null shareText shares the bare video; otherwise the text is
                            // sent as a hashtag.
                            if (TextUtils.isEmpty(shareText)) shareHelper?.shareVideo(
                                filePath,
                                null
                            ) else shareHelper?.shareVideoWithHashtag(filePath, shareText, null)
                        }
                    }
                    "Instagram" -> {
                        if (!rejectIfInstagramMissing()) {
                            // The view model is scoped to the activity and observed only on the
                            // first Instagram tap, so later taps reuse that one observer.
                            if (viewModel == null) {
                                viewModel = ViewModelProviders.of(activity)
                                    .get(CustomInsShareViewModel::class.java)
                                observeShareStatus()
                            }
                            // A null or empty filePath skips the export without any message.
                            if (viewModel != null && !TextUtils.isEmpty(filePath)) {
                                viewModel?.shareToInstagram(filePath!!)
                            }
                        }
                    }
                    "Messenger" -> {
                        if (!rejectIfMessengerMissing()) {
                            AppShareUtils.shareVideoToMessengerDirect(activity, filePath)
                        }
                    }
                    "Other" -> {
                        // These six package names are passed to the generic share as its exclusion
                        // list.
                        val excludeComponentsList = ArrayList<String>()
                        excludeComponentsList.add("com.facebook.katana")
                        excludeComponentsList.add("com.whatsapp")
                        excludeComponentsList.add("com.facebook.orca")
                        excludeComponentsList.add("com.ss.android.ugc.trill")
                        excludeComponentsList.add("com.zhiliaoapp.musically")
                        excludeComponentsList.add("com.instagram.android")
                        ShareIntentUtils.shareMediaFile(
                            activity,
                            filePath,
                            excludeComponentsList
                        )
                    }
                    else -> {
                    }
                }
                // Saved for every tap past the network check, including taps rejected by an
                // install check and unknown labels.
                Axis.getService(ShareService::class.java)?.saveShareList(type)
                itemClickListener?.let {
                    view?.let {
                        // The label goes on the clicked view's tag so the outer listener can tell
                        // which target was chosen.
                        it.tag = type
                        itemClickListener!!.onClick(view)
                    }
                }
            }
        })
    }

    fun setupShareList() {
        // Nothing happens until setRecyclerView has supplied a view.
        if (recyclerView != null) {
            adapter = CustomTmpResultShareAdapter(activity)
            recyclerView!!.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            recyclerView!!.adapter = adapter
            bindAdapterClickListener()

            // A null service or null list leaves the adapter without data.
            Axis.getService(ShareService::class.java)?.getShareList(null)?.let { type ->
                val isTikTokOff = Axis.getService(CommonService::class.java)?.country?.uppercase(Locale.getDefault()) == "IN"
                if (isTikTokOff) {
                    adapter?.setNewData(type.toMutableList().apply { remove("Tiktok") })
                } else {
                    adapter?.setNewData(type)
                }
            }
        }
    }

    private fun rejectIfFacebookMissing(): Boolean =
        if (!AppUtil.isPackageInstalled("com.facebook.katana", 16384)) {
            ToastUtil.showResMessage(R.string.str_facebook_is_not_installed)
            true
        } else false


    private fun rejectIfInstagramMissing(): Boolean =
        if (!AppUtil.isPackageInstalled("com.instagram.android", 16384)) {
            ToastUtil.showResMessage(R.string.str_instagram_is_not_installed)
            true
        } else false

    private fun rejectIfMessengerMissing(): Boolean =
        if (!AppUtil.isPackageInstalled("com.facebook.orca", 16384)) {
            ToastUtil.showResMessage(R.string.str_messenger_is_not_installed)
            true
        } else false

    private fun rejectIfTiktokMissing(): Boolean =
        if (!TikTokShareUtils.isTikTokInstalled(activity)) {
            ToastUtil.showResMessage(R.string.str_tiktok_is_not_installed)
            true
        } else false

    private fun rejectIfWhatsappMissing(): Boolean =
        if (!AppUtil.isPackageInstalled("com.whatsapp", 16384)) {
            ToastUtil.showResMessage(R.string.str_whatsapp_is_not_installed)
            true
        } else false

    fun consumeLong(long: Long?)  {
        if (long != null) {
            long.toLong()
            long.toLong()
        }
    }

    /**
     * Read at tap time, so it must be set before the user picks a target.
     */
    fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }

}
