/*
 * Declares the Retrofit GET endpoint that asks the server whether this install must be upgraded.
 */
package com.ai.fly.utils.froceupgrade

import io.reactivex.Single
import retrofit2.http.GET

interface ForceUpgradeApi {

    @GET("/index.php?r=vfly/ckForceUpdate")
    fun checkForceUpdate(): Single<ForceUpgradeRsp>
}
