/*
 * Forwards statistics callbacks to a ReportService obtained from Axis, sending each event as a
 * pair of strings. Every call looks the service up again and caches nothing. If the lookup returns
 * null, the event is dropped without logging. The service's integer result is logged with a
 * "code:::" prefix, and errors print their stack trace. The subscription handle is not kept, so a
 * report cannot be cancelled. Resume and pause callbacks report nothing.
 */
package com.ai.fly.base.statistic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ai.fly.base.service.ReportService;
import com.dralavo.log.GourdLog;

import java.util.HashMap;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import app.stats.StatisticsReporter;
import tv.athena.core.axis.Axis;

public class ServiceStatisticReporter implements StatisticsReporter {
    public Context context;

    public ServiceStatisticReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPageStart(String action, String target) {
        // The lookup happens on each call rather than at construction, so a service registered
        // after this reporter was built is still picked up.
        ReportService srv = Axis.Companion.getService(ReportService.class);
        if (srv != null) {
            // Work is subscribed on Schedulers.io(), so the caller's thread is not blocked by the
            // report call.
            srv.reportEvent(action,target)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            GourdLog.log("code:::" + integer);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }

    }

    @Override
    public void onEventWithParams(String action, String target, HashMap<String, String> parmas) {
        ReportService srv = Axis.Companion.getService(ReportService.class);
        if (srv != null) {
            // The target argument is not sent. The second value is the params map as a JSON
            // string, or null when the map is empty; for example {k=v} is sent as {"k":"v"}.
            srv.reportEvent(action,StatisticJsonUtil.mapToJson(parmas))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            GourdLog.log("code:::" + integer);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }

    }

    @Override
    public void onEventWithContext(Context context, String eventId, String param) {
        ReportService srv = Axis.Companion.getService(ReportService.class);
        if (srv != null) {
            srv.reportEvent(eventId,param)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            GourdLog.log("code:::" + integer);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (throwable != null) {
                                throwable.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Nothing is reported on resume or pause, so these lifecycle calls have no effect on this
     * reporter.
     */
    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is discarded.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onEvent(String key) {

        ReportService srv = Axis.Companion.getService(ReportService.class);
        if (srv != null) {
            // Only the key is sent; the second argument to reportEvent is null.
            srv.reportEvent(key,null)
                    .subscribeOn(Schedulers.io())
                    .subscribe(integer -> logCode(integer), it -> logError(it));
        }
    }

    /**
     * Static helper that onEvent's lambda calls. It behaves like the anonymous success consumers
     * in the other methods.
     */
    public static void logCode(Integer code) throws Exception {
        GourdLog.log("code:::" + code);
    }

    /**
     * A null throwable is ignored rather than printed, matching the anonymous error consumers
     * above.
     */
    public static void logError(Throwable it) throws Exception {
        if (it != null) {
            it.printStackTrace();
        }
    }
}
