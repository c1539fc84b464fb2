/*
 * Declares one call that builds an optional View for a given Activity.
 */
package mt.service.abtest

import android.app.Activity
import android.view.View

import androidx.annotation.Keep

@Keep
interface IMaterialRecommendService {
    fun createLayout(context: Activity): View?
}
