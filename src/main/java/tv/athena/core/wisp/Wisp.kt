/*
 * Typed entry points for bundle injection, one per supported target type, all forwarding to
 * BundleAssembly. Overloads limit callers to these three types at compile time.
 */
package tv.athena.core.wisp

import android.app.Activity
import androidx.fragment.app.Fragment

class Wisp {

    companion object {

        fun injectBundle(activity: Activity) {
            BundleAssembly.injectBundle(activity)
        }

        fun injectBundle(fragment: android.app.Fragment) {
            BundleAssembly.injectBundle(fragment)
        }

        fun injectBundle(fragment: Fragment) {
            BundleAssembly.injectBundle(fragment)
        }
    }

}
