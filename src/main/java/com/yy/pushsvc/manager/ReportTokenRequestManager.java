package com.yy.pushsvc.manager;

import com.yy.pushsvc.core.log.PushLog;

/**
 * Decides which token reporter uploads the channel tokens: the optimized one (one request for the
 * latest token of each channel) or the original one. The push set-up of this app keeps the
 * original reporter.
 */
public class ReportTokenRequestManager {
    private static final ReportTokenRequestManager instance = new ReportTokenRequestManager();

    private volatile boolean enableOptimize = false;

    public static ReportTokenRequestManager getInstance() {
        return instance;
    }

    public void init() {
        PushLog.inst().log("ReportTokenRequestManager.init enableOptimize=" + enableOptimize);
    }

    public boolean isEnableOptimize() {
        return enableOptimize;
    }
}
