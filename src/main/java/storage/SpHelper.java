/*
 * Reads and writes text values in the app's default shared preferences, turning each string
 * resource id into its key text through the stored context. One instance is made lazily by
 * double-checked locking on the class and then shared. Writes use apply(), so they return before
 * the value is saved to disk.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.StringRes;

/**
 * The app's default shared preferences, with keys given as string resources.
 */
public final class SpHelper {

    /**
     * volatile, so a thread that reads a non-null instance outside the lock sees it fully built.
     */
    private static volatile SpHelper instance;

    private final Context context;

    private final SharedPreferences preferences;

    private SpHelper(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SpHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SpHelper.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the shared
                    // instance does not hold on to an activity.
                    instance = new SpHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The stored text, or null when the key was never written. */
    public String getString(@StringRes int keyResId) {
        return preferences.getString(context.getString(keyResId), null);
    }

    public void putString(@StringRes int keyResId, String value) {
        preferences.edit().putString(context.getString(keyResId), value).apply();
    }
}
