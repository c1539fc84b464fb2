package com.ai.bfly.festival

import io.reactivex.Observable
import retrofit2.http.GET

interface FestivalApi {

    /**
     * The festival reminders the server offers for the user's country.
     */
    @GET("/index.php?r=vfly/getAlarmConfig")
    fun fetchAlarmConfig(): Observable<FestivalResponse>
}
