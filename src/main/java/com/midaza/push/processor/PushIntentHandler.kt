package com.midaza.push.processor

import android.content.Intent
import com.yy.pushsvc.bridge.IPushCallback

/**
 * 推送接收处理器接口
 *
 */
interface PushIntentHandler : IPushCallback{

    /**
     * 拦截过滤后动作
     */
    fun handleIntent(intent: Intent): Boolean

}
