// Stand-in for the media SDK's (ymr, com.zalsaza) toolbox json helper: a Gson json array to a list
// of the given element class.
package com.zalsaza.toolbox.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class JsonParser {
    private static final Gson GSON = new Gson();

    public static <T> List<T> parseList(JsonArray array, Class<T> elementClass) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, elementClass));
        }
        return list;
    }
}
