package com.ai.fly.base.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Common fields of a REST (PHP server) response: a result code (1 or above is success for most
 * calls, negative is an error) and a message.
 */
@Keep
public class BasicRestResponse implements Serializable {
    public int code;
    public String msg;
}
