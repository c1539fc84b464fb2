/*
 * Runnable that passes its ss array to StatisticContainerManager.reportEvents.
 */
package com.bi.minivideo.data.statistic;

class StatisticEventTask implements Runnable {
    public String[] ss;
    @Override
    public void run() {
        StatisticContainerManager.reportEvents(ss);
    }
}
