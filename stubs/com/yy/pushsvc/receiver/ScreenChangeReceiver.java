// Stand-in for the YY push SDK's ScreenChangeReceiver (part of the vendor push SDK that the tree
// lacks, served by no registry): receives screen on/off and tells its listeners.
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScreenChangeReceiver extends BroadcastReceiver {
    private static final ScreenChangeReceiver instance = new ScreenChangeReceiver();

    private final List<OnScreenChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public interface OnScreenChangeListener {
        void onScreenOn();

        void onScreenOff();
    }

    public static ScreenChangeReceiver getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (registered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(this, filter);
        registered = true;
    }

    public void registerListener(OnScreenChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        for (OnScreenChangeListener listener : listeners) {
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                listener.onScreenOff();
            }
        }
    }
}
