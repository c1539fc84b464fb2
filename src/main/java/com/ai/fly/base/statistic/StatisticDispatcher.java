/*
 * Fans every statistics callback out to registered StatisticsReporter instances through one
 * process-wide dispatcher. addListener stores reporters in a concurrent map keyed by hashCode.
 * Each callback then walks the map's current values and forwards the same arguments to each
 * non-null reporter, synchronously on the caller's thread. Forwarding order follows map iteration,
 * not registration order. A reporter that throws stops delivery to the reporters after it, because
 * nothing catches the exception.
 */
package com.ai.fly.base.statistic;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.stats.StatisticsReporter;

public class StatisticDispatcher  implements StatisticsReporter {
    /**
     * Listeners are keyed by their hashCode, so two distinct reporters with equal hash codes
     * cannot both be registered. The concurrent map lets a listener be added while a callback is
     * iterating, without ConcurrentModificationException.
     */
    public ConcurrentHashMap<Integer, StatisticsReporter> listeners = new ConcurrentHashMap<>();
    volatile public static StatisticDispatcher instance;
    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static StatisticDispatcher getInstance() {
        if (instance == null)
            synchronized (StatisticDispatcher.class) {
                if (instance == null) {
                    instance = new StatisticDispatcher();
                }
            }
        return instance;
    }

    @Override
    public void onPageStart(String action, String target) {
        // With no listeners, the callback returns without building an iterator.
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onPageStart(action, target);
            }
        }

    }

    @Override
    public void onEventWithParams(String action, String target, HashMap<String, String> parmas) {
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onEventWithParams(action, target,parmas);
            }
        }
    }

    @Override
    public void onEventWithContext(Context context, String eventId, String param) {
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onEventWithContext(context,eventId,param);
            }
        }
    }

    @Override
    public void onResume(Context context) {
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onResume(context);
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onPause(context);
            }
        }
    }


    /**
     * If a listener is already stored under the same hashCode, it is kept and the new one is
     * ignored. A null listener throws NullPointerException from hashCode().
     */
    public void addListener(StatisticsReporter listener) {
        if (listeners.get(listener.hashCode()) == null) {
            listeners.put(listener.hashCode(), listener);
        }
    }

    @Override
    public void onEvent(String key) {
        // Every event key reaches each registered reporter unchanged. ServiceStatisticReporter,
        // for example, then sends it with a null second value.
        if (listeners.size() > 0) {
            Iterator<StatisticsReporter> iterator = listeners.values().iterator();
            while (iterator.hasNext()) {
                StatisticsReporter reporter = iterator.next();
                if (reporter != null) reporter.onEvent(key);
            }
        }
    }


}
