/*
 * Builds JSON strings for statistics payloads, either from alternating key-value arguments via
 * Gson or from a string map via org.json.
 */
package com.ai.fly.base.statistic;

import com.google.gson.JsonObject;
import com.yy.mobile.util.FP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public  class StatisticJsonUtil {

    public static String keyValueJson(String... args){
        // Null, empty or odd-length input returns null; for example ("a","1","b") gives null.
        if(FP.empty(args) || (args.length % 2 != 0) ) {
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        // Pairs are read from positions index*2 and index*2+1, so ("a","1","b","2") gives
        // {"a":"1","b":"2"}.
        for (int index = 0; index < args.length/2; index++) {
            jsonObject.addProperty(args[index*2], args[index*2+1]);
        }
        return jsonObject.toString();
    }

    public static String mapToJson(HashMap<String,String> map){
        if (FP.empty(map)) return null;
        JSONObject jsonObject = new JSONObject();
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = map.get(key);
            // A nested map is stored as its JSON text, which becomes a quoted string rather than a
            // nested object.
            if (value instanceof Map<?,?>){
                value = mapToJson((HashMap<String, String>) value);
            }
            try {
                jsonObject.put(key,value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }
}
