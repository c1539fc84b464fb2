/*
 * Adapts a plain AlertDialog to ProgressDialog2, passing each call to a dialog that is built
 * lazily for the given activity on first use.
 */
package com.yy.bi.videoeditor.widget

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.yy.bi.videoeditor.interfaces.ProgressDialog2
import tv.athena.util.RuntimeInfo

class VeDefaultProgressDialog(val activity: Activity) : ProgressDialog2 {

    val dialog: AlertDialog by lazy { AlertDialog.Builder(activity).create() }

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    override fun setMessage(resId: Int) {
        // The string is resolved against the application context, not the activity.
        dialog.setMessage(RuntimeInfo.getAppContext().getString(resId))
    }

    override fun setOnCancelListener(onClickListener: View.OnClickListener) {
        // A cancel is turned into a click with a null view, so the listener must not rely on its
        // View argument.
        dialog.setOnCancelListener {
            onClickListener.onClick(null)
        }
    }

    override fun setProgress(progress: Int) {
        dialog.setMessage((progress / 100f).toInt().toString())
    }

    override fun show() {
        dialog.show()
    }

    override fun setShowCloseBtnDelay(delaySeconds: Int) {
        // the plain dialog has no close button to delay
    }
}
