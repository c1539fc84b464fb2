package com.yy.mobile.rapidboot;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up timing: sTicker measures named steps (from start to stop) and logs how long each took.
 */
public class RapidBoot {
    public static final Ticker sTicker = new Ticker();

    public static class Ticker {
        private final Map<String, Long> startTimes = new HashMap<>();

        public synchronized void start(String name) {
            startTimes.put(name, System.currentTimeMillis());
        }

        /**
         * Logs the time since start(name); a step that was never started is only logged by name.
         */
        public synchronized void stop(String name) {
            Long begin = startTimes.remove(name);
            if (begin == null) {
                MLog.info("RapidBoot", name + " stop");
                return;
            }
            MLog.info("RapidBoot", name + " cost " + (System.currentTimeMillis() - begin) + "ms");
        }
    }
}
