/*
 * Holds one shared Gson with HTML escaping turned off, so characters such as < and & are written
 * literally. toJson never throws: any failure is logged and "{}" is returned. NumberTypeAdapter
 * wraps any Number in a JSON primitive, and its private constructor allows only this class to
 * create it.
 */
package com.obdelia.webview.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import app.log.Logger;

public class JsonParser {
    public static Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String  toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Throwable e) {
            Logger.d("JsonParser", "devuser", e);
        }
        // "{}" is returned for any failure, whatever type the input was.
        return "{}";
    }

    public static class NumberTypeAdapter implements JsonSerializer<Number> {

        private NumberTypeAdapter() {
        }

        @Override
        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }


    }

}
