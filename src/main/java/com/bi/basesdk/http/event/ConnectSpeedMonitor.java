/*
 * Times TCP connects per call and logs each duration with MLog. connectStart records the
 * elapsed-realtime clock and the target address in a synchronized map keyed by Call. The first of
 * secureConnectStart, connectEnd or connectFailed to run removes that entry and logs host,
 * resolved IP, milliseconds and a result flag, so each connect is reported at most once.
 */
package com.bi.basesdk.http.event;

import android.os.SystemClock;
import android.util.ArrayMap;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Connect Event Speed Mointor
 */
@Deprecated
public class ConnectSpeedMonitor extends EventListener {
    /**
     * An entry lives from connectStart until the first reporting callback; a call that never
     * reaches one keeps its entry.
     */
    public Map<Call, Pair<Long, InetSocketAddress>> connectStarts = Collections.synchronizedMap(new ArrayMap<>());

    public ConnectSpeedMonitor() {
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // For a TLS connection this removes the entry first, so the following connectEnd finds
        // nothing and logs nothing.
        reportConnectSpeed(call, true);
    }

    /**
     * The logged Result is the negation of the argument: connectEnd passes false and logs true,
     * while connectFailed and secureConnectStart pass true and log false. Any Throwable, such as
     * one from a null resolved address, is caught and logged as an error.
     */
    public final void reportConnectSpeed(Call call, boolean result) {
        try {
            Pair<Long, InetSocketAddress> sockAddress = connectStarts.remove(call);
            if (null != sockAddress && null != sockAddress.first && null != sockAddress.second) {
                long currentTime = SystemClock.elapsedRealtime();
                long duration = currentTime - sockAddress.first;
                MLog.debug("ConnectEventMointor", "Connect Host %s(%s) Speed: %s Result: %s",
                        call.request().url().host(),
                        sockAddress.second.getAddress().getHostAddress(),
                        duration, !result
                        );

            }
        } catch (Throwable ex) {
            MLog.error("ConnectEventMointor", "Connect Host Failed", ex);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnectSpeed(call, false);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnectSpeed(call, true);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStarts.put(call, Pair.create(SystemClock.elapsedRealtime(), inetSocketAddress));
    }
}
