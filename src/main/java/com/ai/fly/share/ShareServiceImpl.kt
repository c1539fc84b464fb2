/*
 * Keeps the user's ordering of share-target keys, persisted as a JSON string array in SharedPrefs,
 * and passes WhatsApp share results on to registered listeners. The constructor loads the saved
 * order and appends any keys from the share_ary resource that are missing, so user order is kept
 * and new defaults go to the end. saveShareList moves a chosen key to the front and persists the
 * list, and getShareList returns a filtered copy. Listeners fire only if the hosting Activity
 * forwards its onActivityResult here.
 */
package com.ai.fly.share

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.ai.fly.base.R
import com.ai.fly.base.bean.WhatsAppShareListener
import com.ai.fly.base.service.ShareService
import com.dralavo.commonutil.util.SharedPrefs
import app.log.Logger
import com.google.gson.reflect.TypeToken
import app.json.JsonUtils
import app.stats.StatisticsReporter2
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

@ServiceRegister(serviceInterface = ShareService::class)
class ShareServiceImpl : ShareService {

    /**
     * A var because init may replace the empty default with the deserialized saved list.
     */
    private var shareList = mutableListOf<String>()

    private val whatsAppShareListeners = mutableListOf<WhatsAppShareListener>()

    companion object {
        private const val TAG = "ShareServiceImpl"

        /**
         * 发送Whatsapp请求码
         */
        private const val SEND_WHATSAPP_RESQUEST_CODE = 2020
    }

    init {
        val saved = SharedPrefs.getString(R.string.pre_key_share_button_list, "")
        if (!TextUtils.isEmpty(saved)) {
            shareList = JsonUtils.fromJsonType(saved, object : TypeToken<ArrayList<String>>() {}.type)
        }

        // Example: saved ["a","c"] with defaults ["a","b","c"] becomes ["a","c","b"].
        val defaultList = RuntimeInfo.sAppContext.resources.getStringArray(R.array.share_ary)
        // The merge runs whenever the saved list lacks any default key, whatever its size.
        if (shareList.isEmpty() || !shareList.containsAll(defaultList.asList())) {
            defaultList.forEach {
                //未包含时再添加
                if (!shareList.contains(it)) {
                    shareList.add(it)
                }
            }
        }
    }

    /**
     * 获取排序后的分享列表
     * [removeKeys]需要移除的分享关键字
     */
    override fun getShareList(removeKeys: List<String>?): List<String> {
        val sortList = mutableListOf<String>()
        sortList.addAll(shareList)
        // A null removeKeys keeps every key. For [a,b,c] with removeKeys [b] the result is [a,c],
        // and shareList itself is not changed.
        return sortList.filter { key ->
            removeKeys?.let {
                !it.contains(key)
            } ?: true
        }.toList()
    }

    /** 将 [key] 移到首位并保存 */
    override fun saveShareList(key: String?) {
        // A null or empty key, or one already first, causes no write. A key not yet in the list is
        // still inserted at the front, because remove simply returns false.
        if (key.isNullOrEmpty() || shareList.indexOf(key) == 0) {
            return
        }
        // Removing before inserting keeps each key once. For [a,b,c] with key c the result is
        // [c,a,b].
        shareList.remove(key)
        //新增加到第一位置
        shareList.add(0, key)
        val keyString = JsonUtils.toJson(shareList)
        SharedPrefs.putString(R.string.pre_key_share_button_list, keyString)
    }

    /**
     * 分享回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored. Any result other than RESULT_OK, including a cancel,
        // counts as a failure.
        if (requestCode == SEND_WHATSAPP_RESQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Logger.info(TAG, "whatsapp share success")
                StatisticsReporter2.getInstance().onEvent("ShareWhatsAppSuccess")
                // Iterating over a snapshot lets a listener register or unregister during its
                // callback without changing the list being looped over.
                val listeners = mutableListOf<WhatsAppShareListener>().also {
                    it.addAll(whatsAppShareListeners)
                }
                listeners.forEach { it ->
                    it.onShareSuccess(it.hashCode(), "WA")
                }
            } else {
                Logger.info(TAG, "whatsapp share fail")
                StatisticsReporter2.getInstance().onEvent("ShareWhatsAppFail")
                val listeners = mutableListOf<WhatsAppShareListener>().also {
                    it.addAll(whatsAppShareListeners)
                }
                listeners.forEach { it ->
                    it.onShareFail(it.hashCode(), "WA")
                }
            }
        }
    }

    override fun registerWhatsAppShareListener(listener: WhatsAppShareListener?) {
        listener?.let {
            // Duplicates, judged by equals, are ignored, so each listener is notified once per
            // result.
            if (!whatsAppShareListeners.contains(listener)) {
                whatsAppShareListeners.add(listener)
            }
        }
    }

    override fun unRegisterWhatsAppShareListener(listener: WhatsAppShareListener?) {
        listener?.let {
            whatsAppShareListeners.remove(listener)
        }
    }
}
