/*
 * Singleton repository for the iSodaApi interface. The overrides give BaseDataRepository the
 * interface class and the NOIZZ_ENV host, and isCaptureMaxTimeExtended forwards to the api with
 * the logged-in uid.
 */
package com.bi.minivideo.data.http.repository

import com.bi.basesdk.http.BaseDataRepository
import com.bi.basesdk.http.EnvHost
import com.bi.basesdk.http.HttpConfig
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.bi.minivideo.data.http.api.iSodaApi
import io.reactivex.Observable
import app.login.LoginStatus

object IsodaConfigRepository : BaseDataRepository<iSodaApi>() {
    val CAPTURE_TIME_EXTEND_CONFIG_HOST_UID = "CAPTURE_TIME_EXTEND_CONFIG_HOST_UID"
    val CAPTURE_TIME_EXTEND_CONFIG = "CAPTURE_TIME_EXTEND_CONFIG"
    override fun getEnvHost(): EnvHost {
        return HttpConfig.NOIZZ_ENV
    }

    fun isCaptureMaxTimeExtended(): Observable<CaptureTimeExtendResult> {
        // The uid is read on every call, so each request uses the uid current at that moment.
        return api.isCaptureMaxTimeExtended(LoginStatus.getUid())
    }

    override fun getType(): Class<iSodaApi> {
        return iSodaApi::class.java
    }
}
