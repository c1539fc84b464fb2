/*
 * Gson type token that keeps the generic type Map<Object, Object> at runtime.
 */
package com.obdelia.webview.util;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class MapTypeToken extends TypeToken<Map<Object, Object>>{
    public MapTypeToken() {
    }
}
