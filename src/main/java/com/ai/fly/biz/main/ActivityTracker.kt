package com.ai.fly.biz.main

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the activities of the process that are alive, so that the full-screen activities of the
 * ad SDKs (an app-open ad shown over the splash) can be closed when the splash moves on.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {

    /** Packages of the ad SDKs whose activities show full-screen ads. */
    private val AD_PACKAGES = arrayOf(
        "com.google.android.gms.ads.",
        "com.anythink.",
        "com.applovin.",
        "com.facebook.ads.",
        "com.vungle."
    )

    private val activities = mutableListOf<Activity>()

    private var registered = false

    /**
     * Registering again has no effect.
     */
    @Synchronized
    fun register(application: Application) {
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * Finishes every live activity that belongs to an ad SDK.
     */
    @Synchronized
    fun finishAdActivities() {
        for (activity in activities.toList()) {
            val name = activity.javaClass.name
            if (AD_PACKAGES.any { name.startsWith(it) } && !activity.isFinishing) {
                activity.finish()
            }
        }
    }

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
