/*
 * Keeps one application context and one SharedPreferences instance in static fields and wraps
 * float and string reads and writes on them. initIfNeeded or initPrefs must run before any getter
 * or setter, because those use prefs directly.
 */
package app.wallpaper2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperSdk {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static SharedPreferences prefs;

    public static void initIfNeeded(final Context context) {
        // Only the first call initialises, and later calls keep the original preferences name.
        if (appContext == null) {
            initPrefs(context, "wallpaper." + context.getPackageName());
        }
    }

    public static void initPrefs(Context context, String name) {
        // The application context is stored rather than the given one, so an activity passed in is
        // not held statically.
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static float getFloat(String key, float aFloat) {
        return prefs.getFloat(key, aFloat);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
