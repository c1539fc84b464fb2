/*
 * Callbacks reporting when an ad is shown, closed or clicked.
 */
package app.ads

interface AdStateListener {

    fun onAdShow()

    fun onAdClose()

    fun onAdClick()

}
