/*
 * Declares the ad service contract. It covers advertising id and tracking-limit queries and ad
 * startup. It holds a store of ad configs that is filled from JSON strings or ServerADConfig
 * objects and emptied by clearADConfig. For each numeric ad id, it can create, check, show and
 * destroy an ad.
 */
package mt.service.ad

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.annotation.Keep

import app.marker.AdListener
import app.marker.AdSet

@Keep
interface IADService {
    fun adid(contxt: Context): String?
    fun limitAdTrack(contxt: Context): Boolean?
    fun initializeAds(contxt: Context)
    fun clearADConfig()
    fun addADConfig(jsObject: String)
    fun destroyAd(id: Int)
    fun createAdSet(id: Int, context: Activity?, container: ViewGroup?): AdSet?
    fun showADIfCould(id: Int, context: Activity?, container: ViewGroup?, listener: AdListener? = null): Boolean
    fun addADConfig(serverADConfig: ServerADConfig)
    fun canShowAD(id: Int): Boolean
}
