/*
 * A fallback statistics reporter that only writes each call to the log, with its key and value or
 * its event and parameter map; nothing is sent anywhere else or kept.
 */
package com.yy.bi.videoeditor.interfaces;

import java.util.Map;

import app.log.Logger;

public class DefaultStatisticsImpl implements StatisticsReporter {

    @Override
    public void recordValue(String key, String value) {
        Logger.info("DefaultStatisticsImpl", "onEvent(" + key + ", " + value + ")");
    }

    @Override
    public void onEvent(String event) {
        Logger.info("DefaultStatisticsImpl", "onEvent(" + event + ")");
    }

    @Override
    public void onEvent(String event, Map<String, String> acc) {
        Logger.info("DefaultStatisticsImpl", "onEvent(" + event + ", " + acc + ")");
    }
}
