package com.zalsaza.toolbox.common;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

public class ApplicationContextUtil {
    /**
     * Returns the application context if the given context is an Activity or a Service,
     * otherwise the given context itself.
     */
    public static Context toApplicationContext(Context context) {
        // Only an Activity or a Service is swapped for its application context; any other context,
        // including null, is returned unchanged.
        if (context instanceof Activity || context instanceof Service) {
            return context.getApplicationContext();
        }
        return context;
    }
}
