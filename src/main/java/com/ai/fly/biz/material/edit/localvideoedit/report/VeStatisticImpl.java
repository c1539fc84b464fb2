/*
 * Sends the video editor's statistics calls to the app's StatisticsReporter2.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.yy.bi.videoeditor.interfaces.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import app.stats.StatisticsReporter2;

class VeStatisticImpl implements StatisticsReporter {
    public VeStatisticImpl() {}

    @Override
    public void recordValue(String key, String value) {
        // Key and value are passed through as a page-start record.
        StatisticsReporter2.getInstance().onPageStart(key, value);
    }

    @Override
    public void onEvent(String event) {
        StatisticsReporter2.getInstance().onEvent(event);
    }

    @Override
    public void onEvent(String event, Map<String, String> kv) {
        // The map is copied first and sent under the "content" parameter.
        StatisticsReporter2.getInstance().onEventWithParams(event, "content", new HashMap<>(kv));
    }
}
