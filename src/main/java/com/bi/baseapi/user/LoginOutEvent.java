/*
 * Message that holds one uid, set at construction and readable only through getLogoutUid.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginOutEvent implements SlyMessage {

    private long logoutUid;

    public LoginOutEvent(long logoutUid){
        this.logoutUid = logoutUid;
    }

    public long getLogoutUid() {
        return logoutUid;
    }
}
