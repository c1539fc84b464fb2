package com.belviren.hiidostatis.api;

import event.StatisEvent;

/**
 * Task for submitting events.
 *
 * It delegates the actual submission to the SdkCore reporter.
 */
class EventSubmitTask implements Runnable {
    public StatisEvent statisEvent;

    @Override
    public void run() {
        SdkCore.getReporter().sendStatisEvent(statisEvent);
    }
}
