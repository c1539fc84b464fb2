/*
 * Base fragment that shares network checks and two lazily created dialogs. The dialogs are a
 * spinner-style loading dialog and a progress dialog. Each dialog is built once against the host
 * activity, kept in a field and reused by later show calls. A show call does nothing if the
 * fragment is detached or its activity is finishing or destroyed, so a dialog is never attached to
 * a dead window.
 */
package com.bi.musicstore.music.ui

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.bi.musicstore.R
import com.bi.musicstore.music.ui.widget.MSLoadingDialog
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo
import tv.athena.util.toast.ToastUtil

open class MSBaseFragment : Fragment() {
    private var mLoadingDialog: MSLoadingDialog? = null
    private var mProgressDialog: MSProgressDialog? = null

    /**
     * Returns the availability flag itself, because apply yields its receiver, and toasts only
     * when it is false. Callers can write if (!checkNetToast()) return.
     */
    fun checkNetToast() = NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext()).apply {
        if (!this) {
            ToastUtil.showResMessage(R.string.music_store_network_unavailable)
        }
    }

    fun hideLoadingDialog() {
        if (mLoadingDialog?.isShowing == true) {
            mLoadingDialog?.dismiss()
        }
    }

    fun hideProgressDialog() {
        mProgressDialog?.dismiss()
    }

    /**
     * Each call replaces the cancel listener, so passing nothing clears one set earlier. show runs
     * only when the dialog is not already visible.
     */
    fun showLoadingDialog(cancelListener: DialogInterface.OnCancelListener? = null) {
        activity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.apply {
            if (null == mLoadingDialog) {
                mLoadingDialog = MSLoadingDialog(this)
            }
            mLoadingDialog?.setOnCancelListener(cancelListener)
            if (mLoadingDialog?.isShowing == false) {
                mLoadingDialog?.show()
            }
        }
    }

    /**
     * The message, outside-touch behaviour and zero progress are set only when the dialog is first
     * created. Later calls just move the progress, for example 0, then 40, then 100, on the same
     * dialog.
     */
    fun showProgressDialog(progress: Int, cancelListener: DialogInterface.OnCancelListener? = null) {
        activity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.apply {
            if (null == mProgressDialog) {
                mProgressDialog = MSProgressDialog(this).apply {
                    setMessage(context.getString(R.string.music_store_loading))
                    setCanceledOnTouchOutside(false)
                    setProgress(0)
                }
            }
            mProgressDialog?.setOnCancelListener(cancelListener)
            mProgressDialog?.setProgress(progress)
            if (mProgressDialog?.isShowing == false) {
                mProgressDialog?.show()
            }
        }
    }
}
