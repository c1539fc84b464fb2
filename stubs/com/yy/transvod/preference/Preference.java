/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.preference;

import java.util.HashMap;
import java.util.Map;

/** Process-wide media settings and the statistics callback, kept as given. */
public class Preference {
    private static final Map<String, String> mediaConfig = new HashMap<>();
    private static OnPlayerStatistics statisticsCallback;

    public static synchronized void setMediaConfig(Map<String, String> config) {
        mediaConfig.putAll(config);
    }

    public static void setStatisticsCallback(OnPlayerStatistics callback) {
        statisticsCallback = callback;
    }
}
