/*
 * Base fragment that gives subclasses main-thread posting, work deferred until resume, one reused
 * loading dialog, and toasts. runWhenResume queues runnables in runnableList, and onResume drains
 * that queue in first-in, first-out order. onDestroy empties the queue and removes every pending
 * handler callback, so queued or posted work does not run after destroy. progressDialog is created
 * on the first show and then reused. Its message and dismiss listener are replaced on every show.
 * appContext is set in onAttach, so code that reads it needs the fragment to be attached.
 */
package com.ai.material.videoeditor3.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog

open class VEBaseFragment : Fragment() {
    /**
     * Bound to the main looper, so actions posted from any thread run on the main thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val runnableList by lazy { ArrayList<Runnable>() }

    lateinit var appContext: Context
    var progressDialog: VeCommonLoadingDialog? = null

    fun runOnUiThread(delayMillis: Long = 0, action: Runnable) {
        // A delay of zero or less posts the action without any delay.
        if (delayMillis <= 0) {
            handler.post(action)
        } else {
            handler.postDelayed(action, delayMillis)
        }
    }

    fun hideProgressDialog() {
        val activity = activity ?: return
        // Does nothing when there is no activity, when the activity is finishing, or when the
        // fragment is detached.
        if (activity.isFinishing || isDetached) {
            return
        }
        progressDialog?.run {
            if (isShowing()) {
                // The dialog instance stays in progressDialog so the next showProgressDialog call
                // can reuse it.
                hide()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onDestroy() {
        super.onDestroy()
        runnableList.clear()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        while (runnableList.isNotEmpty()) {
            // removeAt(0) runs the runnables in the order they were queued.
            runnableList.removeAt(0).run()
        }
    }

    /**
     * resume 之后执行runnable，如果没有 resumed，则加入列表
     */
    fun runWhenResume(runnable: Runnable) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            runnable.run()
            return
        }
        // Only DESTROYED fails this check, so runnables passed in after destroy are dropped.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            runnableList.add(runnable)
        }
    }

    fun showProgressDialog(
        message: String? = null,
        listener: OnDismissListener? = null
    ) {
        val activity = activity ?: return
        if (activity.isFinishing || isDetached) {
            return
        }
        if (progressDialog == null) {
            progressDialog = VeCommonLoadingDialog().apply {
                setMessage(message ?: "")
            }
        }
        // Each call wraps the listener in a new bridge that replaces the previous one, and a null
        // listener gives a bridge that does nothing.
        progressDialog?.setDismissListener(DialogDismissBridge(listener))
        progressDialog?.setMessage(message ?: "")
        progressDialog?.showLoading(activity, "loading progress")
    }


    // toast
    fun showToast(message: String, vararg args: Any) {
        // Uses the default locale, and a format that does not match the arguments throws an
        // IllegalFormatException.
        val format = String.format(message, *args)
        VeServices.getInstance().getToast().text(
            format
        )
    }

    fun showToast(resource: Int, vararg args: Any) {
        // Reads appContext, so calling this before onAttach throws an uninitialized-property
        // exception.
        VeServices.getInstance().getToast().text(appContext.getString(resource, *args))
    }


    /**
     * Adapts the dialog's dismiss callback to the fragment's parameterless OnDismissListener.
     */
    class DialogDismissBridge(val listener: OnDismissListener?) :
        VeCommonLoadingDialog.DismissListener {
        override fun onDismissed(dialog: VeCommonLoadingDialog) {
            listener?.onDismiss()
        }
    }

    fun interface OnDismissListener {
        fun onDismiss()
    }
}
