// Stand-in for the Hiido statistics SDK's hardware device id (vendor analytics SDK, not served by
// any registry): a random id made on first use and kept in the app's preferences, so it stays the
// same for this installation.
package com.belviren.hiidostatis.inner.util.hdid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class HdidProvider {
    private static final String PREFS = "hiido_hdid";
    private static final String KEY = "hdid";

    private HdidProvider() {
    }

    public static synchronized String getHdid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String hdid = prefs.getString(KEY, null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, hdid).apply();
        }
        return hdid;
    }
}
