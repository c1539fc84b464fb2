/*
 * Callbacks that report a share result, each with a numeric code and a message.
 */
package com.ai.fly.base.bean

interface WhatsAppShareListener {
    fun onShareSuccess(code : Int, msg : String)

    fun onShareFail(code : Int, msg : String)
}
