/*
 * A non-cancelable fragment dialog with a title and a retry button; retry runs the supplied
 * Runnable only when the network is available, and otherwise shows a no-network toast.
 * showWithCallbacks or showSimple store the callbacks and texts in fields before showing, and
 * onViewCreated then binds them to the views. retainInstance keeps those fields across
 * configuration changes. The window is transparent, centered and dimmed, and only the first
 * onStart uses the entry animation.
 */
package com.bi.baseui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.bi.baseui.R
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.toast.ToastUtil

class RetryDialog : DialogFragment() {

    /**
     * Set by both show methods and dropped in onDestroy.
     */
    private var retryRunnable: Runnable? = null
    private var dismissRunnable: Runnable? = null
    /**
     * Becomes true on the first onStart, so every later start uses the exit-only animation.
     */
    private var started = false

    private var retryClicked = false

    private var title: String = ""
    private var btnText: String = ""

    fun showWithCallbacks(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        dismissRunnable: Runnable?,
        title: String,
        btnText: String,
        gravity: Int,
        animation: Int,
        timeout: Long,
        templateId: String
    ) {
        retryRunnable = clickRunnable
        this.dismissRunnable = dismissRunnable
        this.title = title
        this.btnText = btnText
        // With cancelability off, the default back and touch-outside cancel do not apply, and the
        // back key is handled by DismissKeyListener instead.
        isCancelable = false
        try {
            // Exceptions from show, such as a manager whose state is saved, are caught and
            // ignored.
            show(fragmentManager, "RetryDialog")
        } catch (e: Exception) {
        }
    }

    fun showSimple(
        fragmentManager: FragmentManager,
        clickRunnable: Runnable,
        title: String,
        btnText: String,
        gravity: Int,
        animation: Int,
        timeout: Long,
        templateId: String
    ) {
        retryRunnable = clickRunnable
        this.title = title
        this.btnText = btnText
        isCancelable = false
        try {
            show(fragmentManager, "RetryDialog")
        } catch (e: Exception) {
        }
    }

    /**
     * Dismisses only while the host activity is at least STARTED; otherwise, including when there
     * is no activity, the call does nothing.
     */
    override fun dismiss() {
        val lifecycle = activity?.lifecycle
        if (lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
            super.dismiss()
        }
    }
    /**
     * requestFeature must run before the dialog's content is set, which is why it happens here
     * rather than in a later callback.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setOnKeyListener(DismissKeyListener(dialog, this))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    /**
     * Sizes the window to wrap its content and sets a 0.7 dim, and reassigning attributes pushes
     * the edited params back to the window.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialogWindow = dialog?.window ?: return
        dialogWindow.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialogWindow.attributes?.apply {
            dimAmount = 0.7f
        }
        dialogWindow.attributes = dialogWindow.attributes
    }

    override fun onStart() {
        super.onStart()
        if (!started) {
            started = true
            dialog?.window?.apply {
                setWindowAnimations(R.style.DialogAnimation)
            }
        } else {
            dialog?.window?.apply {
                setWindowAnimations(R.style.DialogAnimationOnlyExit)
            }
        }
    }

    private fun bindViews(view: View) {
        // Close dismisses without running retryRunnable, but dismissRunnable still runs through
        // onDismiss.
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.title)!!.setText(title)
        view.findViewById<TextView>(R.id.btn_text)!!.apply {
            setText(btnText)
            setOnClickListener {
                // The retry callback runs before dismiss, so it executes even when dismiss is
                // skipped because the activity is not started.
                if (NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                    retryRunnable?.run()
                    retryClicked = true
                    dismiss()
                } else {
                    ToastUtil.showResMessage(R.string.no_net)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissRunnable?.run()
    }

    override fun onDestroy() {
        super.onDestroy()
        retryRunnable = null
    }

    /**
     * Consumes only the back key's ACTION_UP and detaches itself first, so a repeated event cannot
     * dismiss twice. It calls dismissAllowingStateLoss, which bypasses the STARTED check in
     * dismiss.
     */
    class DismissKeyListener(private val dialog: Dialog, private val retryDialog: RetryDialog) :
        DialogInterface.OnKeyListener {
        override fun onKey(di: DialogInterface?, code: Int, e: KeyEvent?): Boolean {
            if (code == KeyEvent.KEYCODE_BACK && e != null && e.action == KeyEvent.ACTION_UP) {
                dialog.setOnKeyListener(null)
                retryDialog.dismissAllowingStateLoss()
                return true
            }
            return false
        }
    }

    companion object
}
