package com.bi.basesdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Json to and from objects with one shared Gson.
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A json array text to a list of the given element class.
     */
    public static <T> List<T> parseList(String json, Class<T> elementClass) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, elementClass).getType());
    }
}
