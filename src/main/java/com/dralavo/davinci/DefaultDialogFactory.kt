/*
 * Default dialog factory whose handles wrap a ProgressDialog that is created on the first show.
 * Later shows reuse the same dialog, replacing its message and cancel listener each time. Calling
 * dismiss before any show does nothing, because the dialog is still null.
 */
package com.dralavo.davinci

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

class DefaultDialogFactory : DialogFactory {
    override fun createHandle(activity: Activity): DialogFactory.DialogHandle {
        return ProgressDialogWrapper(activity)
    }

    class ProgressDialogWrapper(val activity: Activity) : DialogFactory.DialogHandle {
        var dialog: ProgressDialog? = null

        override fun dismiss() {
            dialog?.dismiss()
        }

        override fun show(message: String?, progress: Int, listener: DialogInterface.OnCancelListener?) {
            if (dialog == null) {
                dialog = ProgressDialog(activity)
            }

            // A null listener clears any cancel listener set by an earlier show.
            dialog?.apply {
                setMessage(message)
                setOnCancelListener(listener)
                show()
            }
        }
    }
}
