/*
 * Service contract for opening the advanced editor home screen and initializing it.
 */
package com.ai.material

import android.content.Context

import androidx.annotation.Keep

@Keep
interface IVideoEditor3Service {

    /**
     * 开启高级编辑入口
     */
    fun startProHomeActivity(context: Context)

    fun init()

}
