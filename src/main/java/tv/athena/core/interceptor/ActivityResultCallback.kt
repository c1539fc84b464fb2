/*
 * Activity-result listener; returning true claims the result and stops further dispatch.
 */
package tv.athena.core.interceptor

import android.content.Intent

public interface ActivityResultCallback {
    public fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
    public fun onDestroy()
}
