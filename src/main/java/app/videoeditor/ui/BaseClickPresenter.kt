/*
 * Click handler that drops clicks rejected by the 500 ms throttle check and remembers the clicked
 * view. When the input bean needs an ad, it offers itself to the media interceptor's onClose. If
 * the interceptor takes it, onStart later replays onViewClicked with the stored view; otherwise
 * the click is handled at once.
 */
package app.videoeditor.ui

import android.view.View
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.CommonUtils2
import com.yy.bi.videoeditor.utils.InputBeanFlags
import com.yy.bi.videoeditor.interfaces.EditCallback

abstract class BaseClickPresenter : EditCallback(), View.OnClickListener {

    private var clickedView: View? = null

    override fun onStart() {
        onViewClicked(clickedView)
    }

    abstract fun onViewClicked(view: View?)

    abstract fun getInputBean(): InputBean?

    override fun onClick(v: View) {
        if (CommonUtils2.shouldThrottle(500)) {
            return
        }
        // Saved before interception so that onStart resumes with this view.
        clickedView = v
        if (!InputBeanFlags.shouldShowAd(getInputBean())) {
            onViewClicked(v)
        } else {
            if (VeServices.getInstance().getMediaInterceptor().onClose(v, this)) {
                // 被拦截时由 onStart() 继续处理
            } else {
                onViewClicked(v)
            }
        }
    }
}
