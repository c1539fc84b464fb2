/*
 * A one-argument function that takes a coroutine scope, ignores it, and calls ImeHelper.showIme
 * with the activity and view it holds.
 */
package tv.athena.util

import android.app.Activity
import android.view.View
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

internal class ImeUtilShowIMEDelay1(
    private val activity: Activity,
    private val view: View
) : Lambda<Unit>(1), (CoroutineScope) -> Unit {
    override fun invoke(it: CoroutineScope) {
        ImeHelper.showIme(activity, view)
    }
}
