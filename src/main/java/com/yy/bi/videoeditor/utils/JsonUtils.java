/*
 * Converts between JSON and objects with Gson, around one shared instance that leaves characters
 * such as < and = unescaped and accepts lenient input. The "With" variants take a caller's own
 * Gson instead.
 */
package com.yy.bi.videoeditor.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * json utils.
 */
public class JsonUtils {

    public static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setLenient()
            .create()
            ;

    /**
     * Only JsonSyntaxException is turned into null; other Gson errors, such as JsonIOException,
     * still propagate. Null or empty data also yields null.
     */
    public static <T> T parseJsonWith(Gson gson, String data, Class<T> tClass) {
        T t;
        try {
            t = gson.fromJson(data, tClass);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * Unlike parseJson, this and parseJsonType let syntax errors propagate. A Type target allows
     * generic results, such as a TypeToken's type.
     */
    public static <T> T parseJsonReader(Reader reader, Type classTyp) {
        return GSON.fromJson(reader, classTyp);
    }

    public static <T> T parseJson(String data, Class<T> tClass) {
        return parseJsonWith(GSON, data, tClass);
    }

    public static <T> T parseJsonType(String data, Type typ) {
        return GSON.fromJson(data, typ);
    }

    public static String toJsonWith(Gson gson, Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object) {
        return toJsonWith(GSON, object);
    }
}
