package com.ai.fly.utils.froceupgrade

import io.reactivex.i0_2
import retrofit2.http.GET

interface ForceUpgradeApi {

    /**
     * The route travels in the query string, so the path is always index.php on the PHP server.
     */
    @GET("/index.php?r=vfly/ckForceUpdate")
    fun checkForceUpdate(): i0_2<ForceUpgradeRsp>
}
