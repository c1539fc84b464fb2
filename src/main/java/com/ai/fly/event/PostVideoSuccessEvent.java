package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * Posted after a moment was posted; carries the server's copy of it.
 */
public class PostVideoSuccessEvent {
    public MomentWrap momentWrap;

    public PostVideoSuccessEvent(MomentWrap momentWrap) {
        this.momentWrap = momentWrap;
    }
}
