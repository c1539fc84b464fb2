/*
 * Wraps Gson parsing and serialising around a shared instance that leaves characters such as '<'
 * and '=' unescaped.
 */
package com.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.log.MLog;

public class GsonUtil {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Malformed JSON is logged and yields null instead of throwing; other Gson exceptions still
     * propagate.
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            MLog.error("GsonUtil", e);
        }
        return result;
    }

    public static <T> T fromJsonDefault(String json, Class<T> clazz) {
        return fromJson(GSON, json, clazz);
    }


    public static String toJson(Gson gson, Object data) {
        return gson.toJson(data);
    }

    public static String toJsonDefault(Object data) {
        return toJson(GSON, data);
    }
}
