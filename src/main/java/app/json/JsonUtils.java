/*
 * Wraps Gson conversions around the shared GSON instance from GsonUtil, with overloads that accept
 * a caller-supplied Gson. Class-based parsing logs a JsonSyntaxException and returns null instead
 * of throwing. Parsing by Type and both serialization methods pass Gson's exceptions straight
 * through.
 */
package app.json;

import com.app.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;

public class JsonUtils {
    public static final Gson GSON = GsonUtil.GSON;

    public static <T> T fromJsonWithGson(Gson gson, String json, Class<T> clz) {
        T ret = null;
        try {
            ret = gson.fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            MLog.error("GsonUtil", e);
        }

        return ret;
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        return fromJsonWithGson(GSON, json, clz);
    }

    public static <T> T fromJsonType(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJsonWithGson(Gson gson, Object obj) {
        return gson.toJson(obj);
    }

    public static String toJson(Object obj) {
        return toJsonWithGson(GSON, obj);
    }

}
