/*
 * Message that carries an error code and text; the no-argument constructor leaves code at 0 and
 * message null.
 */
package com.bi.baseapi.user;

import tv.athena.core.sly.SlyMessage;

public class LoginFailEvent implements SlyMessage{

    public int code;

    public String message;

    public LoginFailEvent(){
    }

    public LoginFailEvent(int code, String message){
        this.code = code;
        this.message = message;
    }

}
