/*
 * Holds the two settings for reporting the third-party token: whether the optimisation is on, and
 * the report interval. The no-arg constructor keeps the defaults true and 86400, and a setter or
 * the two-arg constructor replaces them.
 */
package com.yy.pushsvc.core.config;

/**
 * 第三方token上报的配置
 */
public class ReportThirdTokenOption {
    /**
     * 是否启用优化 上报token的时间间隔.
     */
    private boolean isEnableOptimize = true;

    /**
     * 上报的时间间隔
     */
    private int reportInterval = 86400;

    public ReportThirdTokenOption() {
    }

    /**
     * Both values are stored as given with no range check, so zero or a negative interval is kept
     * unchanged.
     */
    public ReportThirdTokenOption(boolean isEnableOptimize, int reportInterval) {
        this.isEnableOptimize = isEnableOptimize;
        this.reportInterval = reportInterval;
    }

    public int getReportInterval() {
        return reportInterval;
    }

    public boolean isEnableOptimize() {
        return isEnableOptimize;
    }

    public void setEnableOptimize(boolean enableOptimize) {
        isEnableOptimize = enableOptimize;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }

    @Override
    public String toString() {
        return "ReportThirdTokenOption{" +
                "isEnableOptimize=" + isEnableOptimize +
                ", reportInterval=" + reportInterval +
                '}';
    }
}
