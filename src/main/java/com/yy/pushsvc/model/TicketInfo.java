package com.yy.pushsvc.model;

/**
 * The account to bind to this device's push token: uid, the app's login ticket and its type.
 */
public class TicketInfo {
    public String uid;
    public String appTicket;
    public int tickType;

    public TicketInfo(String uid, String appTicket, int tickType) {
        this.uid = uid;
        this.appTicket = appTicket;
        this.tickType = tickType;
    }
}
