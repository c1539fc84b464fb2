/*
 * Receives a request's outcome as either a DeException or the parsed body.
 */
package com.dralavo.davinci.editor.module

import com.dralavo.davinci.editor.module.exception.DeException

interface ResultCallback<T> {

    fun onError(error: DeException)

    fun onResponse(result: T)

}
