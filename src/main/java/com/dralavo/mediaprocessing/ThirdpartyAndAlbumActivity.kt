/*
 * Presents an animated panel from which the calling fragment gets an image, either a Facebook
 * avatar or a picture from the local album. Facebook login goes through ThirdLoginInfoManager, and
 * its result reaches loginListener. A successful type 5 login downloads the avatar on a worker
 * thread, posts the file back to the main thread, sets it as the activity result and logs out. The
 * album path starts ResourceSelector with request code 7451 and relays its result unchanged. The
 * companion flag makes the login configuration happen once per process, and the listener is
 * registered from onCreate to onDestroy.
 */
package com.dralavo.mediaprocessing

import com.dralavo.mediaprocessing.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.overseaaccount.AccountLoginListener
import com.dralavo.overseaaccount.config.AccountConfig
import com.dralavo.overseaaccount.config.FacebookConfig
import com.dralavo.overseaaccount.entity.AccountLoginEntity
import com.dralavo.overseaaccount.entity.AccountLoginResult
import com.yy.bimodule.resourceselector.resource.CropOption
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import com.yy.bimodule.resourceselector.resource.loader.LocalResource
import loading.LoadingView
import app.log.Logger
import tv.athena.util.toast.ToastUtil
import java.io.File
import java.util.concurrent.ExecutionException

class ThirdpartyAndAlbumActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Captures this activity and routes results to the companion's onLoginResult; it is added in
     * initListener and removed in onDestroy.
     */
    private val loginListener: AccountLoginListener = AccountLoginListener { account, loginResult ->
        onLoginResult(this, account, loginResult)
    }

    private var loadingView: LoadingView? = null

    /**
     * Empty FacebookConfig handed to the account config builder, so every member comes from the
     * interface.
     */
    class LoginConfig : FacebookConfig

    companion object {
        /**
         * 登录SDK 只需要配置和登录一次
         */
        @JvmStatic
        private var thirdLoginRequested = false

        @JvmStatic
        fun launch(fragment: Fragment?, requestCode: Int) {
            // A null fragment throws NullPointerException at the !!; the result comes back to that
            // fragment under requestCode.
            val intent = Intent(fragment!!.activity, ThirdpartyAndAlbumActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.activity_anim_null, R.anim.activity_anim_null)
        }

        fun onLoginResult(activity: ThirdpartyAndAlbumActivity, account: AccountLoginEntity?, loginResult: AccountLoginResult?) {
            // A null result counts as FAIL, so it hides loading and shows the auth-failure toast.
            when (loginResult?.resultCode ?: AccountLoginResult.ResultCode.FAIL) {
                AccountLoginResult.ResultCode.SUCCESS -> {
                    activity.hideLoadingView()
                    // The avatar is fetched only when the login type is 5, the same value onClick passes to
                    // startThirdLogin.
                    if (loginResult != null && loginResult.loginType == 5) {
                        Logger.i("ThirdLoginInfoAndAlbumD", "loginResult.userIconUrl=" + loginResult.avatarUrl)
                        activity.downloadAvatarAsync(loginResult)
                    }
                }
                AccountLoginResult.ResultCode.CANCEL -> activity.hideLoadingView()
                else -> {
                    activity.hideLoadingView()
                    ToastUtil.showResMessage(R.string.media_processing_login_third_auth_fail)
                }
            }
        }

        /**
         * 下载第三方头像并返回
         */
        fun downloadAvatar(activity: ThirdpartyAndAlbumActivity, loginResult: AccountLoginResult) {
            try {
                // Runs on a worker thread, where get() blocks until Glide has fetched the avatar
                // at 200x200. If the file is null or missing, nothing is posted and the activity
                // stays open.
                val file: File? = Glide.with(activity.applicationContext).load(loginResult.avatarUrl).downloadOnly(200, 200).get()
                if (file != null && file.exists()) {
                    ThreadUtil.getMainHandler().post { returnAvatarResult(file, activity, loginResult) }
                }
            } catch (e: ExecutionException) {
                // Every failure posts the same toast and a logout of that login type to the main
                // thread.
                e.printStackTrace()
                onAvatarDownloadFailed(loginResult)
            } catch (e: InterruptedException) {
                e.printStackTrace()
                onAvatarDownloadFailed(loginResult)
            } catch (e: Exception) {
                e.printStackTrace()
                onAvatarDownloadFailed(loginResult)
            }
        }

        private fun onAvatarDownloadFailed(loginResult: AccountLoginResult) {
            ThreadUtil.getMainHandler().post {
                ToastUtil.showResMessage(R.string.media_processing_login_third_auth_fail)
                ThirdLoginInfoManager.getInstance().logout(loginResult.loginType)
            }
        }

        /**
         * 返回选中第三方登录头像的结果
         */
        fun returnAvatarResult(file: File, activity: ThirdpartyAndAlbumActivity, loginResult: AccountLoginResult) {
            // Wraps the file as the only entry of select_result and sets use_third_avatar to true.
            // It touches the activity, so it runs on the main thread, where downloadAvatar posts
            // it.
            val selectResultList = ArrayList<LocalResource>()
            selectResultList.add(LocalResource.createImageTypeLocalResource(file))
            val data = Intent().apply {
                putExtra("select_result", selectResultList)
                putExtra("use_third_avatar", true)
            }
            activity.setResult(Activity.RESULT_OK, data)
            // The third-party session is ended once its avatar has been taken.
            ThirdLoginInfoManager.getInstance().logout(loginResult.loginType)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_processsing_login_fetch_info_activity)
        // The login SDK is configured before the listener is added and before any click can start
        // a login.
        initLoginSdk()
        initListener()
        playEnterAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener keeps later login results from reaching this destroyed activity.
        ThirdLoginInfoManager.getInstance().removeListener(loginListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 7451 is the request code onClick passes to openAlbum; the album result is relayed to the
        // caller as is, then the exit animation runs. Every other code is forwarded to
        // ThirdLoginInfoManager for the login flow.
        if (requestCode == 7451) {
            setResult(resultCode, data)
            onBackPressed()
        } else {
            ThirdLoginInfoManager.getInstance().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Does not call super: the mask fades and the content slides out over 250 ms, and finish
        // runs only when the slide ends.
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.media_processing_alpha_out)
            .apply { duration = 250 }
        findViewById<View>(R.id.maskBgView).startAnimation(fadeOut)
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.media_processing_slide_out_to_bottom)
            .apply { duration = 250 }
        slideOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                findViewById<RelativeLayout>(R.id.mRootView).visibility = View.GONE
                finish()
                overridePendingTransition(R.anim.media_processing_anim_null, R.anim.media_processing_anim_null)
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        findViewById<View>(R.id.contentLayout).startAnimation(slideOut)
    }

    override fun onClick(view: View?) {
        // Views are compared with the ones found by id, so each branch matches one specific view;
        // a tap on the root view closes the panel just like Cancel.
        when (view) {
            findViewById<View>(R.id.mBtnFacebookLayout) -> startThirdLogin(5)
            findViewById<View>(R.id.mBtnLocalLayout) -> openAlbum(this, 0, 7451, false)
            findViewById<View>(R.id.mBtnCancelLayout), findViewById<View>(R.id.mRootView) -> onBackPressed()
        }
    }

    private fun startThirdLogin(requestCode: Int) {
        when (requestCode) {
            // Only 5 starts a login; other values do nothing.
            5 -> ThirdLoginInfoManager.getInstance().startFacebookLogin(this)
        }
    }

    private fun initLoginSdk() {
        // The flag is set before initConfig, so the configuration is attempted once per process
        // even when this activity is created again.
        if (!thirdLoginRequested) {
            thirdLoginRequested = true
            val config = AccountConfig.AccountConfigBuilder.create()
                .withFacebookConfig(LoginConfig()).build()
            ThirdLoginInfoManager.getInstance().initConfig(config)
        }
    }

    private fun downloadAvatarAsync(loginResult: AccountLoginResult) {
        val activity = this
        // The download blocks, so it is submitted through ThreadUtil instead of running on the
        // main thread.
        ThreadUtil.submitRunnable { downloadAvatar(activity, loginResult) }
    }

    private fun hideLoadingView() {
        loadingView?.hideLoading()
    }

    private fun initListener() {
        ThirdLoginInfoManager.getInstance().addListener(loginListener)
        findViewById<View>(R.id.mRootView).setOnClickListener(this)
        findViewById<View>(R.id.mBtnFacebookLayout).setOnClickListener(this)
        findViewById<View>(R.id.mBtnLocalLayout).setOnClickListener(this)
        findViewById<View>(R.id.mBtnCancelLayout).setOnClickListener(this)
    }

    private fun openAlbumSelector(activity: Activity, typeMask: Int, requestCode: Int, showCamera: Boolean, showVideo: Boolean, columns: Int, spanCount: Int, selectedImageList: ArrayList<String>, cropOptionList: ArrayList<CropOption>?) {
        // Each preselected path becomes a LocalResource with only its path set; openAlbum passes
        // none.
        val selectedImageLocalResourceList = ArrayList<LocalResource>()
        for (path in selectedImageList) {
            val localResource = LocalResource().apply { this.path = path }
            selectedImageLocalResourceList.add(localResource)
        }
        // From openAlbum this gives setNeedCamera(false), setFixedNumber(false), setMaxNumber(9)
        // and setMinNumber(1).
        val builder = ResourceSelector
            .newBuilder(activity)
            .setSelectedList(selectedImageLocalResourceList)
            .setType(1)
            .setNeedCamera(showCamera)
            .setFixedNumber(showVideo)
            .setMaxNumber(spanCount)
            .setMinNumber(columns)
            .setCropOptions(cropOptionList)
            .setRequestCode(requestCode)
        // With bit 4 of typeMask off, the filter built from 2, gif and bmp is added; openAlbum's
        // mask of 0 always adds it.
        if (typeMask and 4 == 0) {
            builder.setSelectableFilters(FileTypeSelectableFilter(2, "gif", "bmp"))
        }
        builder.start()
    }

    private fun openAlbum(activity: Activity, typeMask: Int, requestCode: Int, showCamera: Boolean) {
        openAlbumSelector(activity, typeMask, requestCode, showCamera, false, 1, 9, ArrayList(), null)
    }

    private fun playEnterAnimation() {
        // Counterpart of onBackPressed, with the same 250 ms duration for both animations.
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.media_processing_alpha_in).apply { duration = 250 }
        findViewById<View>(R.id.maskBgView).startAnimation(fadeIn)
        val slideIn = AnimationUtils.loadAnimation(this, R.anim.media_processing_slide_in_from_bottom).apply { duration = 250 }
        findViewById<View>(R.id.contentLayout).startAnimation(slideIn)
    }
}
