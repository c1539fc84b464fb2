/*
 * Result holder whose code, message and payload default to zero and empty strings.
 */
package com.obdelia.webview.bean

import androidx.annotation.Keep

@Keep
data class ResultData(var code: Int = 0, var msg: String = "", var data: Any = "")
