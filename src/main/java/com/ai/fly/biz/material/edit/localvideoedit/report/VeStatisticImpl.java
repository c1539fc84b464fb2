package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.yy.bi.videoeditor.interfaces.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

import statistic.VFlyReporter;

class VeStatisticImpl implements StatisticsReporter {
    public VeStatisticImpl() {}

    @Override
    public void recordValue(String key, String value) {
        VFlyReporter.getInstance().recordValue(key, value);
    }

    @Override
    public void onEvent(String event) {
        VFlyReporter.getInstance().onEvent(event);
    }

    @Override
    public void onEvent(String event, Map<String, String> kv) {
        // Each key-value map is forwarded as one "content" field of a single event, and the copy
        // keeps later changes to the caller's map out of the report.
        VFlyReporter.getInstance().reportEvent(event, "content", new HashMap<>(kv));
    }
}
