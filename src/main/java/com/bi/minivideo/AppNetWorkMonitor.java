package com.bi.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bi.basesdk.netmonitor.NetWorkMonitor;

/**
 * Registers the app's NetWorkMonitor for connectivity broadcasts while the app is initialized
 * (see InitializeManager), so network changes are posted as NetWorkEvent.
 */
public class AppNetWorkMonitor {
    private final Context context;
    private final NetWorkMonitor receiver;

    public AppNetWorkMonitor(Context context) {
        this.context = context;
        this.receiver = new NetWorkMonitor(context);
    }

    public void registerNetWorkMonitor() {
        receiver.doInit();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unRegisterNetWorkMonitor() {
        // Unregistered before unInit, which a later broadcast could not survive (see NetWorkMonitor.unInit).
        context.unregisterReceiver(receiver);
        receiver.unInit();
    }
}
