// Stand-in for the Hiido deferred-deep-link client (the maker's attribution service, not served by
// any registry). No attribution server is reachable here, so every fetch ends in onError on the
// main thread, unless cancelRequest came first.
package app.deeplink

import android.os.Handler
import android.os.Looper

class HiidoDeepLink {
    interface DeepLinkCallback {
        fun onSuccess(resultData: DeepLinkResponse.ResultData2?)
        fun onError(code: Int, message: String)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun fetchDeepLink(callback: DeepLinkCallback) {
        handler.post { callback.onError(-1, "deferred deep link service unavailable") }
    }

    fun cancelRequest() {
        handler.removeCallbacksAndMessages(null)
    }
}
