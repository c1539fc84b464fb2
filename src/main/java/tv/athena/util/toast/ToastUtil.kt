/*
 * Builds and shows toasts on the application context that RuntimeInfo supplies. Each toast is made
 * by makeToast, which sets LENGTH_LONG and centers it. The show helpers display it as built,
 * change its duration first, or show it only in debug builds, and the resource variant resolves
 * its string first.
 */
package tv.athena.util.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import kotlin.jvm.JvmStatic
import tv.athena.util.RuntimeInfo

object ToastUtil {

    @JvmStatic
    fun showResMessage(@StringRes resId: Int) {
        makeToastFromRes(resId).show()
    }

    @JvmStatic
    fun showMessage(message: String) {
        makeToast(message).show()
    }

    @JvmStatic
    fun showMessageFor(message: String, duration: Int) {
        makeToast(message).apply {
            // Replaces the LENGTH_LONG set in makeToast before the toast is shown.
            this.duration = duration
            show()
        }
    }

    /**
     * A toast that only debug builds show (RuntimeInfo.isDebug).
     */
    @JvmStatic
    fun showDebugToast(message: String) {
        if (RuntimeInfo.isDebug) {
            showMessage(message)
        }
    }

    fun makeToastFromRes(@StringRes resId: Int): Toast {
        return makeToast(getAppContext().getString(resId))
    }


    fun makeToast(message: String): Toast {
        return Toast.makeText(getAppContext(), message, Toast.LENGTH_LONG).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }
    }


    fun getAppContext(): Context = RuntimeInfo.getAppContext()
}
