/*
 * Keeps an eagerly created, process-wide list of cancel listeners and passes a possibly null
 * notification payload to each of them in registration order; registration skips a listener that
 * is already present.
 */
package com.yy.pushsvc.receiver;

import androidx.annotation.Keep;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public class EFoxCustomCancelManager {


    private final static EFoxCustomCancelManager instance = new EFoxCustomCancelManager();


    /**
     * Copy-on-write, so onCancel iterates a snapshot and a listener may unregister itself during
     * the loop without breaking it.
     */
    private final List<OnCancelListener> listeners = new CopyOnWriteArrayList<>();



    public static EFoxCustomCancelManager getInstance() {
        return instance;
    }

    private EFoxCustomCancelManager(){}

    public void clear() {
        listeners.clear();
    }

    public void onCancel(@Nullable String payload) {
        for (OnCancelListener listener : listeners) {
            listener.onCancel(payload);
        }
    }

    public void registerListener(OnCancelListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean unRegisterListener(OnCancelListener listener) {
        return listeners.remove(listener);
    }
    @Keep
    public interface OnCancelListener {

        void onCancel(String payload);
    }
}
