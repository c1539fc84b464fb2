/*
 * Base for overlay permission requests whose outcome arrives when the user returns from a settings
 * screen. On return it posts a task to the main thread 100 ms later that re-runs the subclass
 * isGranted and fires either the granted or the denied callback inherited from
 * PermissionRequestBase. tryShowDialog probes overlay ability by showing, then dismissing, a
 * dialog with a system window type.
 */
package tv.athena.util.permissions.overlay

import android.app.Dialog
import android.content.Context
import android.os.Build

import app.log2.Log2

import tv.athena.util.R
import tv.athena.util.permissions.helper.PermissionHelper
import tv.athena.util.permissions.request.PermissionRequest
import tv.athena.util.permissions.request.PermissionRequestBase
import tv.athena.util.permissions.setting.SettingReturnListener

abstract class OverlayPermissionRequest : PermissionRequestBase<Unit>(), PermissionRequest, SettingReturnListener {

    private var tag: String? = null

    /**
     * 该权限要通过上面设置页返回回调异步监听, 为了跟普通权限请求逻辑走
     * 到系统之前的逻辑一致这里处理Activity result后模拟一个权限请求回调的动作
     */
    override fun onSettingReturned() {
        PermissionHelper.MAIN_HANDLER.postDelayed({
            //未防止回调得到的结果延时, 再次验证下
            if (isGranted()) {
                grantedCallback?.onResult(Unit)
            } else {
                val deniedCallback = deniedCallback
                deniedCallback?.onResult(Unit)
            }
        }, 100)
    }

    /**
     * 验证是否可以弹出窗口
     */
    fun tryShowDialog(context: Context): Boolean {
        //可悬浮的Dialog
        val dialog = Dialog(context, R.style.Permission_Dialog)
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 2038 else 2003
        dialog.window!!.setType(type)
        try {
            dialog.show()
            return true
        } catch (e: Exception) {
            Log2.error(tag ?: "OverlayPermissionRequest", "tryDisplayDialog ", e)
        } finally {
            // finally runs even after the successful return, so the probe dialog is dismissed and
            // never stays visible.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return false
    }

    abstract fun isGranted(): Boolean

}
