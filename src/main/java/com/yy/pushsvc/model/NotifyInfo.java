package com.yy.pushsvc.model;

/**
 * A push to show as a default notification: its message id, the channel it came by and the JSON
 * payload.
 */
public class NotifyInfo {
    public long msgid;
    public String channel;
    public String payload;
}
