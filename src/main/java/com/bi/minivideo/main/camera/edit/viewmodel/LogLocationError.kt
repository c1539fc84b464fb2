/*
 * Error callback that logs a failed location request as a warning, keeping only the throwable's
 * cause and message.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import app.log.Logger

private object LogLocationError : (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) = Logger.warn("VideoEditViewModel", "requestLocation error, cause=" + throwable.cause + ", message=" + throwable.message)
}
