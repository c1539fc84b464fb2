/*
 * Declares share operations that Axis resolves to ShareServiceImpl. They cover reading a share
 * list with an optional sort list, saving a string value, adding and removing
 * WhatsAppShareListener instances, and receiving onActivityResult calls.
 */
package com.ai.fly.base.service

import android.content.Intent
import androidx.annotation.Keep
import com.ai.fly.base.bean.WhatsAppShareListener

@Keep
interface ShareService {

    fun getShareList(sortList: List<String>?): List<String>

    fun saveShareList(value: String?)

    fun registerWhatsAppShareListener(shareListener: WhatsAppShareListener?)

    fun unRegisterWhatsAppShareListener(shareListener: WhatsAppShareListener?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
