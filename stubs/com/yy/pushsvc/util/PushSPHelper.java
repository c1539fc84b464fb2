// Stand-in for the YY push SDK's preference helper (part of the vendor push SDK that the tree lacks,
// served by no registry): keeps the SDK's switches in its SharedPreferences.
package com.yy.pushsvc.util;

import android.content.Context;

public class PushSPHelper {
    private static final String PREFS = "yypush_conf";
    private static final PushSPHelper instance = new PushSPHelper();

    public static PushSPHelper getInstance() {
        return instance;
    }

    public void setConfPushExtReport(Context context, int enable) {
        put(context, "conf_push_ext_report", enable);
    }

    public void setConfPushEnv(Context context, int env) {
        put(context, "conf_push_env", env);
    }

    private void put(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
