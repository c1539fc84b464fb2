/*
 * Callback interface that receives the key of a changed config entry; @Keep keeps it through code
 * shrinking.
 */
package com.dralavo.config.callback

import androidx.annotation.Keep

@Keep
interface ConfigChangeCallback {
    fun keyChanged(key: String)
}
