/*
 * Runs a login screen with Facebook and Google buttons and a privacy-policy link. A button tap
 * builds an AccountLoginEntity and passes it to AccountManager2. The third-party result comes back
 * through accountListener, which is registered in initListener and removed in onDestroy, and is
 * routed to handleThirdLoginResult. On success that method starts the server login in
 * LoginViewModel. The view model's LiveData, observed from initListener, drives
 * handleWupLoginResult, which shows a tip and closes the screen on success. Analytics events are
 * sent at each step, and loginViewModel must be set in initListener before any account callback
 * arrives.
 */
package com.ai.fly.login

import com.ai.fly.R
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.ai.fly.biz.base.BizBaseActivity
import com.dralavo.commonutil.util.AppLogger
import app.log.Logger
import com.dralavo.overseaaccount.AccountLoginListener
import com.dralavo.overseaaccount.AccountManager2
import com.dralavo.overseaaccount.entity.AccountLoginResult
import com.dralavo.webview.WebViewService

import kotlinx.android.synthetic.main.login_activity.*

import app.stats.StatisticsReporter2

import com.dralavo.overseaaccount.entity.AccountLoginEntity

import tv.athena.core.axis.Axis

class LoginActivity : BizBaseActivity(), View.OnClickListener {
    /**
     * Assigned only in initListener; handleThirdLoginResult reads it, so a callback arriving
     * before that would throw UninitializedPropertyAccessException.
     */
    private lateinit var loginViewModel: LoginViewModel

    companion object {
        /**
         * The from value is stored under "ext_from" and read back in initData for the LoginFrom
         * event; the fade pair matches the one used in finish.
         */
        @JvmStatic
        fun start(activity: Activity?, from: String?) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("ext_from", from)
            activity?.startActivity(intent)
            activity?.overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
        }

        /**
         * Lives in the companion, so it reaches the screen only through the activity argument.
         * Three outcomes: success, cancel, and everything else (including a null result) as
         * failure.
         */
        private fun handleThirdLoginResult(
            activity: LoginActivity,
            loginRequest: AccountLoginEntity?,
            result: AccountLoginResult?
        ) {
            when {
                // Only types 6 and 5 are acted on; a successful result of any other type does
                // nothing, with no loading view and no server call.
                result != null && result.resultCode == AccountLoginResult.ResultCode.SUCCESS -> {
                    // 第三方登录成功
                    // login type 6: Google, 5: Facebook
                    if (result.loginType == 6) {
                        StatisticsReporter2.getInstance().onEventWithParams("LoginThirdSuccess", "GOOGLE", null)
                        val name = result.nickname
                        val iconUrl = result.avatarUrl
                        activity.showLoadingView()
                        // Google maps to platform code 2 for the server login, with no separate
                        // image URL.
                        activity.loginViewModel.loginByPlatform(
                            2,
                            name,
                            iconUrl,
                            null,
                            result
                        )
                    } else if (result.loginType == 5) {
                        StatisticsReporter2.getInstance().onEventWithParams("LoginThirdSuccess", "FACEBOOK", null)
                        val name = result.nickname
                        val iconUrl = result.avatarUrl
                        val imageUrl = result.avatarUrl
                        activity.showLoadingView()
                        // Facebook maps to platform code 1, which reportLoginResult also reads as
                        // Facebook; the avatar URL is sent as both icon and image.
                        activity.loginViewModel.loginByPlatform(
                            1,
                            name,
                            iconUrl,
                            imageUrl,
                            result
                        )
                    }

                }
                // A null result does not match here, because null is not CANCEL, so it falls
                // through to the failure branch.
                result?.resultCode == AccountLoginResult.ResultCode.CANCEL -> { // 取消
                    // 第三方登录取消
                    activity.hideLoadingView()
                    TipsUtil.showError(R.string.login_third_auth_cancel)
                    // Any cancel whose type is not 5, including an unknown type, is reported as
                    // GOOGLE.
                    StatisticsReporter2.getInstance().onEventWithParams(
                        "LoginThirdCancel",
                        if (result?.loginType == 5) "FACEBOOK" else "GOOGLE", null
                    )
                }
                else -> { // 失败
                    // 第三方登录失败
                    activity.hideLoadingView()
                    TipsUtil.showError(R.string.login_third_auth_fail)
                    // errorMessage may be null, giving an event value like "FACEBOOK-null".
                    if (result?.loginType == 5) {
                        StatisticsReporter2.getInstance()
                            .onEventWithParams(
                                "LoginThirdFailed",
                                "FACEBOOK-" + result?.errorMessage, null
                            )
                    } else {
                        StatisticsReporter2.getInstance()
                            .onEventWithParams("LoginThirdFailed", "GOOGLE-" + result?.errorMessage, null)
                    }
                    Logger.error("Login", "login error: ${result?.errorMessage}")
                }
            }
        }

