/*
 * Keeps one shared static list of host listeners and passes each Env change to every registered
 * listener.
 */
package app.hostenv;

import com.bi.baseapi.uriprovider.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EnvHostRegistry {
    public static final List<EnvHostListener> listeners = Collections.synchronizedList(new ArrayList<EnvHostListener>());

    public static void addListener(EnvHostListener listener){
        listeners.add(listener);
    }

    public static void notifyEnvChanged(Env env) {
        // Iterates over a snapshot, so a listener that registers another during notification does
        // not disturb this loop.
        List<EnvHostListener> list = new LinkedList<>(listeners);
        for (EnvHostListener listener:list) {
            listener.changeEnvHost(env);
        }
    }

}
