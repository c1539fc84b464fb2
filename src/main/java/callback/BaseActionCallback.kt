package callback

import android.content.Context
import android.view.View
import android.widget.Toast
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.interfaces.EditCallback
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean

/**
 * Action of a media input (choose, replace, crop, move) picked from its popup or by a tap: a
 * locked input that holds no media yet is unlocked through the host's media EditInterceptor (which
 * shows the ad) before the action runs; an input that is not locked, one that already holds media,
 * or one no interceptor takes runs the action at once. A failed unlock dismisses the action.
 */
abstract class BaseActionCallback {

    abstract fun getContext(): Context

    abstract fun getInputBean(): InputBean?

    /** True when the input already holds the user's media, so it was unlocked before. */
    abstract fun hasContent(): Boolean

    abstract fun onAction(type: String)

    /** The action was not unlocked. */
    open fun onDismiss() {}

    fun performAction(view: View, type: String) {
        val interceptor = VeServices.getInstance().mediaInterceptor
        val bean = getInputBean()
        if (hasContent() || interceptor == null || !interceptor.onCompress(bean)) {
            onAction(type)
            return
        }
        interceptor.onSubmit(bean)
        val taken = interceptor.onClose(view, object : EditCallback {
            override fun onSuccess() {
                onAction(type)
            }

            override fun onError(exception: VideoEditException?) {
                onDismiss()
                Toast.makeText(getContext(), exception?.message ?: "", Toast.LENGTH_SHORT).show()
            }

            override fun isCanceled(): Boolean = false
        })
        if (!taken) {
            onAction(type)
        }
    }
}
