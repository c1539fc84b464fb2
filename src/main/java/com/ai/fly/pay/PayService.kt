/*
 * Defines the payment entry points callers use. Callers register PayListener instances and start
 * an in-app or subscription purchase, and the outcome is relayed through onPaySuccess and
 * onPayFail. The service also maps billing error codes to descriptions, gives the agreement links,
 * and preloads goods ahead of showing purchase screens.
 */
package com.ai.fly.pay

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep

@Keep
interface PayService {

    /**
     * 谷歌商店内注册支付监听
     */
    fun registerPayListener(listener: PayListener)

    /**
     * 谷歌商店内支付取消监听
     */
    fun unRegisterPayListener(listener: PayListener)

    /**
     * 谷歌商店内支付成功
     */
    fun onPaySuccess()

    /**
     * 谷歌商店内支付失败
     */
    fun onPayFail(code: Int, msg: String?)

    /**
     * 启动谷歌
     *     商店内支付:
     */
    fun startInAppPay(context: Context, mSkuId: String, mSource: String, itemId: Long, bizType: Int, requestCode: Int)

    /**
     * 谷歌支付信息key对照表
     * @param errorCode
     * @return String
     */
    fun getGoogleBillingCodeDesc(errorCode: Int): String

    /**
     * 隐私协议的链接
     */
    fun getPrivacyUrl(): String

    /**
     * 服务协议内链接
     */
    fun getTermsUrl(): String

    /**
     * 启动的订阅页面
     */
    fun startInAppSubsActivityForResult(context: Activity, startBy: Int, requestCode: Int)

    fun startMaterialSubPayForResult(context: Activity, bizType: Int, sourceType: Int, fromScene: String)

    fun preLoadSubGoodsInfo()

    fun preLoadMaterialSubLockGoods(bizType: Int, startBy: Int)

    fun releasePreLoadedGoods()

    /**
     * Codes passed as startBy to tell which entry opened the subscription flow, plus the bizType
     * value that marks a material purchase.
     */
    companion object {

        const val SUBPAY_START_BY_BOTTOM_PRO_CLICK = 1//底部 pro 图标点击开始订阅
        const val SUBPAY_START_BY_WATER_CLOSE = 2//订阅提示水印关闭按钮 开始订阅
        const val SUBPAY_START_BY_MATERIAL_LOCK = 3//素材锁定 开始订阅
        const val GP_CONFIG_BIZ_TYPE_MATERIAL = 1 //素材支付
    }
}
