package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * Asks the screens holding a moment to drop it. isCurrentVideo tells that the moment is the one the
 * posting screen shows.
 */
public class MomentDeleteEvent {
    public boolean isCurrentVideo;
    public MomentWrap momentWrap;

    public MomentDeleteEvent(boolean isCurrentVideo, MomentWrap momentWrap) {
        this.isCurrentVideo = isCurrentVideo;
        this.momentWrap = momentWrap;
    }
}
