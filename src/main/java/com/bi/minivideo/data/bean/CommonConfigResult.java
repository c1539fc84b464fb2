/*
 * Plain holder of a result code, a message and a Gson object of configs.
 */
package com.bi.minivideo.data.bean;

import com.google.gson.JsonObject;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class CommonConfigResult {
    public int code;
    public String message;
    public JsonObject configs;
}
