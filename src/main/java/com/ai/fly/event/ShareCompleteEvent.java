package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * Carries the moment whose counters changed.
 */
public class ShareCompleteEvent {
    public MomentWrap data;

    public ShareCompleteEvent(MomentWrap data) {
        this.data = data;
    }
}
