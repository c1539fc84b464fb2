package interceptor

import android.view.View
import com.yy.bi.videoeditor.interfaces.EditCallback
import com.yy.bi.videoeditor.pojo.InputBean

/**
 * Gate that the template editor asks before an input is edited (for example an input unlocked by
 * watching an ad). The host app hands one in through EditorServices.
 */
interface EditInterceptor {

    /** The input the next edit is for. */
    fun onSubmit(inputBean: InputBean?)

    /**
     * A click on the input: true when the interceptor takes it over; it then reports through
     * submitCallback whether the edit may go on.
     */
    fun onClose(view: View?, submitCallback: EditCallback?): Boolean

    /** True when the input is locked, that is an edit of it goes through this interceptor. */
    fun onCompress(inputBean: InputBean?): Boolean
}
