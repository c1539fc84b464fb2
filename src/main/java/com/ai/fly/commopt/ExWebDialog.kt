/*
 * Shows an install prompt built from AppInstallInfo and, on confirm, routes to the download URL
 * with an exweb action appended; every click, confirm or not, is then passed to the optional outer
 * listener.
 */
package com.ai.fly.commopt

import android.app.Activity
import android.content.DialogInterface
import app.appinstall.AppInstallInfo
import com.ai.fly.commopt.view.AppInstallDialog
import com.dralavo.router.UriRouter
import java.lang.ref.WeakReference

/**
 * 使用 ExWeb, 进入 H5 下载页去下载指定的 APK 进行安装
 *
 */
class ExWebDialog(
    activity: Activity,
    private val config: AppInstallInfo?,
    private val listener: DialogInterface.OnClickListener?
) {
    private var dialog: AppInstallDialog? = null

    /**
     * Held weakly so this wrapper does not keep the activity alive; show returns silently once it
     * has been collected.
     */
    private val activityRef = WeakReference(activity)

    fun show() {
        val activity = activityRef.get() ?: return
        dialog = AppInstallDialog(activity)
            .setTitle(config?.title)
            .setDesc(config?.desc)
            .setAppIcon(config?.appIconUrl)
            .setClickListener(::onDialogClick)
            .also { it.show() }
    }

    private fun onDialogClick(dialogInterface: DialogInterface, which: Int) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            var refer = "${config?.downloadUrl}&action=web/exweb"
            if (config?.downloadUrl.let {
                    it != null && !it.contains("?", true)
                }) {
                refer = "${config?.downloadUrl}?action=web/exweb"
            }

            UriRouter.tryNavigate(activityRef.get(), refer)
            dialogInterface.dismiss()
        }

        listener?.onClick(dialogInterface, which)
    }
}
