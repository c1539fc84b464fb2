/*
 * Gson TypeToken capturing HashMap<String, String>, used to deserialize JSON into a
 * string-to-string map.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
    public StringMapTypeToken() {
    }
}
