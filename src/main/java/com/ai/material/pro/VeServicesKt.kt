/*
 * Lazily creates single instances of the registered callback and server API classes through their
 * no-argument constructors, using double-checked locking on one shared lock.
 */
package com.ai.material.pro

import com.ai.material.pro.ui.panel.repo.IProEditorServerApi
import com.yy.bi.videoeditor.interfaces.VeServices

import app.log.Logger

private val lock = ByteArray(0)
private var sCallback: IProCallback? = null
private var sServerApi: IProEditorServerApi? = null

internal fun VeServices.getProCallback(): IProCallback? {
    if (sCallback == null) {
        synchronized(lock) {
            // Rechecked inside the lock so that concurrent callers create only one instance.
            if (sCallback == null) {
                val cb = ProVideoEditorAPI.callbackCls
                if (cb != null) {
                    try {
                        sCallback = cb.newInstance()
                    } catch (e: Exception) {
                        // A failed construction is only logged; the field stays null, so the next
                        // call tries again.
                        Logger.d("getProServerAPI", "getProCallback failed.", e)
                    }
                }
            }
        }
    }
    return sCallback
}

internal fun VeServices.getProServerAPI(): IProEditorServerApi? {
    if (sServerApi == null) {
        synchronized(lock) {
            if (sServerApi == null) {
                // Null until ProVideoEditorAPI.init has run, and in that case null is returned.
                val cb = ProVideoEditorAPI.serverApiCls
                if (cb != null) {
                    try {
                        sServerApi = cb.newInstance()
                    } catch (e: Exception) {
                        Logger.d("getProServerAPI", "getProServerAPI failed.", e)
                    }
                }
            }
        }
    }
    return sServerApi
}
