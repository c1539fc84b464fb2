/*
 * Carries one flag, set at construction, as a message telling receivers whether the app is now in
 * the foreground.
 */
package com.bi.baseapi.app;

import tv.athena.core.sly.SlyMessage;

/**
 * App前后台变换事件
 */
public class AppForeGroundStateEvent implements SlyMessage {
    public boolean isForeGround;

    public AppForeGroundStateEvent(boolean isForeGround) {
        this.isForeGround = isForeGround;
    }
}
