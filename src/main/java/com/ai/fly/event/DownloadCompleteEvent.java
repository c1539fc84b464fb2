package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

/**
 * Carries the moment whose counters changed.
 */
public class DownloadCompleteEvent {
    public MomentWrap data;

    public DownloadCompleteEvent(MomentWrap data) {
        this.data = data;
    }
}
