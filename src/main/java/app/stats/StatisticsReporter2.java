/*
 * Fans each statistics callback out to every reporter held in a concurrent map, keyed by a name or
 * by the class name given to registerListener. getInstance lazily creates one shared dispatcher
 * under double-checked locking. Registration keeps the first reporter for a name and ignores later
 * ones. Each dispatch walks the map's current values in hash order, not registration order.
 */
package app.stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsReporter2 implements StatisticsReporter {
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * partially constructed instance.
     */
    public static volatile StatisticsReporter2 instance;
    public ConcurrentHashMap<String, StatisticsReporter> listeners;

    public StatisticsReporter2() {
        this.listeners = new ConcurrentHashMap();
    }

    public static StatisticsReporter2 getInstance() {
        if(instance == null) {
            synchronized(StatisticsReporter2.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if(instance == null) {
                    instance = new StatisticsReporter2();
                }
            }
        }

        return instance;
    }

    @Override
    public void onPageStart(String pageName,String pageCodeToReport) {
        // An empty map skips creating an iterator; with no reporters the call does nothing.
        if(this.listeners.size() > 0) {
            // The values iterator is weakly consistent: a reporter added or removed during
            // dispatch may or may not be called, and no ConcurrentModificationException is thrown.
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onPageStart(pageName,pageCodeToReport);
                }
            }
        }

    }

    @Override
    public void onEventWithParams(String eventId, String label, HashMap<String, String> params) {
        if(this.listeners.size() > 0) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onEventWithParams(eventId,label,params);
                }
            }
        }
    }

    @Override
    public void onEventWithContext(Context context, String eventId, String label) {
        if(this.listeners.size() > 0) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onEventWithContext(context,eventId,label);
                }
            }
        }

    }


    @Override
    public void onResume(Context context) {
        if(this.listeners.size() > 0) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onResume(context);
                }
            }
        }
    }

    @Override
    public void onPause(Context context) {
        if(this.listeners.size() > 0) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onPause(context);
                }
            }
        }
    }

    /**
     * Looks up by clazz.getName(), the same key registerListener uses, and returns null when
     * nothing is registered under it.
     */
    public synchronized StatisticsReporter getListener(Class<? extends StatisticsReporter> clazz) {
        return this.listeners.get(clazz.getName());
    }

    public void registerListener(Class<? extends StatisticsReporter> clazz, StatisticsReporter lis) {
        // Keys by the fully qualified class name, e.g. app.stats.StatisticsReporter2 for
        // StatisticsReporter2.class, so a later registerListener with the same class is ignored.
        this.putListener(clazz.getName(), lis);
    }

    public void putListener(String name, StatisticsReporter lis) {
        // A null name is ignored silently; a null reporter throws NullPointerException because
        // ConcurrentHashMap rejects null values.
        if(name != null && this.listeners.get(name) == null) {
            this.listeners.put(name, lis);
        }
    }


    @Override
    public void onEvent(String eventId) {
        if(this.listeners.size() > 0) {
            Iterator iterator = this.listeners.values().iterator();

            while(iterator.hasNext()) {
                StatisticsReporter listener = (StatisticsReporter)iterator.next();
                if(listener != null) {
                    listener.onEvent(eventId);
                }
            }
        }

    }
}
