package com.yy.bi.videoeditor.interfaces;

import java.util.Map;

/**
 * Sends statistics events, with or without parameters.
 */
public interface StatisticsReporter {

    /**
     * Report the event
     */
    void onEvent(String eventId, Map<String, String> params);

    /**
     * Report the event
     */
    void onEvent(String eventId);

    /**
     * Records a single key under an event id.
     */
    void recordValue(String eid, String key);
}
