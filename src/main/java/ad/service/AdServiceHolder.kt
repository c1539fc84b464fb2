/*
 * Keeps one shared holder that lazily creates a single AdService from a registered class by
 * reflection; registerAdClass must run before getAdService, which otherwise logs an error and
 * returns null.
 */
package ad.service

import android.util.Log
import com.dralavo.ad.AdService

/**
 * 在这里注册AdService的实现
 */
open class AdServiceHolder {

    companion object {
        private var instance: AdServiceHolder = AdServiceHolder()

        fun getInstance(): AdServiceHolder = instance
    }

    //提供一个广告Service的实现class,用于动态创建
    private var adClass: Class<out AdService>? = null

    @Volatile
    private var adService: AdService? = null

    /**
     * Creates the instance under the holder's lock on the first call and returns that same
     * instance afterwards; reflection failures are printed and yield null.
     */
    fun getAdService(): AdService? {
        try {
            synchronized(this@AdServiceHolder) {
                val adMan = adClass
                if (adService == null && adMan != null) {
                    adService = adMan.newInstance()
                } else if (adClass == null) {
                    throw NullPointerException()
                }
            }
            return adService
        } catch (e: NullPointerException) {
            Log.e("AdServiceFactory", "请先调用registerAdClass传入AdService实现的class")
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 在这里注册AdService的实现
     */
    fun registerAdClass(clz: Class<out AdService>?) {
        adClass = clz
    }
}
