/*
 * Declares one operation that takes a link string and returns nothing. @Keep retains it.
 */
package com.ai.fly.base.service

import androidx.annotation.Keep

@Keep
interface GetLinkService {
    fun getLink(link : String)
}
