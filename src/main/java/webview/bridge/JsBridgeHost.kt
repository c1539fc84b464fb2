/*
 * Lets bridge code reach the hosting Activity and report an integer result.
 */
package webview.bridge

import android.app.Activity

interface JsBridgeHost {
    fun getActivity(): Activity

    fun notifyResult(result: Int)
}
