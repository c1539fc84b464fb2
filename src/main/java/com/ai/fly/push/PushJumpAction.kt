/*
 * Treats an alias callback as a jump action. It logs the action, asks MainService to start with
 * the application context and that action, and then passes the same action to PushAdManager to
 * update its ad flag.
 */
package com.ai.fly.push

import app.ads.PushAdManager
import app.push2.AliasListener
import com.ai.fly.main.MainService
import app.log.Logger
import tv.athena.core.axis.Axis
import tv.athena.util.RuntimeInfo

class PushJumpAction : AliasListener {

    private val TAG = "PushActionJumpConfig"

    override fun onAliasSet(action: String) {
        Logger.info(TAG, "action:$action")
        Axis.getService(MainService::class.java)?.start(RuntimeInfo.getAppContext(), action)
        PushAdManager.updateShowAdFlag(action)
    }
}
