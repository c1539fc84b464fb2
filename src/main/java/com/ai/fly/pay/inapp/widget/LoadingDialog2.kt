/*
 * Builds a non-cancelable loading dialog on the given activity and sizes its window in the init
 * block. show posts a TimeoutRunnable on the main handler that makes the dialog cancelable after
 * 20 seconds. dismiss hides the dialog and removes that pending runnable. TimeoutRunnable holds
 * the provider only through a weak reference, so the handler's pending post does not keep it
 * strongly reachable.
 */
package com.ai.fly.pay.inapp.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.ai.fly.pay.R
import com.ai.fly.view.DialogProvider
import com.dralavo.commonutil.thread.ThreadUtil
import java.lang.ref.WeakReference

open class LoadingDialog2 constructor(context: Activity) : DialogProvider {
    lateinit var progressPb: ProgressBar

    private val activity: Activity? = context

    var timeoutTask: TimeoutRunnable? = null

    private val dialog: Dialog = Dialog(context, R.style.com_dialog)
    fun getActivity(): Activity? {
        return activity
    }

    override fun getDialog(): Dialog {
        return dialog
    }

    fun initViews() {
        progressPb = dialog.findViewById(R.id.progressPb)
        val messageTv: TextView = dialog.findViewById(R.id.messageTv)
    }

    init {
        dialog.setContentView(R.layout.pay_dialog_material_gp_ad_load)
        // If the orientation cannot be read, landscape is assumed.
        val ori: Int = context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
        val isLandscape: Boolean = ori == Configuration.ORIENTATION_LANDSCAPE
        val dm = DisplayMetrics()
        dialog.window?.getWindowManager()?.getDefaultDisplay()?.getMetrics(dm)
        val lp: WindowManager.LayoutParams? = dialog.window?.getAttributes()
        // The width comes from the display width in pixels. A 1080-pixel portrait display gives
        // 1080 * 0.8 = 864. A 2340-pixel landscape display gives 2340 * 0.5 = 1170.
        lp?.width = (dm.widthPixels * if (isLandscape) 0.5 else 0.8).toInt()
        dialog.window?.setAttributes(lp)
        dialog.setCancelable(false)
        initViews()
    }

    open fun dismiss() {
        try {
            // Nothing is dismissed when there is no activity or it is finishing or destroyed. Any
            // exception raised in this block is printed and then swallowed.
            var act: Activity? = activity ?: return
            act = findActivity(act!!)
            if (act!!.isDestroyed || act!!.isFinishing) {
                return
            }
            dialog.dismiss()
            progressPb.clearAnimation()

            if (null != timeoutTask) {
                ThreadUtil.getMainHandler().removeCallbacks(timeoutTask!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is reached. The final cast throws if the
     * chain ends without one, which dismiss catches.
     */
    fun findActivity(context: Context): Activity {
        var ctx = context
        while (ctx !is Activity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        return ctx as Activity
    }

    open fun show() {
        if (activity == null || activity.isDestroyed) {
            return
        }
        dialog.show()
        // Each show creates a new runnable and overwrites this field, so dismiss removes only the
        // latest one.
        timeoutTask = TimeoutRunnable(this)
        ThreadUtil.getMainHandler().postDelayed(timeoutTask!!, 20000)
    }

    class TimeoutRunnable(biDialog: DialogProvider) : Runnable {
        val dialogRef: WeakReference<DialogProvider>

        init {
            dialogRef = WeakReference<DialogProvider>(biDialog)
        }

        /**
         * Runs 20 seconds after show. It only unlocks cancelling and does not close the dialog,
         * and it does nothing if the provider has been collected.
         */
        override fun run() {
            val biDialog = dialogRef.get()
            if (null != biDialog) {
                val dialog = biDialog.getDialog()
                if (null != dialog) {
                    dialog.setCancelable(true)
                }
            }
        }
    }
}
