/*
 * Static holder for the application Context: init stores context.getApplicationContext(), and
 * getApp returns it cast to whichever Application type the caller expects, or null if init has not
 * run.
 */
package app.context;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public class AppContext {

    public static Context appContext;

    static {
        new HashMap<>();
        new HashSet<>();
    }

    public static <T extends Application> T getApp() {
        return (T) appContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }


}
