/*
 * Shows a privacy-policy prompt whose title, warning and body text depend on two stored flags, and
 * turns marked parts of the warning into tappable links. The constructor inflates the layout,
 * sizes it, wires both buttons to this dialog and then fills the text through bindPrivacyText.
 * Button taps go to one listener set through setBtnClickListener, as negative or positive, so the
 * caller decides what each choice does. This class does not dismiss itself when either button is
 * tapped.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ai.fly.R
import com.ai.fly.utils.LocaleUtils
import com.ai.fly.view.LinkSpan
import com.bi.basesdk.AppService
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.webview.WebViewService
import tv.athena.core.axis.Axis

/**
 * 隐私政策弹框
 */
class PrivacyDialog @JvmOverloads constructor(context: Context, theme: Int = R.style.ProActionDialogTheme) : Dialog(context, theme),
    View.OnClickListener,
    DialogInterface.OnDismissListener {

    /**
     * Receives both button taps; while it is null, taps on either button do nothing.
     */
    private var btnClickListener: DialogInterface.OnClickListener? = null

    init {
        setContentView(R.layout.dialog_usercenter_privacy)

        // The root is 80% of the screen width, truncated to an int (1080 px gives 864), and its
        // height wraps the content.
        findViewById<LinearLayout>(R.id.rootLl).layoutParams = FrameLayout.LayoutParams((DisplayUtil.getScreenWidth() * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.negativeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.positiveTv).setOnClickListener(this)
        setOnDismissListener(this)

        bindPrivacyText()
    }

    /** 绑定隐私政策文本 */
    fun bindPrivacyText() {
        // Both flags default to false when unset, so on a first run the summary branch below is
        // taken.
        val isPrivacyUpdate = SharedPrefs.getBoolean(R.string.pre_key_is_privacy_update, false)
        val hasCheckPrivacy = SharedPrefs.getBoolean(R.string.pre_key_has_check_privacy, false)

        // The "updated" texts appear only when an update is flagged and the user has already
        // checked the policy; every other combination shows the first-time summary.
        if (isPrivacyUpdate && hasCheckPrivacy) {
            // 隐私政策有更新
            findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.usercenter_user_privacy_policy_update)
            findViewById<TextView>(R.id.tvWarn).text = context.getString(R.string.usercenter_privacy_warn_update)
            // For non-Chinese locales the update declaration is used as it is. Otherwise it is
            // formatted with the app name, which is null when no AppService is registered.
            if (LocaleUtils.isNotChinese()) {
                findViewById<TextView>(R.id.tvContent).text = context.getString(R.string.usercenter_privacy_declaration_update)
            } else {
                findViewById<TextView>(R.id.tvContent).text = String.format(
                    context.getString(R.string.usercenter_privacy_declaration_update),
                    Axis.getService(AppService::class.java)?.appName()
                )
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.usercenter_user_privacy_policy_summary)
            findViewById<TextView>(R.id.tvWarn).text = context.getString(R.string.usercenter_privacy_warn)
            // The same app name fills both placeholders in the summary declaration.
            val appName = Axis.getService(AppService::class.java)?.appName()
            findViewById<TextView>(R.id.tvContent).text = String.format(
                context.getString(R.string.usercenter_privacy_declaration),
                appName,
                appName
            )
        }

        // The warning text marks the terms link with {} and the privacy link with []. The markers
        // are stripped out, and their positions become span ranges.
        val tvWarnContent = findViewById<TextView>(R.id.tvWarn).text.toString()

        // Terms of Service
        val termsStart = tvWarnContent.indexOf('{')
        // Subtracting one turns the closing-brace index into an exclusive end once the opening
        // brace is removed. For example, "Read {Terms}" gives start 5 and end 10, which covers
        // "Terms" in "Read Terms".
        var termsEnd = tvWarnContent.lastIndexOf('}') - 1
        if (termsEnd < 0) {
            termsEnd = 0
        }

        val sb = tvWarnContent.replace("{", "").replace("}", "")

        // Privacy Policy
        val ppStart = sb.indexOf('[')
        // The brackets get the same adjustment, measured on the brace-free text so that the range
        // matches the final string.
        var ppEnd = sb.lastIndexOf(']') - 1
        if (ppEnd < 0) {
            ppEnd = 0
        }

        val privacyContent = sb.replace("[", "").replace("]", "")
        val spannableString = SpannableString(privacyContent)

        // The terms link is added only before the user has checked the policy, so the update view
        // carries only the privacy link.
        if (!hasCheckPrivacy) {
            spannableString.setSpan(object : LinkSpan() {
                override fun onClick(widget: View) {
                    Axis.getService(WebViewService::class.java)?.toTermsOfUse(context)
                }
            }, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ab8e4e")), termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        spannableString.setSpan(object : LinkSpan() {
            override fun onClick(widget: View) {
                // Opens the privacy URL from resources in the web view service; nothing happens
                // when that service is not registered.
                Axis.getService(WebViewService::class.java)?.toPrivacyPolicy(context, context.getString(R.string.privacy_url))
            }

        }, ppStart, ppEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ab8e4e")), ppStart, ppEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is needed for the LinkSpan click handlers to receive taps.
        findViewById<TextView>(R.id.tvWarn).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvWarn).text = spannableString
    }

    override fun onDismiss(dialog: DialogInterface?) {

    }

    /**
     * Finds which button was tapped by comparing against the views looked up by id.
     */
    override fun onClick(view: View) {
        if (view == findViewById<TextView>(R.id.negativeTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (view == findViewById<TextView>(R.id.positiveTv)) {
            btnClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

    fun setBtnClickListener(listener: DialogInterface.OnClickListener) {
        this.btnClickListener = listener
    }
}
