/*
 * Player settings: mandatoryUse264 is a string defaulting to "0", plus four log-upload toggles, of
 * which only the Firebase ones default on.
 */
package com.ai.fly.video.bean

import androidx.annotation.Keep

@Keep
data class Setting(
    val mandatoryUse264: String = "0",
    var uploadNormalVideoLog: Boolean = false,
    var uploadErrorVideoLog: Boolean = false,
    var uploadNormalVideoLogFireBase: Boolean = true,
    var uploadErrorVideoLogFireBase: Boolean = true,
)
