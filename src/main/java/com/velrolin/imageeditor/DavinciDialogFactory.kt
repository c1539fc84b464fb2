/*
 * Supplies the Davinci library's dialogs. Each handle is a VFlyDainciProgressDialog that gets its
 * text, icon and cancel listener when show is called. showDialog defers to the interface's default
 * implementation.
 */
package com.velrolin.imageeditor

import android.app.Activity
import android.content.DialogInterface
import com.dralavo.davinci.DialogFactory

class DavinciDialogFactory: DialogFactory {
    override fun createHandle(activity: Activity): DialogFactory.DialogHandle {
        return InnerDialog(activity)
    }

    class InnerDialog(context: Activity): VFlyDainciProgressDialog(context), DialogFactory.DialogHandle {

        override fun dismiss() {
            super.dismiss()
        }

        override fun show(
            text: String?,
            iconRes: Int,
            onCancelListener: DialogInterface.OnCancelListener?
        ) {
            setMessage(text)
            setImageResource(iconRes)
            // Icon size is in dp and is scaled by density in VFlyDainciProgressDialog. Before the
            // first show the values are only stored, and onCreate applies them.
            setImageLayoutParams(135, 80)
            setOnCancelListener(onCancelListener)
            super.show()
        }


    }

    override fun showDialog(
        activity: Activity,
        title: String?,
        message: String?,
        positiveText: String,
        onPositive: ((DialogInterface, Int) -> Unit),
        negativeText: String?,
        onNegative: ((DialogInterface, Int) -> Unit)?,
        onCancelListener: DialogInterface.OnCancelListener?
    ) {
        super.showDialog(activity, title, message, positiveText, onPositive, negativeText, onNegative, onCancelListener)
    }
}
