package unlock

import android.content.Context
import android.view.View
import android.widget.Toast
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.interfaces.EditCallback
import com.yy.bi.videoeditor.pojo.InputBean
import interceptor.EditInterceptor

/**
 * Ad gate of one template input: a locked input is unlocked through the host's EditInterceptor
 * (which shows the ad); an input that is not locked, or one no interceptor takes, is unlocked at
 * once. The subclass says what unlocking does.
 */
abstract class BaseInputInterceptor {

    abstract fun getContext(): Context

    abstract fun getInputBean(): InputBean

    abstract fun onUnlock(stringType: String)

    abstract fun isAdAvailable(): Boolean

    abstract fun getEditInterceptor(): EditInterceptor?

    /** Tells the host's interceptor which input the next edit is for. */
    fun bindBean(bean: InputBean) {
        getEditInterceptor()?.onSubmit(bean)
    }

    fun showAd(view: View, stringType: String) {
        val interceptor = getEditInterceptor()
        if (interceptor == null || !interceptor.onCompress(getInputBean())) {
            onUnlock(stringType)
            return
        }
        val taken = interceptor.onClose(view, object : EditCallback {
            override fun onSuccess() {
                onUnlock(stringType)
            }

            override fun onError(exception: VideoEditException?) {
                Toast.makeText(getContext(), exception?.message ?: "", Toast.LENGTH_SHORT).show()
            }

            override fun isCanceled(): Boolean = false
        })
        if (!taken) {
            onUnlock(stringType)
        }
    }
}