        private fun handleWupLoginResult(
            activity: LoginActivity,
            result: WupLoginResult?
        ) {
            // The loading view shown before loginByPlatform is hidden first, whatever the outcome.
            activity.hideLoadingView()
            // The view model posts null for every server-side failure, so null gets the same tip
            // as an explicit failure.
            if (result == null) {
                TipsUtil.showError(R.string.login_failed_tips)
                return
            }

            if (result.success) {
                TipsUtil.showSuccess(R.string.login_success_tips)
                // finish is overridden below, so this exit also plays the fade transition.
                activity.finish()
            } else {
                AppLogger.log("msg = ${result.msg}")
                TipsUtil.showError(R.string.login_failed_tips)
            }
        }

    }

    /**
     * The lambda captures this activity; it must be removed in onDestroy so AccountManager2 does
     * not keep calling into a destroyed screen.
     */
    private val accountListener = AccountLoginListener { loginRequest, result ->

        handleThirdLoginResult(this, loginRequest, result)
    }

    // 5: Facebook, 6: Google
    private fun loginByThirdPlatform(type: Int) {
        // Any other value is ignored without a tip or event.
        if (type == 5 || type == 6) {
            requestThirdLogin(type)
        }
    }

    override fun requestActivityFeature(): Int {
        return 192
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity
    }

    /**
     * Applying the transition here covers every finish call, including the close button and a
     * successful login.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_anim_fade_in, R.anim.activity_anim_fade_out)
    }

    private fun requestThirdLogin(loginType: Int) {
        val request = AccountLoginEntity()
        request.setLoginType(loginType)
        request.setCallerId(hashCode())
        // The outcome is not returned here; it arrives later through accountListener.
        AccountManager2.getInstance().login(this, request)
    }

    override fun initData(savedInstanceState: Bundle?) {
        val from = intent.getStringExtra("ext_from")
        // A missing extra is reported as an empty string rather than null.
        StatisticsReporter2.getInstance().onEventWithParams("LoginFrom", from ?: "", null)
    }

    override fun initListener() {
        mBtnFacebookLayout.setOnClickListener(this)
        mBtnGoogleLayout.setOnClickListener(this)
        mBtnCloseIv.setOnClickListener(this)
        // 注册第三方登录监听
        AccountManager2.getInstance().addListener(accountListener)

        // Created here, before any click listener can start a login, so handleThirdLoginResult
        // always finds it set.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // The observer is tied to this activity's lifecycle; each value posted by the view model,
        // null included, goes to handleWupLoginResult.
        loginViewModel.loginResultLiveData.observe(this) {
            handleWupLoginResult(this, it)
        }
        // privacy policy
        val tipStr = getString(R.string.login_privacy_tips)
        val privacyPolicyStr = getString(R.string.login_privacy_tips1)
        val spannableString = SpannableString(tipStr)
        // The span runs from where the policy phrase starts to its end. Example: with a
        // 40-character tip and the phrase at index 25 with length 15, the span covers 25..40;
        // coerceAtMost keeps the end within the text.
        val privacyIndex = tipStr.indexOf(privacyPolicyStr)
        val spanCount = (privacyIndex + privacyPolicyStr.length).coerceAtMost(tipStr.length)
        spannableString.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                // If Axis has no WebViewService, the call is skipped and the tap does nothing.
                Axis.getService(WebViewService::class.java)?.toPrivacyPolicy(
                    this@LoginActivity,
                    resources?.getString(R.string.privacy_url_login)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drawn in a fixed accent color with no underline, unlike the default link look.
                ds.color = Color.parseColor("#FF6C1D")
                ds.isUnderlineText = false
            }
        }, privacyIndex, spanCount, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mLoginUserPrivacyTv.text = spannableString
        // Without LinkMovementMethod, the TextView does not pass touches to the ClickableSpan.
        mLoginUserPrivacyTv.movementMethod = LinkMovementMethod.getInstance()
        mLoginUserPrivacyTv.setHintTextColor(Color.TRANSPARENT)
    }

    // 第三方登录回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its requestCode, after the base class has handled
        // it.
        AccountManager2.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        // Matches by view identity against the synthetic layout views.
        when (v) {
            mBtnFacebookLayout -> {
                loginByThirdPlatform(5)
                StatisticsReporter2.getInstance().onEventWithParams("LoginBtnClick", "FACEBOOK", null)
            }
            mBtnGoogleLayout -> {
                loginByThirdPlatform(6)
                StatisticsReporter2.getInstance().onEventWithParams("LoginBtnClick", "GOOGLE", null)
            }
            mBtnCloseIv -> {
                try {
                    // Closes through the back-press path, not by calling finish directly.
                    onBackPressed()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregisters after super.onDestroy, so no later account callback reaches this instance.
        super.onDestroy()
        // 删除第三方登录监听
        AccountManager2.getInstance().removeListener(accountListener)
    }
}
