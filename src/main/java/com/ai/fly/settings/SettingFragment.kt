/*
 * Drives the settings screen. It shows the debug and logout entries according to the version name,
 * a stored flag and login state, and routes each row tap through onClick. Cache handling spans
 * several calls: initData creates cacheCleanHelper and, if storage permission is already held,
 * queries the size into cacheSize and mCacheSizeTv. The clear-cache tap then uses that stored
 * value to choose between a no-cache toast and a confirm dialog. Login state and logout go through
 * SettingViewModel, which initView creates, and tapping the logo 20 times opens a passphrase
 * dialog that can permanently enable the debug entry.
 */
package com.ai.fly.settings

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.main.MainService
import com.ai.fly.settings.widget.ContactUsDialog
import com.ai.fly.view.AlertDialogHelper
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.webview.WebViewService
import kotlinx.android.synthetic.main.setting_fragment.*
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis

/**
 * @title 设置界面
 */
class SettingFragment : BizBaseFragment(), View.OnClickListener {

    /**
     * Returns null when the fragment has no activity, the package lookup throws, or the package
     * info has no version name. initView treats null as a non-snapshot build.
     */
    private fun getAppVersionName(): String? {
        var versionName: String? = null
        try {
            val packageManager: PackageManager? = this.activity?.application?.packageManager
            if (packageManager != null) {
                val packageInfo = packageManager.getPackageInfo(requireActivity().packageName, 0)
                if (packageInfo != null) {
                    versionName = packageInfo.versionName
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

    override fun initListener() {
        mFeedbackLayout.setOnClickListener(this)
        mContactUsLayout.setOnClickListener(this)
        mClearCacheLayout.setOnClickListener(this)
        mUserAgreementPrivacyLayout.setOnClickListener(this)
        mPrivacyLayout.setOnClickListener(this)
        mAuthorityLayout.setOnClickListener(this)
        cloudLl.setOnClickListener(this)
        mDebugLayout.setOnClickListener(this)
        mBtnLogout.setOnClickListener(this)
        mLogoIv.setOnClickListener(this)
    }

    /**
     * Assigned in initData; queryCacheSize and showClearCacheDialog assume that has already
     * happened.
     */
    private lateinit var cacheCleanHelper: CacheCleanHelper
    private lateinit var viewModel: SettingViewModel
    /**
     * Holds the last size reported by CacheCleanHelper. It stays 0 until a query completes and is
     * reset to 0 after clearing, so the next clear tap shows the no-cache toast.
     */
    private var cacheSize: Long = 0

    override fun getRootLayoutId() = R.layout.setting_fragment

    override fun initData() {
        cacheCleanHelper = CacheCleanHelper()
        // Without storage permission the size is not queried. The label then keeps its layout
        // default and cacheSize stays 0 until permission is granted through the clear-cache row.
        if (isStoragePermissionGranted()) {
            queryCacheSize()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // viewModel is assigned here, and both the login check below and showLogoutDialog depend
        // on it.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel::class.java)
        val versionName = getAppVersionName()
        // A version name starting with "snapshot", in any case, always shows the debug entry.
        // Other builds show it only once showDebugCodeDialog has stored the flag.
        if (versionName?.startsWith("snapshot", ignoreCase = true) == true) {
            mDebugLayout.visibility = View.VISIBLE
        } else {
            if (SharedPrefs.getBoolean(R.string.pref_key_show_debug, false)) {
                mDebugLayout.visibility = View.VISIBLE
            } else {
                mDebugLayout.visibility = View.GONE
            }
        }

        //是否是登录状态
        val isLogin = viewModel.isLoggedIn()
        mBtnLogout.visibility = if (!isLogin) View.GONE else View.VISIBLE
        // The contact-us and cloud rows are always hidden here, so their onClick branches run only
        // if something else makes them visible.
        mContactUsLayout.visibility = View.GONE
        cloudLl.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v) {
            mFeedbackLayout -> {
                this.activity?.run {
                    FeedbackActivity.start(this, 1, "")
                    StatisticsReporter2.getInstance().onEvent("FeedbackBtnClick")
                }
            }
            mClearCacheLayout -> {
                // The dialog opens only when permission is already held. Granting permission just
                // refreshes the size, and the user must tap again to clear.
                if (isStoragePermissionGranted()) {
                    //已获取到权限，直接清理缓存
                    showClearCacheDialog()
                } else {
                    requestStoragePermission(200, {
                        //获取权限成功
                        //查询并显示当前缓存数据
                        queryCacheSize()
                    }, {
                        //获取权限失败
                    })
                }
            }
            mContactUsLayout -> {
                ContactUsDialog(activity as Context).apply {
                    show()
                }
            }
            mUserAgreementPrivacyLayout -> {
                Axis.getService(WebViewService::class.java)?.toTermsOfUse(context)
            }
            mPrivacyLayout -> {
                Axis.getService(WebViewService::class.java)
                    ?.toPrivacyPolicy(context, activity?.getString(R.string.privacy_url))
            }
            mAuthorityLayout -> {
                AuthorityManagementActivity.start(context)
            }
            cloudLl -> {
                Axis.getService(MainService::class.java)?.toJssdkWebView(context, "https://cloud.service.example")
            }
            mDebugLayout -> {
                DebugActivity.start(activity)
            }
            mBtnLogout -> {
                StatisticsReporter2.getInstance().onEvent("SettingLogoutBtnClick")
                showLogoutDialog()
            }
            mLogoIv -> {
                //连续点击20次后弹出调试入口口令框
                logoClickCount += 1
                // The counter is never reset, so the dialog opens on the 20th tap and again on
                // every tap after it.
                if (logoClickCount >= 20) {
                    showDebugCodeDialog()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = SettingFragment()
    }

    private var logoClickCount = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The callback arrives on the main thread after the background work finishes. The isAdded and
     * activity checks skip the view updates if the fragment was detached in the meantime.
     */
    private fun queryCacheSize() {
        cacheCleanHelper.calculateCacheSize({ sizeString, sizeValue ->
            if (isAdded && activity != null) {
                mCacheSizeTv.text = sizeString
                cacheSize = sizeValue
            }
        })
    }

    private fun showClearCacheDialog() {
        // A size of zero short-circuits to a toast without offering to clean. This includes the
        // case where the size was never queried.
        if (cacheSize <= 0) {
            Toast.makeText(activity, R.string.setting_no_cache_tips, Toast.LENGTH_LONG).show()
            return
        }

        this.activity?.run {
            val dialog = AlertDialogHelper(this)
            dialog.setCancelButtonTextId(R.string.cancel)
            dialog.setOkButtonTextId(R.string.yes)
            dialog.setMessageTextId(R.string.setting_clear_cache_msg)
            dialog.setClickListener { dlg, which ->
                when (which) {
                    0 -> {
                        dialog.dismiss()
                    }
                    // Confirming shows a loading view and deletes on a worker thread. The
                    // main-thread callback then hides the loading view and resets the label and
                    // cacheSize, and it skips all of this if the fragment has been detached.
                    1 -> {
                        dialog.dismiss()
                        showLoadingView()
                        cacheCleanHelper.clearCache({
                            //缓存清理成功
                            if (isAdded && activity != null) {
                                hideLoadingView()
                                cacheSize = 0
                                this@SettingFragment.mCacheSizeTv.text = "0M"
                                Toast.makeText(activity, R.string.setting_cache_cleaned_tips, Toast.LENGTH_LONG).show()
                            }
                        })
                    }
                }
            }
            dialog.show()
        }
    }

    private fun showLogoutDialog() {
        this.activity?.run {
            val dialog = AlertDialogHelper(this)
            dialog.setCancelButtonTextId(R.string.cancel)
            dialog.setOkButtonTextId(R.string.yes)
            dialog.setMessageTextId(R.string.setting_logout_confirm_dialog_msg)
            dialog.setClickListener { dlg, which ->
                when (which) {
                    0 -> {
                        dlg.dismiss()
                    }
                    1 -> {
                        dlg.dismiss()
                        // The button is hidden right after logout starts, without waiting for the
                        // server result, which SettingViewModel only logs.
                        viewModel.logout()
                        Toast.makeText(activity, R.string.setting_logout_tips, Toast.LENGTH_LONG).show()
                        this@SettingFragment.mBtnLogout.visibility = View.GONE
                    }
                }
            }
            dialog.show()
        }
    }

    private fun showDebugCodeDialog() {
        context?.run {
            val ed = EditText(this)
            AlertDialog.Builder(this)
                .setTitle("请写下你的心里话：")
                .setView(ed)
                .setPositiveButton("确定") { dialog, which ->
                    if (ed.text.toString() == "happy@vfly") {
                        mDebugLayout.visibility = View.VISIBLE
                        SharedPrefs.putBoolean(R.string.pref_key_show_debug, true)
                    }
                }
                .setNegativeButton("取消", null)
                .create()
                .show()
        }
    }
}
