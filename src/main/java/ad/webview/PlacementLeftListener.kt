/*
 * Forwards leave-application events to an optional bus as an "open"/"adLeftApplication" message
 * for one placement.
 */
package ad.webview

import com.vungle.ads.internal.presenter.a_2
import com.vungle.ads.internal.util.b_2

class PlacementLeftListener(
    private val bus: a_2?,
    private val placementRefId: String?,
) : b_2.b_3 {
    override fun onLeftApplication() {
        bus?.onNext("open", "adLeftApplication", placementRefId)
    }
}
