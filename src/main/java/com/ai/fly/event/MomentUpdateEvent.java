/*
 * Wraps the one moment whose data changed, in a public field that can be reassigned.
 */
package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

public class MomentUpdateEvent {
    public MomentWrap momentWrap;

    public MomentUpdateEvent(MomentWrap momentWrap) {
        this.momentWrap = momentWrap;
    }
}
