/*
 * Declares hooks that a host can call on a fragment: handling a back press, getting a camera
 * resource item, a move notice by position, and a restart.
 */
package com.yy.bimodule.resourceselector.resource

import androidx.annotation.Keep

import com.yy.bimodule.resourceselector.resource.loader.LocalResource

@Keep
interface FragmentExHolder{
    fun onBackPressed():Boolean
    fun getCameraResItem():LocalResource?
    fun resNoExitForMove(position:Int)
    fun onRestart()
}
