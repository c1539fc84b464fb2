package com.yy.pushsvc.apm;

import com.yy.pushsvc.core.log.PushLog;

/**
 * Performance records of the push SDK's server calls (time taken and result code) and of the
 * notification permission, kept in the push log.
 */
public class ApmReportTools {
    private static final String TAG = "ApmReportTools";

    private static void report(String uri, long time, String code) {
        PushLog.inst().log(TAG, uri + " time=" + time + "ms code=" + code);
    }

    public static void reportPermission(long time, String code) {
        report("push/permission", time, code);
    }

    public static void reportRegToken(long time, String code) {
        report("push/regToken", time, code);
    }

    public static void reportBindUid(long time, String code) {
        report("push/bindUid", time, code);
    }

    public static void reportLogin(long time, String code) {
        report("push/login", time, code);
    }

    public static void reportTemplate(long time, String code) {
        report("push/template", time, code);
    }
}
