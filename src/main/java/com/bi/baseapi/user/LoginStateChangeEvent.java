/*
 * Message that carries one LoginStateType value in the public mState field.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginStateChangeEvent implements SlyMessage{

    public LoginStateType mState;

    public LoginStateChangeEvent(LoginStateType state){
        mState = state;
    }
}
