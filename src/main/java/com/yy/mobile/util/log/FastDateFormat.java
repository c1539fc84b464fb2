/*
 * Caches one instance per pattern string and gives each thread its own SimpleDateFormat for that
 * pattern, built lazily with the default locale, so no formatter object is used by two threads.
 */
package com.yy.mobile.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/** A date format that may be shared between threads; one instance per pattern. */
public final class FastDateFormat {
    private static final ConcurrentHashMap<String, FastDateFormat> INSTANCES = new ConcurrentHashMap<>();

    private final ThreadLocal<SimpleDateFormat> format;

    private FastDateFormat(final String pattern) {
        format = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(pattern, Locale.getDefault());
            }
        };
    }

    public static FastDateFormat getInstance(String pattern) {
        FastDateFormat instance = INSTANCES.get(pattern);
        if (instance == null) {
            // When two threads race, putIfAbsent keeps the first instance and the reread returns
            // that winner, so every caller gets the same object for a pattern.
            INSTANCES.putIfAbsent(pattern, new FastDateFormat(pattern));
            instance = INSTANCES.get(pattern);
        }
        return instance;
    }

    public String format(long millis) {
        return format.get().format(new Date(millis));
    }

    public String format(Date date) {
        return format.get().format(date);
    }
}
