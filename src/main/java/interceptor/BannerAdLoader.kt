package interceptor

import android.view.ViewGroup

/**
 * Banner ad that the template editor shows on its input screens; the host app hands one in
 * through EditorServices.
 */
interface BannerAdLoader {

    fun showBanner(adContainer: ViewGroup)
}
