/*
 * Message carrying a single show-or-hide flag taken from the constructor.
 */
package com.bi.minivideo.main.camera.record.game.event;

import tv.athena.core.sly.SlyMessage;

public class OnGuideShowEvent implements SlyMessage {
    public boolean isShow = false;

    public OnGuideShowEvent(boolean isShow) {
        this.isShow = isShow;
    }

}
