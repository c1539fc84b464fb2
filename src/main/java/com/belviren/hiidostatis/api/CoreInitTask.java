/*
 * Runnable that runs core initialization for its tracker field.
 */
package com.belviren.hiidostatis.api;

class CoreInitTask implements Runnable {
    public StatisTracker tracker;

    public void run() {
        StatisTracker.initCore(this.tracker);
    }
}
