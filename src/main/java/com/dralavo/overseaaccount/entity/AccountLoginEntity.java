package com.dralavo.overseaaccount.entity;

/**
 * One login request: the channel (5 Facebook, 6 Google, 7 Instagram) and who asked for it.
 */
public class AccountLoginEntity {

    private int loginType;

    private int callerId;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getCallerId() {
        return callerId;
    }

    public void setCallerId(int callerId) {
        this.callerId = callerId;
    }
}
