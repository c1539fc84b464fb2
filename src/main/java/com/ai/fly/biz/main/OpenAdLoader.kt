package com.ai.fly.biz.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.ads.OpenAdManager

/**
 * Observes the process: on the first start it loads the app-open ad; each later return of the app
 * to the foreground shows it, when the remote config enables the open ad after the first start.
 */
object OpenAdLoader : LifecycleObserver {

    private var started = false

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        if (!started) {
            started = true
            OpenAdManager.getOpenAd().loadOpenAd()
            return
        }
        if (OpenAdManager.getOpenAdConfig().isEnableNotFirst) {
            OpenAdManager.showOpenAd()
        }
    }
}
