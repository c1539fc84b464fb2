// Stand-in for the YY push SDK's NetworkChangeReceiver (part of the vendor push SDK that the tree
// lacks, served by no registry): receives connectivity changes and tells its listeners.
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final NetworkChangeReceiver instance = new NetworkChangeReceiver();

    private final List<OnNetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public interface OnNetworkChangeListener {
        void onNetworkChange();
    }

    public static NetworkChangeReceiver getInstance() {
        return instance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void init(Context context) {
        if (registered || context == null) {
            return;
        }
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    public void registerListener(OnNetworkChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (OnNetworkChangeListener listener : listeners) {
            listener.onNetworkChange();
        }
    }
}
