/*
 * Shows a contact dialog sized to 83% of the screen width. Its button copies an account string to
 * the clipboard and opens a WhatsApp send link for that account, or shows a toast when the
 * WhatsApp package is not installed. Both the button and the close icon dismiss the dialog before
 * doing anything else.
 */
package com.ai.fly.settings.widget

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ai.fly.settings.R
import com.dralavo.commonutil.util.ClipboardUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.PackageUtil
import resource.StringResolver

/**
 * app contact us
 */
class ContactUsDialog(context: Context) : Dialog(context, R.style.com_dialog) {

    companion object {
        const val WHATSAPP_PKG = "com.whatsapp"
    }

    init {
        setContentView(R.layout.setting_contact_us_dialog)

        // Each also returns the same LayoutParams object, so width and height land on one
        // instance, which is then assigned back so the window applies it. On a 1080 px screen the
        // width is 1080 * 0.83 = 896.4, truncated to 896.
        window?.attributes?.also {
            it.width = (DisplayUtil.getScreenWidth() * 0.83).toInt()
        }?.also {
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
        }?.also {
            window?.attributes = it
        }

        setCanceledOnTouchOutside(true)
        setCancelable(true)

        findViewById<TextView>(R.id.mContactUsBtn).setOnClickListener {
            onWhatsAppClick(context, it)
        }

        findViewById<ImageView>(R.id.mBtnCloseIv).setOnClickListener {
            onCloseClick(it)
        }
    }

    private fun onWhatsAppClick(context: Context, view: View) {
        dismiss()

        // The package check and the clipboard use the dialog's own context, while the toast and
        // the activity start use the constructor's context.
        if (PackageUtil.isPackageInstalled(getContext(), WHATSAPP_PKG, 0)) {
            val account = R.string.setting_whatsapp_account
            ClipboardUtil.copyText(getContext(), StringResolver.getString(account))
            // A failure to open the link is only printed, so the account stays copied to the
            // clipboard.
            try {
                val uri = Uri.parse("https://api.whatsapp.com/send?phone=${StringResolver.getString(account)}")
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data = uri
                    // NEW_TASK lets the start succeed even when the context passed in is not an
                    // Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(context, R.string.setting_uninstall_whatsapp_tips, Toast.LENGTH_LONG).show()
        }
    }

    private fun onCloseClick(it: View) {
        dismiss()
    }
}
