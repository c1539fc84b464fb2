// Stand-in for com.leeapk.msg.ads, a message pop-up that a repackager injected into MainActivity.onCreate.
// It is no part of the app and no library serves it: ShowMyMsg does nothing.
package com.leeapk.msg;

import android.app.Activity;

public final class ads {

    private ads() {
    }

    public static void ShowMyMsg(Activity activity) {
    }
}
