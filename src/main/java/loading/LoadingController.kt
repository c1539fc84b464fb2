/*
 * Adapts LoadingView onto one CommonLoadingView built for the given activity; attachToActivity
 * places it in that activity, and show and hideLoading toggle it.
 */
package loading

import android.app.Activity
import com.ai.fly.base.widget.CommonLoadingView

class LoadingController(val activity: Activity): LoadingView {

    private val loadingView = CommonLoadingView(activity)

    override fun hideLoading() {
        loadingView.hide()
    }

    override fun attachToActivity() {
        loadingView.attachToParent(activity)
    }

    override fun show() {
        loadingView.show()
    }

}
