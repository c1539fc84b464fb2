/*
 * Adds an isNetworkAvailable property to NetworkUtils that checks with the app context, and logs
 * and returns false if the check throws.
 */
package com.app.utils

import app.log.Logger
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * @describe 网络检测
 */

val NetworkUtils.isNetworkAvailable get() : Boolean {
    return  try {
        isNetworkAvailable(RuntimeInfo.getAppContext())
    } catch (t: Throwable) {
        Logger.d("NetworkUtils", "isNetworkAvailable Error!", t)
        false
    }
}
