/*
 * Contract for creating progress-dialog handles, plus a default helper that builds and shows an
 * AppCompat alert dialog. showDialog always adds a positive button and adds the title, negative
 * button and cancel listener only when they are given.
 */
package com.dralavo.davinci

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

interface DialogFactory {
    fun createHandle(activity: Activity): DialogHandle

    fun showDialog(
            activity: Activity,
            title: String? = null,
            message: String? = null,
            positiveText: String,
            positiveListener: (DialogInterface.(Int) -> Unit),
            negativeText: String? = null,
            negativeListener: (DialogInterface.(Int) -> Unit)? = null,
            listener: DialogInterface.OnCancelListener? = null
    ) {
        // Nothing is built or shown for an activity that is already finishing.
        if (activity.isFinishing) return

        AlertDialog.Builder(activity).apply {
            setMessage(message)

            setPositiveButton(positiveText, ButtonClickListener(positiveListener))

            if (title != null) {
                setTitle(title)
            }

            if (negativeText != null) {
                setNegativeButton(
                        negativeText,
                        if (negativeListener != null) ButtonClickListener(negativeListener) else null
                )
            }

            if (listener != null) {
                setOnCancelListener(listener)
            }
        }.apply {
            try {
                create().show()
            } catch (e: Exception) {
                // failures while showing the dialog are ignored
            }
        }
    }

    /**
     * Handle the caller keeps so it can show, update and dismiss one progress dialog.
     */
    interface DialogHandle {
        fun dismiss()

        fun show(message: String?, progress: Int, listener: DialogInterface.OnCancelListener? = null)
    }
}
