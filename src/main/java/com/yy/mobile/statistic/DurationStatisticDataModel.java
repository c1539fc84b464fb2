/*
 * Measures one elapsed interval per model object using SystemClock.elapsedRealtime, which keeps
 * counting through device sleep. onEventBegin resets the model, records the start and, when given
 * a positive timeout, schedules onTimeout on the shared ScheduledTask. onEventEnd returns the
 * elapsed milliseconds and resets the model, which also removes the pending timeout. isRunning is
 * the shared state between these calls: after a timeout with ignoreEnd set it turns false, so a
 * later end returns 0.
 */
package com.yy.mobile.statistic;

import android.os.SystemClock;

import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;

/**
 * DurationStatisticDataModel的上报时机: 明确end事件, 或者设置timeout超时时间
 */

public abstract class DurationStatisticDataModel extends StatisticDataModelBase {

    /** 是否处于计时中, 具备两制功用:
     * 1. 是否正处于计时状态
     * 2. 是否在开始事件后已经上报了Timeout */
    private boolean isRunning;
    //开始时间
    private long beginTime;
    //超时时长
    private long timeoutMillis;
    //发生Timeout后是否忽略end事件
    private boolean ignoreEnd;

    private final ScheduledTask mTimeoutCheckTask = ScheduledTask.getInstance();
    /**
     * This same Runnable object is both scheduled and later passed to removeCallbacks.
     */
    private Runnable mTimeoutCommand = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    private long getTime() {
        return SystemClock.elapsedRealtime();
    }

    public long getTimeSinceBegin() {
        // Returns 0 when not running, including after a timeout that had ignoreEnd set.
        return isRunning ? getTime() - beginTime : 0;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public final long onEventBegin() {
        return onEventBegin(0, false);
    }

    /**
     * @return 返回持续的毫秒数
     */
    public final long onEventEnd() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d"
                    , getActionName()
                    , isRunning
                    , beginTime
                    , getTime());
        }

        long gap = 0L;
        // Example: a begin at elapsed 1000 followed by an end at 1750 returns 750. Ending a second
        // time returns 0, because reset cleared isRunning.
        if (isRunning) {
            gap = getTimeSinceBegin();
            reset();
        }
        return gap;
    }

    /**
     * 处理Timeout发生后的业务逻辑, 若ignoreEnd为true则停止计时, 以忽略之后的end事件
     * @return timeoutMillis 返回值: 业务层应更新使用该值作为本次timeout记录值
     */
    public long onTimeout() {
        // Example: begin at 1000 with timeout 500 and ignoreEnd true. At 1500 this returns 500 and
        // stops the run, so a later onEventEnd returns 0. With ignoreEnd false the run continues
        // and onEventEnd still returns the full gap. beginTime is not cleared here.
        if (isRunning) {
            if (ignoreEnd) {
                isRunning = false;
            }
            return timeoutMillis;
        } else {
            return 0;
        }
    }

    public final void removeTimeout() {
        mTimeoutCheckTask.removeCallbacks(mTimeoutCommand);
    }

    @Override
    public void reset() {
        super.reset();
        removeTimeout();
        isRunning = false;
        ignoreEnd = false;
        beginTime = 0;
        timeoutMillis = 0;
    }

    @Override
    public void sendToContainer() {
        super.sendToContainer();
    }

    /**
     * @param timeoutMillis 如果本次event数据的超时时间大于0, 实现时间数据超时后, 超时的数据由Timeout事件发送
     * @param ignoreEnd     是否忽略Timeout事件产生后的End事件
     * @return begin
     */
    public final long onEventBegin(long timeoutMillis, boolean ignoreEnd) {
        // Resetting first removes any timeout scheduled by an earlier begin and clears the
        // previous run.
        reset();
        this.beginTime = getTime();
        this.isRunning = true;
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
            this.ignoreEnd = ignoreEnd;
            mTimeoutCheckTask.scheduledDelayed(mTimeoutCommand, timeoutMillis);
        }
        return this.beginTime;
    }

    /**
     * @return 返回持续的毫秒数
     */
    public final long onEventEnd(long startTime) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("DurationStatisticDataModel", "%s --> isRunning=%b, start:%d, timeNow:%d"
                    , getActionName()
                    , isRunning
                    , beginTime
                    , getTime());
        }

        long gap = 0;
        if (isRunning) {
            if (isRunning) {
                // Measures from the caller's startTime rather than from beginTime. isRunning still
                // decides whether any time is returned at all.
                gap = getTime() - startTime;
            }
            reset();
        }
        return gap;
    }
}
