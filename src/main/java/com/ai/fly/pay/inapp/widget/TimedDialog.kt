/*
 * Holds a dialog with a tag and an optional TimerListener. DialogCountDownTimer reads both to log
 * and forward its ticks and finish. EnableCancelRunnable makes the held dialog cancelable when
 * run.
 */
package com.ai.fly.pay.inapp.widget

import android.app.Dialog
import com.ai.fly.view.DialogProvider
import java.lang.ref.WeakReference

open class TimedDialog : DialogProvider {
    private lateinit var dialog: Dialog

    var listener: TimerListener? = null

    lateinit var tag: String

    override fun getDialog(): Dialog {
        return dialog
    }

    interface TimerListener {
        fun onFinish()

        fun onTick()
    }

    /**
     * 设置取消弹窗任务
     */
    class EnableCancelRunnable : Runnable {
        /**
         * Must be set before run; the weak reference lets a collected dialog turn run into a
         * no-op.
         */
        lateinit var dialogRef: WeakReference<DialogProvider>
        override fun run() {
            val biDialog: DialogProvider? = dialogRef.get()
            if (biDialog != null) {
                val dialog = biDialog.getDialog()
                if (dialog != null) {
                    dialog.setCancelable(true)
                }
            }
        }
    }
}
