/*
 * Message that holds a user id and a platform taken from Account's TYPE_ constants; the
 * no-argument form leaves both at 0, which equals TYPE_NONE.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginSuccessEvent implements SlyMessage {

    public long userId;

    @Account.AccountType
    public int platform;

    public LoginSuccessEvent(){}

    public LoginSuccessEvent(long userId,@Account.AccountType int platform){

        this.userId = userId;

        this.platform = platform;

    }

}
