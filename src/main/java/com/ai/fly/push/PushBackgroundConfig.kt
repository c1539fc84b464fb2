/*
 * Supplies push switch settings: sound follows the application's background flag, vibration is
 * always off, and the badge count is the fixed product 60 * 60 * 24.
 */
package com.ai.fly.push

import app.push2.PushSettings
import com.ai.fly.base.BaseApplication
import com.dralavo.commonutil.system.RuntimeContext

class PushBackgroundConfig : PushSettings {
    /**
     * Any runtime context that isn't a BaseApplication yields false.
     */
    override fun isSoundEnabled(): Boolean {
        return if (RuntimeContext.getContext() is BaseApplication) {
            (RuntimeContext.getContext() as BaseApplication).appIsBackGround
        } else {
            false
        }
    }

    override fun getBadgeCount(): Int {
        return 60 * 60 * 24
    }

    override fun isVibrateEnabled(): Boolean {
        return false
    }
}
