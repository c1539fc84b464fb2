/*
 * Package-private subclass of Gson's TypeToken that gives no type argument.
 */
package com.obdelia.webview.util;

import com.google.gson.reflect.TypeToken;

class RawTypeToken extends TypeToken {
    public RawTypeToken() {
    }
}
