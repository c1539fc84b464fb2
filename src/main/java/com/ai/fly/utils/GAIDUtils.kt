/*
 * Reads the device's advertising ID on the IO dispatcher and hands it, or null, to a callback. Any
 * exception from the lookup is logged and turns into a null result. The callback runs in the
 * caller's coroutine context once the IO block has returned.
 */
package com.ai.fly.utils

import android.content.Context

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

import app.log.Logger

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GAIDUtils{
    suspend fun getGoogleAdId(context: Context, callback : (String?)->Unit) {
        val gaid = withContext(Dispatchers.IO) {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: IOException) {
                Logger.warn("GAIDUtils", "IOException")
            } catch (e: GooglePlayServicesNotAvailableException) {
                Logger.warn("GAIDUtils", "GooglePlayServicesNotAvailableException")
            } catch (e: Exception) {
                Logger.warn("GAIDUtils", "Exception:$e")
            }
            // Logs the ID itself, or null when the lookup failed.
            Logger.info("GAIDUtils", "gaid:${adInfo?.id}")
            adInfo?.id
        }
        callback(gaid)
    }
}
