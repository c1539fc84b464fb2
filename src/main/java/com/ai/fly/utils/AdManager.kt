/*
 * Performs one-time ad setup: it selects the TopOn platform, registers the ad service
 * implementation with the holder, initializes that service with a config provider built on the
 * application context, and then runs an optional callback. The AtomicBoolean makes repeated or
 * concurrent init calls return early, so only the first call does this work.
 */
package com.ai.fly.utils

import ad.service.AdServiceHolder
import app.ads.AdIdConfig
import app.ads3.AdServiceImpl
import android.content.Context
import com.ai.fly.base.service.CommonService
import com.ai.fly.biz.main.ToponConfigProvider
import tv.athena.core.axis.Axis
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {
    private val initialized = AtomicBoolean(false)
    /**
     * This runs only at the end of the first init call, so it has no effect unless it is set
     * before that call.
     */
    private var initCallback: (() -> Unit)? = null
    fun init(context: Context) {
        if (initialized.getAndSet(true)) {
            return
        }

        //使用Topon广告
        AdIdConfig.adPlatform = "TopOn"

        val adManagerHolder = AdServiceHolder.getInstance()
        adManagerHolder.registerAdClass(AdServiceImpl::class.java)

        adManagerHolder.getAdService()?.run {
            init(
                ToponConfigProvider(context.applicationContext),
                false
            )
        }

        initCallback?.invoke()
    }

    /**
     * A null country returns false; the five codes are compared case-insensitively, so "IN" and
     * "in" both match.
     */
    fun isSupportedCountry(): Boolean {
        val country = Axis.getService(CommonService::class.java)?.country
        return country != null && (country.equals("in", ignoreCase = true)
            || country.equals("pk", ignoreCase = true)
            || country.equals("bd", ignoreCase = true)
            || country.equals("br", ignoreCase = true)
            || country.equals("us", ignoreCase = true)
        )
    }

    fun setInitCallback(initCallback: (() -> Unit)?) {
        this.initCallback = initCallback
    }
}
