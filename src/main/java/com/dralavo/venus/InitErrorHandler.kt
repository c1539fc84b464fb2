/*
 * Error callback that logs a resource init failure and always returns false.
 */
package com.dralavo.venus

import app.log.Logger

object InitErrorHandler : (Throwable) -> Boolean {

    override fun invoke(it: Throwable): Boolean {
        Logger.e("VenusResourceServiceImpl", "init venusRes fail", it)
        return false
    }

}
