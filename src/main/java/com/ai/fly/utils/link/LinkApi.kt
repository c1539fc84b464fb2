/*
 * Declares the Retrofit GET endpoint that fetches one link record for the given link_type.
 */
package com.ai.fly.utils.link

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface LinkApi {

    @GET("/index.php?r=vfly/getLink")
    fun getLink(@Query("link_type") linkType: String): Single<LinkRsp>
}
