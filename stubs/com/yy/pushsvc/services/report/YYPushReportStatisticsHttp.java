// Stand-in for the YY push SDK's statistics upload (part of the vendor push SDK that the tree lacks,
// served by no registry): the vendor's statistics server is not reached; the records are logged.
package com.yy.pushsvc.services.report;

import android.content.Context;

import com.yy.pushsvc.core.log.PushLog;

import org.json.JSONArray;

public class YYPushReportStatisticsHttp {
    private static final YYPushReportStatisticsHttp instance = new YYPushReportStatisticsHttp();

    public static YYPushReportStatisticsHttp getInstance() {
        return instance;
    }

    public void doReportStatisticsByHttp(Context context, JSONArray statistics) {
        PushLog.inst().log("YYPushReportStatisticsHttp- statistics: " + statistics);
    }
}
