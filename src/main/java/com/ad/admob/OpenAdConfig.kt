/*
 * Holds the open-ad settings that Gson reads from the JSON keys named in @SerializedName;
 * constructing it in Kotlin without arguments gives all switches off and a 5000 delay.
 */
package com.ad.admob

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OpenAdConfig(
    @SerializedName("enable_splash_open_ad")
    val isEnableSplashAd: Boolean = false,
    @SerializedName("enable_not_first_open_ad")
    val isEnableNotFirst: Boolean = false,
    @SerializedName("enable_push_back_open_ad")
    val isEnablePushBack: Boolean = false,
    @SerializedName("enable_make_open_ad")
    val isEnableMake: Boolean = false,
    @SerializedName("enable_music_change_open_ad")
    val isEnableMusicChange: Boolean = false,
    @SerializedName("delay_duration")
    val delayDuration: Long = 5000L
)
