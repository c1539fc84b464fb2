/*
 * Shared base for the editor's fragments, giving helpers for dialogs, one reusable progress dialog
 * and toasts. Each helper goes through DavinciComponents' dialog factory or the attached context.
 * It does nothing when the fragment has no activity or context, or when getDialogFactory returns
 * null.
 */
package com.dralavo.davinci.editor

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dralavo.davinci.DialogFactory
import com.dralavo.davinci.R

abstract class DeBaseFragment : Fragment() {

    /**
     * 展示对话框
     *
     * @param title 对话框标题
     * @param message 对话框内容
     * @param positiveText 确认按键名称
     * @param positiveListener 确认按键监听器
     * @param negativeText 取消按键名称
     * @param negativeListener 取消按键监听器
     */
    fun showDialog(
        title: String? = null, message: String? = null,
        positiveText: String, positiveListener: (dialog: DialogInterface, which: Int) -> Unit,
        negativeText: String? = null, negativeListener: ((dialog: DialogInterface, which: Int) -> Unit)? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null
    ) {
        // Skipped when the fragment is detached or no dialog factory is available.
        activity?.let { activity ->
            DavinciComponents.getDialogFactory()?.showDialog(activity, title, message, positiveText, positiveListener, negativeText, negativeListener, onCancelListener)
        }
    }

    /**
     * 进度弹框信息
     */
    private var progressDialog: DialogFactory.DialogHandle? = null

    /**
     * Uses the segment progress drawable as the default icon.
     */
    fun showProgress(msg: String) {
        showProgressWithIcon(msg, R.drawable.davinci_make_segment_progress)
    }

    fun showProgressWithIcon(msg: String, icon: Int) {
        activity?.let { activity ->
            if (progressDialog == null) {
                progressDialog = DavinciComponents.getDialogFactory()?.createHandle(activity)
            }
            progressDialog?.show(msg, icon)
        }
    }

    /**
     * 隐藏进度Dialog
     */
    fun hideProgressDialog() {
        // Dismisses but keeps the handle, so the next showProgress reuses it.
        progressDialog?.dismiss()
    }

    fun showToast(resId: Int, vararg formatArgs: Any) {
        // The resource string is formatted with formatArgs before showing; detached fragments show
        // nothing.
        context?.let { context ->
            Toast.makeText(context, context.getString(resId, *formatArgs), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
