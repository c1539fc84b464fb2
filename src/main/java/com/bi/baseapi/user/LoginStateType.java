package com.bi.baseapi.user;

/**
 * Login state carried by LoginStateChangeEvent.
 */
public enum LoginStateType {
    NotLogin,
    Logined
}
