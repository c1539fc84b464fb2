/*
 * Callback contract that receives either one success value of type T or a ChException.
 */
package app.channel

import com.obdelia.luluchatchannel.module.exception.ChException

interface ChCallback<T>{
    fun onResponse(t: T)
    fun onError(e: ChException)
}
