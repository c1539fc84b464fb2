/*
 * Callback contract reporting payment success, or failure with a code and message.
 */
package com.ai.fly.pay

import androidx.annotation.Keep

@Keep
interface PayListener {
    /**
     * 支付成功回调
     */
    fun onPaySuccess()

    /**
     * 支付失败回调
     */
    fun onPayFail(code: Int, msg: String?)
}
