/*
 * Declares a single boolean query that Axis resolves to IndiaCheckServiceImpl. @Keep retains it.
 */
package com.ai.fly.base.service

import androidx.annotation.Keep

@Keep
interface IndiaCheckService {

    /**
     * 是否不加载Admob广告
     */
    fun admobAdLoadDisable(): Boolean
}
