/*
 * Lifecycle interface for an interstitial ad: load, show, destroy and a loaded check.
 */
package com.bi.musicstore.music

import android.app.Activity

interface MusicInterstitialAdService {

    fun onAdLoad()

    fun onAdShow(activity: Activity?)

    fun onAdDestroy()

    fun hadInterAdLoaded(adId: String): Boolean
}
