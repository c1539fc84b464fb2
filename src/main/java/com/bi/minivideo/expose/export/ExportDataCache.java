/*
 * Hands the export argument bundle from ExportTask to ExportService through one static slot, since
 * the service's Intent carries no extras.
 */
package com.bi.minivideo.expose.export;

import android.os.Bundle;

import com.yy.mobile.util.log.MLog;

class ExportDataCache {
    public ExportDataCache() {
    }

    public static Bundle cachedBundle;

    public static Bundle getBundle() {
        MLog.info("ExportDataCache", "get Export Cache: %s ", cachedBundle);
        return cachedBundle;
    }

    public static void setBundle(Bundle bundle) {
        cachedBundle = bundle;
        MLog.info("ExportDataCache", "set Export Cache: %s ", bundle);
    }
}
