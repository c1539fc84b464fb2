// Stand-in for the media SDK's (ymr, com.zalsaza) toolbox logger: lines go to the delegate the app
// set, else to android.util.Log.
package com.zalsaza.toolbox.log;

import android.util.Log;

public final class Logger {
    private static volatile LogDelegate delegate;

    private Logger() {
    }

    public static void setLogDelegate(LogDelegate logDelegate) {
        delegate = logDelegate;
    }

    public static void d(String tag, String message) {
        LogDelegate current = delegate;
        if (current != null) {
            current.debug(tag, message);
        } else {
            Log.d(tag, message);
        }
    }
}
