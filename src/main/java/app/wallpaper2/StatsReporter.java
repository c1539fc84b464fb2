package app.wallpaper2;

/**
 * Event reporting hooks; all calls are no-ops.
 */
public class StatsReporter {

    /**
     * Every method ignores its arguments, so nothing is recorded.
     */
    public static void onEvent(String msg) {
    }

    public static void logEvent(String event) {
    }

    public static void logError(String error) {
    }

    public static void logEventWithValue(String key, String value) {
    }
}
