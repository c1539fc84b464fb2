/*
 * Injects values carried in a Bundle into an Activity or Fragment by loading a companion binder
 * class at runtime. The binder is looked up by name, created with its no-argument constructor and,
 * if it implements BundleHandler, given the target's Bundle. Any failure is logged and never
 * thrown to the caller.
 */
package tv.athena.core.wisp

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment

object BundleAssembly {

    private const val TAG = "BundleAssembly"

    /**
     * Contract for the generated binder: copy entries from the bundle into fields of target.
     */
    interface BundleHandler {
        fun inject(bundle: Bundle, target: Any)
    }

    /**
     * 为Activity或Fragment注入Bundle
     */
    fun injectBundle(obj: Any) {
        // Accepts platform Activity, the framework Fragment and the AndroidX Fragment, and rejects
        // anything else before reflection is attempted.
        if (obj !is Activity && obj !is android.app.Fragment && obj !is Fragment) {
            Log.e(TAG, "$obj can't inject Bundle, because it isn't activity or fragment")
            return
        }
        var inject: Any?
        try {
            // For a class com.example.MainActivity the binder looked up is
            // com.example.MainActivity$$BundleBinder; if no such class exists, the exception goes
            // to the catch below.
            inject = Class.forName(obj.javaClass.canonicalName + "\$\$BundleBinder").newInstance()
            // An instance that does not implement BundleHandler is ignored silently.
            if (inject is BundleHandler) {
                // Activities supply their intent extras and fragments their arguments; the else
                // branch cannot be reached after the check at the top.
                val bundle = when (obj) {
                    is Activity -> obj.intent.extras
                    is android.app.Fragment -> obj.arguments
                    is Fragment -> obj.arguments
                    else -> null
                }
                // Targets started without extras or arguments are left untouched.
                if (bundle != null) {
                    inject.inject(bundle, obj)
                }
            }
        } catch (e: Exception) {
            // Covers a missing binder, failed instantiation and errors thrown inside inject.
            Log.e(TAG, "$obj inject Bundle fail, the reason is ${e.message}")
        }
    }
}
