package com.belviren.hiidostatis.api;

import event.ReportEvent;

/**
 * Task for reporting analytics events.
 *
 * It delegates the actual reporting to the SdkCore reporter.
 */
class EventReportTask implements Runnable {
    public ReportEvent reportEvent;

    @Override
    public void run() {
        SdkCore.getReporter().sendReportEvent(reportEvent);
    }
}
