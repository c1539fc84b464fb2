/*
 * Serves as the base fragment for business screens. It provides a LoadingController and helpers
 * for a reusable progress dialog and a retry dialog. Both helpers do nothing unless the host
 * activity is at least STARTED. The progress dialog is dismissed and dropped when the view is
 * destroyed, so it does not outlive the fragment's view.
 */
package com.ai.fly.biz.base

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.lifecycle.Lifecycle
import com.ai.fly.base.R
import com.ai.fly.common.permission.PermissionBaseFragment
import loading.LoadingView
import loading.LoadingController

abstract class BizBaseFragment: PermissionBaseFragment() {

    /**
     * Created lazily by showProgressDialog and reused across calls until onDestroyView.
     */
    private var progressDialog: ProgressDialog? = null

    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }

    override fun createLoadingView(): LoadingView {
        return LoadingController(requireActivity())
    }

    fun showProgressDialog(message: String, listener: DialogInterface.OnCancelListener?) {
        activity?.takeIf {
            it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }?.run {
            // The first call creates the dialog and blocks outside-touch dismissal. Later calls
            // only update the message and cancel listener and show it again.
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this).apply {
                    setMessage(message)
                    setCanceledOnTouchOutside(false)
                    setOnCancelListener(listener)
                    show()
                }
            } else {
                progressDialog?.apply {
                    setMessage(message)
                    setOnCancelListener(listener)
                    show()
                }
            }
        }
    }

    fun hideProgressDialog() {
        if(progressDialog != null && progressDialog?.isShowing == true )
            // The dialog is dismissed but kept, so the next showProgressDialog reuses it.
            progressDialog?.dismiss()
    }

    fun showRetryDialog(message: String, retryListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener?) {
        activity?.takeIf {
            it.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        }?.run {
            // Because it is not cancelable, back and outside touches are ignored, and only the
            // retry and cancel buttons close the dialog.
            AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.cancel, cancelListener)
                .setPositiveButton(R.string.retry, retryListener)
                .setCancelable(false)
                .show()
        }
    }


}
