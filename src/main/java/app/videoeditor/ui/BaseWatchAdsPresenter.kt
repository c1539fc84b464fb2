/*
 * Puts actions behind watching an ad. onViewClick records the action type, applies the throttle,
 * and then runs doAction directly or goes through showWatchAdsDialog. That path either shows a
 * WatchAdsDialog or calls handleClick straight away. handleClick hands this callback to the
 * reporter's onClose; if it is taken, onStart later marks the reward and replays the last type,
 * otherwise the reward is granted at once. onStop clears the reward.
 */
package app.videoeditor.ui

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.CommonUtils2
import com.yy.bi.videoeditor.utils.InputBeanFlags
import com.yy.bi.videoeditor.widget.WatchAdsDialog
import com.yy.bi.videoeditor.interfaces.EditCallback
import interceptor.EditInterceptor

abstract class BaseWatchAdsPresenter : EditCallback() {

    protected var watchAdsDialog: WatchAdsDialog? = null
    /**
     * Set by onStart or by an uncaptured handleClick, and cleared by onStop; while true, unlocked
     * inputs skip the dialog.
     */
    private var rewarded = false
    private var lastType: String = ""

    abstract fun getInputBean(): InputBean?

    abstract fun getContext(): Context

    /**
     * 是否需要观看广告
     */
    abstract fun needsWatchAds(): Boolean

    abstract fun doAction(type: String)

    open fun onDialogCancel() {}

    override fun onStart() {
        rewarded = true
        doAction(lastType)
    }

    override fun onStop() {
        rewarded = false
        super.onStop()
    }

    fun isRewarded() = rewarded

    fun reportInput(bean: InputBean) {
        getReporter()?.onSubmit(bean)
    }

    open fun getReporter(): EditInterceptor? {
        return VeServices.getInstance().getMediaInterceptor()
    }

    protected fun onViewClick(v: View, type: String) {
        // Recorded before the throttle check, so even a dropped click updates the type that
        // onStart replays.
        lastType = type

        if (CommonUtils2.shouldThrottle(500)) {
            return
        }

        // Order matters: locked inputs always see the dialog, even after a reward, and an earlier
        // reward only lets other ad inputs skip it.
        if (!InputBeanFlags.shouldShowAd(getInputBean())) {
            doAction(type)
        } else if (InputBeanFlags.needsLockedForShowAds(getInputBean())) {
            // 显示模式锁定时，只有显示广告，不复用之前的观看逻辑
            showWatchAdsDialog(v, type)
        } else if (isRewarded()) {
            doAction(type)
        } else {
            showWatchAdsDialog(v, type)
        }
    }

    protected fun handleClick(view: View, type: String) {
        // A null reporter or a false result counts as not captured.
        if (getReporter()?.onClose(view, this) == true) {
            // 广告拦截回调在 onStart()
            // 此处不可设置 rewarded = true
        } else {
            // 广告拦截无效
            rewarded = true
            doAction(type)
        }
    }

    protected fun showWatchAdsDialog(view: View, type: String) {
        if (needsWatchAds()) {
            // One dialog is created and reused; its listener is replaced on each call, so the
            // buttons act on the latest view and type.
            if (watchAdsDialog == null) {
                watchAdsDialog = WatchAdsDialog(getContext())
            }
            watchAdsDialog?.setBtnClickListener { _, which ->
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> {
                        onDialogCancel()
                        watchAdsDialog?.dismiss()
                    }
                    DialogInterface.BUTTON_POSITIVE -> {
                        handleClick(view, type)
                        watchAdsDialog?.dismiss()
                    }
                }
            }
            watchAdsDialog?.show()
        } else {
            handleClick(view, type)
        }
    }
}
