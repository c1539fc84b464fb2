/*
 * Pairs a moment with whether it is now favored. Both fields are public and set by the
 * constructor.
 */
package com.ai.fly.event;

import com.ai.fly.base.wup.VF.MomentWrap;

public class FavorMomentStatusEvent {
    public boolean isFavored;
    public MomentWrap momentWrap;

    public FavorMomentStatusEvent(boolean isFavored, MomentWrap momentWrap) {
        this.isFavored = isFavored;
        this.momentWrap = momentWrap;
    }
}
