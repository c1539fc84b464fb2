/*
 * Receiver contract for usage statistics: page starts, events with or without a label, parameters
 * or context, and the resume and pause of a context.
 */
package app.stats;

import android.content.Context;

import java.util.HashMap;

public interface StatisticsReporter {
    /**统计页面
     */
    void onPageStart(String pageName,String pageCodeToReport);

    void onEventWithParams(String eventId, String label, HashMap<String, String> params);
    void onEventWithContext(Context context,String eventId, String label);
    void onResume(Context context);
    void onPause(Context context);
    void onEvent(String eventId);
}
