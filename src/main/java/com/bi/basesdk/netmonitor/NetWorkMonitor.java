/*
 * Broadcast receiver that turns connectivity broadcasts into NetWorkEvent messages on the Sly bus.
 * doInit must run before any broadcast arrives, because both event paths use the handler it
 * creates. A present network posts an event at once, with the last known type as the previous
 * type. A missing network only schedules an error event two seconds later, and any broadcast with
 * a network cancels it. lastNetWorkType and eventOrder carry state from one broadcast to the next.
 */
package com.bi.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;

import tv.athena.core.sly.Sly;

/**
 * 网络变化监听
 */
public class NetWorkMonitor extends BroadcastReceiver {

    public ConnectivityManager connectivityManager;
    /**
     * Type from the previous broadcast. It is -1 (UNKNOWN) before the first broadcast and after a
     * delayed disconnect event has run.
     */
    public int lastNetWorkType = -1;
    public Handler handler;
    public Runnable delayedTask;
    /**
     * 网络事件的顺序,新的事件需要进行++处理
     */
    public int eventOrder = 0;

    public NetWorkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Creates the main-looper handler and the delayed disconnect task. onReceive uses both, so
     * this call must come before any broadcast.
     */
    public void doInit() {
        handler = new Handler(Looper.getMainLooper());
        delayedTask = () -> {
            // Posts state UNKNOWN with type UNKNOWN, so receivers see isToError. The previous type
            // is the one from before the drop, and it is then reset so the next connection reports
            // as a change.
            postNetWorkEvent(NetWorkEvent.UNKNOWN, lastNetWorkType, NetWorkEvent.UNKNOWN);
            lastNetWorkType = NetWorkEvent.UNKNOWN;
        };
    }

    public void unInit() {
        // Drops a pending delayed disconnect so it cannot post after teardown; the handler is then
        // null, so no broadcast may arrive after this call.
        handler.removeCallbacks(delayedTask);
        handler = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            //noinspection ConstantConditions
            if (connectivityManager == null) {
                MLog.error("NetWorkMonitor", "connectivityManager null");
                return;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                MLog.info("NetWorkMonitor", "onReceive network state changed activeNetworkInfo == null");
                handleDisConnectEvent();
                // lastNetWorkType is kept until the delayed event runs, so a quick reconnect keeps its previous type.
            } else {
                int netWorkType = getNetWorkType(activeNetworkInfo);
                int state = getNetWorkState(activeNetworkInfo);
                MLog.info("NetWorkMonitor", "onReceive network state changed activeNetworkInfo state:" + state);
                handleOtherNetWorkEvent(state, lastNetWorkType, netWorkType);
                // Stored only after posting, so the event reports the old type as the previous
                // type.
                lastNetWorkType = netWorkType;
            }
        }
    }

    private int getNetWorkType(NetworkInfo networkInfo) {
        return networkInfo.getType();
    }

    private int getNetWorkState(NetworkInfo networkInfo) {
        // Order matters: an unavailable network wins over a connected one, and connected wins over
        // connecting; anything left over is DISCONNECTED.
        if (!networkInfo.isAvailable()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo is not available");
            return NetWorkEvent.DISCONNECTED;
        }

        if (networkInfo.isConnected()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo isConnected");
            return NetWorkEvent.CONNECTED;
        }
        if (networkInfo.isConnectedOrConnecting()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo isConnecting");
            return NetWorkEvent.CONNECTING;
        } else {
            MLog.info("NetWorkMonitor", "activeNetworkInfo disConnected");
            return NetWorkEvent.DISCONNECTED;
        }
    }

    private void handleDisConnectEvent() {
        // Removing before posting keeps at most one pending task, so repeated drops restart the
        // two-second window instead of stacking events.
        handler.removeCallbacks(delayedTask);
        handler.postDelayed(delayedTask, 2 * 1000L);
    }

    private void handleOtherNetWorkEvent(int state, int preNetWorkType, int newNetWorkType) {
        // Cancels a pending disconnect, so a reconnect within two seconds posts only this event
        // and no error event.
        handler.removeCallbacks(delayedTask);
        postNetWorkEvent(state, preNetWorkType, newNetWorkType);
    }

    private void postNetWorkEvent(int state, int preNetWorkType, int newNetWorkType) {
        NetWorkEvent event = new NetWorkEvent();
        event.state = state;
        event.preNetWorkType = preNetWorkType;
        event.netWorkType = newNetWorkType;
        // Orders start at 0 and rise by one for each posted event, including delayed ones.
        event.order = eventOrder;
        MLog.info("NetWorkMonitor", "postNetWorkEvent event:" + event);
        Sly.Companion.postMessage(event);
        /**发送之后，顺序 +1*/
        eventOrder++;
    }

}
