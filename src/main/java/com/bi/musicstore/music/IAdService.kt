package com.bi.musicstore.music

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/**
 *@description: 广告服务接口
 *
 */
interface IAdService {
    /**
     * 广告被请求时调用该api创建广告view
     */
    fun createAdView(activity: Activity, container: FrameLayout): View?

    /**
     * 在pause状态调用
     */
    fun pause()

    /**
     * 在resume状态调用
     */
    fun resume()

    /**
     * 在destroy状态调用
     */
    fun destroy()
}
