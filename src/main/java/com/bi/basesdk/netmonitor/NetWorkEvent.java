/*
 * Message posted on the Sly bus when connectivity changes. It carries the previous and current
 * network type, a state code and a rising order number, and the is-methods derive transitions from
 * those fields. Type fields hold ConnectivityManager types or UNKNOWN (-1).
 */
package com.bi.basesdk.netmonitor;

import android.net.ConnectivityManager;

import tv.athena.core.sly.SlyMessage;

/**
 * 网络监控用的事件
 */
public class NetWorkEvent implements SlyMessage {
    /**
     * 之前的网络类型
     */
    public int preNetWorkType;
    /**
     * 当前的网络类型 {@link android.net.ConnectivityManager#TYPE_MOBILE}
     * or {@link android.net.ConnectivityManager#TYPE_WIFI}
     */
    public int netWorkType;
    /**
     * 当前网络的状态
     * 未连接时，需要进行延时上报 可能连续会发生 轻微网络抖动
     */
    public int state;

    /**
     * Codes for the state field; UNKNOWN also marks an unknown network type.
     */
    public static final int CONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int DISCONNECTED = 2;
    public static final int UNKNOWN = -1;

    /**
     * 当前 event 的顺序
     */
    public int order;

    public int getOrder() {
        return order;
    }

    public boolean isToMobile() {
        // True only when entering mobile: WIFI to MOBILE gives true, MOBILE to MOBILE gives false.
        return preNetWorkType != ConnectivityManager.TYPE_MOBILE && netWorkType == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isToWifi() {
        return preNetWorkType != ConnectivityManager.TYPE_WIFI && netWorkType == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isToError() {
        // True when both state and type are UNKNOWN, which is the event NetWorkMonitor posts after
        // its delayed disconnect.
        return state == UNKNOWN && netWorkType == UNKNOWN;
    }

    public boolean isToDisConnect() {
        // Needs state DISCONNECTED together with type UNKNOWN; CONNECTING with an UNKNOWN type
        // gives false.
        return state == DISCONNECTED && netWorkType == UNKNOWN;
    }

    public boolean isAvailable() {
        // Only a CONNECTED state over wifi or mobile counts; CONNECTED on any other type is
        // unavailable.
        if (state == CONNECTED && (netWorkType == ConnectivityManager.TYPE_WIFI
                || netWorkType == ConnectivityManager.TYPE_MOBILE)
        ) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWifi() {
        return netWorkType == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{" +
                "preNetWorkType=" + preNetWorkType +
                ", netWorkType=" + netWorkType +
                ", state=" + state +
                ", order=" + order +
                ", isToMobile=" + isToMobile() +
                ", isToWifi=" + isToWifi() +
                ", isToError=" + isToError() +
                ", isToDisConnect=" + isToDisConnect() +
                '}';
    }
}
