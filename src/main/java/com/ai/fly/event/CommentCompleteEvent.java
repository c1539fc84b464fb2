package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * Carries the moment whose counters changed.
 */
public class CommentCompleteEvent {
    public MomentWrap data;

    public CommentCompleteEvent(MomentWrap data) {
        this.data = data;
    }
}
