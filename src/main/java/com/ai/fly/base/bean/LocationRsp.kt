/*
 * City, country and region names parsed by Gson, each nullable because any key may be absent.
 */
package com.ai.fly.base.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocationRsp(
    @SerializedName("city_name")
    var cityName: String?,
    @SerializedName("country_name")
    var countryName: String?,
    @SerializedName("region_name")
    var regionName: String?
)
