/*
 * Dispatches activity results to registered callbacks and tears them down on destroy.
 * Factory.create returns the default list-based implementation.
 */
package tv.athena.core.interceptor

import android.content.Intent
import kotlin.jvm.JvmStatic

public interface ActivityResultInterceptor{
    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?):Boolean
    public fun registerActivityResultInterceptor(callback: ActivityResultCallback)
    public fun onDestroy()

    public object Factory {
        @JvmStatic
        public fun create(): ActivityResultInterceptor {
            return ActivityResultInterceptorImpl()
        }
    }
}
