package com.ai.fly.event;

import com.ai.fly.base.wup.VF.NotificationAmountRsp;

/**
 * The unread message amount, for the home screen's red dot.
 */
public class NotificationAmountEvent {
    public NotificationAmountRsp rsp;

    public NotificationAmountEvent(NotificationAmountRsp rsp) {
        this.rsp = rsp;
    }
}
