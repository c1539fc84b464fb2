/*
 * Keeps callbacks in registration order and offers each result to them in turn until one accepts
 * it.
 */
package tv.athena.core.interceptor

import android.content.Intent

internal class ActivityResultInterceptorImpl: ActivityResultInterceptor{
    private val mActivityResultInterceptorList = mutableListOf<ActivityResultCallback>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        mActivityResultInterceptorList.forEach{
            // A null Intent is replaced with an empty one because callbacks require a non-null
            // Intent.
            val result = it.onActivityResult(requestCode, resultCode, data?: Intent())
            if(result){
                return@onActivityResult result
            }
        }
        return false
    }

    override fun registerActivityResultInterceptor(callback: ActivityResultCallback) {
        // Duplicate registrations, judged by equals, are ignored, so a callback gets each result
        // only once.
        if(!mActivityResultInterceptorList.contains(callback)){
            mActivityResultInterceptorList.add(callback)
        }
    }
    override fun onDestroy(){
        mActivityResultInterceptorList.forEach{
            it.onDestroy()
        }
        // After each callback has been notified, the list is emptied, so later results reach no
        // old callback.
        mActivityResultInterceptorList.clear()
    }

}
