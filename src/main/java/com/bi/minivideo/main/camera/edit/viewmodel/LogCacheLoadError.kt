/*
 * Error callback that logs a failed entrance cache load, with its throwable, under the
 * VideoEditViewModel tag.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import com.yy.mobile.util.log.MLog

private object LogCacheLoadError : (Throwable) -> Unit
{
    override fun invoke(throwable: Throwable) = MLog.error("VideoEditViewModel", "Load Cache Entrance Data Failed!", throwable)
}
