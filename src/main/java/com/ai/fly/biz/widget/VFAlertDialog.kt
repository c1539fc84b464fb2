/*
 * Provides a simple message dialog with an optional negative and an optional positive button, each
 * with its own click listener. The Builder collects the message, button texts, listeners and
 * cancel flags, and create applies them to a newly constructed dialog. A null button text hides
 * that button together with the divider the two buttons share. Taps are forwarded as
 * BUTTON_NEGATIVE or BUTTON_POSITIVE, and the dialog does not dismiss itself, so listeners must do
 * that when needed.
 */
package com.ai.fly.biz.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ai.fly.R

class VFAlertDialog(context: Context) :
    Dialog(context, R.style.com_dialog),
    View.OnClickListener {

    private var mNegativeClickListener: DialogInterface.OnClickListener? = null
    private var mPositiveClickListener: DialogInterface.OnClickListener? = null

    init {
        setContentView(R.layout.vf_alert_dialog)

        // Writing the attributes back is what makes the window apply the full-width change;
        // editing the returned object alone does not update the window.
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = window?.attributes

        findViewById<TextView>(R.id.mBtnNegativeTv).setOnClickListener(this)
        findViewById<TextView>(R.id.mBtnPositiveTv).setOnClickListener(this)
    }

    /**
     * A tap on a button that has no listener is ignored.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<TextView>(R.id.mBtnNegativeTv)) {
            mNegativeClickListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (view == findViewById<TextView>(R.id.mBtnPositiveTv)) {
            mPositiveClickListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
    }

    fun setMessage(message: String?) {
        // A null message is shown as empty text.
        findViewById<TextView>(R.id.mMessageTv).text = message ?: ""
    }

    fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener?) {
        // Hiding either button also hides the divider, and the visible branch does not restore it.
        if (text == null) {
            findViewById<TextView>(R.id.mBtnNegativeTv).visibility = View.GONE
            findViewById<View>(R.id.mBtnDivider).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mBtnNegativeTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mBtnNegativeTv).text = text
        }
        mNegativeClickListener = listener
    }

    fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener?) {
        if (text == null) {
            findViewById<TextView>(R.id.mBtnPositiveTv).visibility = View.GONE
            findViewById<View>(R.id.mBtnDivider).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mBtnPositiveTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mBtnPositiveTv).text = text
        }
        mPositiveClickListener = listener
    }

    companion object

    /**
     * Every field defaults to null except the two cancel flags, which default to true. So create
     * with no setters called gives an empty message with both buttons hidden.
     */
    class Builder(@JvmField val context: Context) {
        @JvmField
        var message: String? = null
        @JvmField
        var negativeText: String? = null
        @JvmField
        var positiveText: String? = null
        @JvmField
        var negativeListener: DialogInterface.OnClickListener? = null
        @JvmField
        var positiveListener: DialogInterface.OnClickListener? = null
        @JvmField
        var cancelable = true
        @JvmField
        var canceledOnTouchOutside = true

        /**
         * Returns a new dialog on every call; builder changes made afterwards do not reach dialogs
         * already created.
         */
        fun create(): VFAlertDialog {
            val dialog = VFAlertDialog(context)
            dialog.setCancelable(cancelable)
            dialog.setMessage(message)
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog.setNegativeButton(negativeText, negativeListener)
            dialog.setPositiveButton(positiveText, positiveListener)
            return dialog
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
            this.canceledOnTouchOutside = canceledOnTouchOutside
        }

        fun setMessage(message: String?) {
            this.message = message
        }

        fun setNegativeText(text: String?) {
            negativeText = text
        }

        fun setNegativeListener(listener: DialogInterface.OnClickListener?) {
            negativeListener = listener
        }

        fun setPositiveText(text: String?) {
            positiveText = text
        }

        fun setPositiveListener(listener: DialogInterface.OnClickListener?) {
            positiveListener = listener
        }
    }
}
