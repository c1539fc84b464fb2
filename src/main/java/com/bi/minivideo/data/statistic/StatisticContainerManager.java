/*
 * Keeps one statistic data container per container class behind a lazily created shared instance.
 * getOrCreateContainer builds a container the first time its class is requested and returns that
 * same object afterwards.
 */
package com.bi.minivideo.data.statistic;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.statistic.BaseStatisticDataContainer;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class StatisticContainerManager {

    public Map<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer> containers;
    public static StatisticContainerManager instance;

    static {
        new Handler(Looper.getMainLooper());
    }

    public StatisticContainerManager(StatisticEventTask eventTask) {
        this();
    }

    public StatisticContainerManager() {
        new HashMap<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer>();
        containers = new HashMap<Class<? extends BaseStatisticDataContainer>, BaseStatisticDataContainer>();
    }

    public static class SingletonHolder {
        static {
            instance = new StatisticContainerManager(null);
        }
    }

    public static final StatisticContainerManager getInstance() {
        if (instance == null) {
            // Creating a SingletonHolder runs its static initializer, which assigns instance, and
            // that initializer runs only once.
            new SingletonHolder();
        }
        return instance;
    }

    public static void onEvent(String eventId) {
    }

    public static void reportEvents(String... eventId) {
    }


    public <T extends BaseStatisticDataContainer> T getOrCreateContainer(Class<T> cls) {
        if (!containers.containsKey(cls)) {
            try {
                // newInstance needs an accessible no-argument constructor. On failure the error is
                // logged, nothing is stored and null is returned, so the next call tries again.
                containers.put(cls, cls.newInstance());
            } catch (Exception e) {
                MLog.error("wallen", "register  " + e.toString());
            }
        }
        return (T) containers.get(cls);
    }


}
