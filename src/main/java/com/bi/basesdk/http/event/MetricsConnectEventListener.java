/*
 * Times TCP connects per call with the uptime clock and logs host, resolved address, duration and
 * the exception, if any. connectStart stores the start time in a synchronized map keyed by Call;
 * connectEnd or connectFailed removes it and reports, so a call with no recorded start is skipped.
 * connectErrorCode turns a connect exception into a numeric string code.
 */
package com.bi.basesdk.http.event;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bi.basesdk.http.UrlUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Protocol;
import okhttp3.Call;
import okhttp3.EventListener;

import org.apache.http.conn.ConnectTimeoutException;

import app.log.Logger;
import tv.athena.util.NetworkUtils;
import tv.athena.util.RuntimeInfo;

/**
 * Metrics Connect event listener
 */
@Deprecated
public class MetricsConnectEventListener extends EventListener {
    /**
     * Holds uptimeMillis start times; uptime stops during deep sleep, so a connect that spans
     * sleep reads shorter than wall time.
     */
    public Map<Call, Long> connectStartTimes = Collections.synchronizedMap(new ArrayMap<>());

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);

    }
    /**
     * Checks run in order and the first match wins: null gives "0", a canceled call gives "-6"
     * whatever the exception, then the exception type decides, and finally network availability.
     * For example, a SocketTimeoutException on a live call gives "-3", and an UnknownHostException
     * gives "-9" with no network or "-7" otherwise.
     */
    @SuppressLint("MissingPermission")
    public final String connectErrorCode(@Nullable IOException ioException, Call call) {
        if (ioException == null) {
            return "0";
        }
        if(call.isCanceled()) {
            return -6 + "";
        }
        if (ioException instanceof ConnectTimeoutException) {
            return -1 + "";
        } else if (ioException instanceof SocketTimeoutException) {
            return -3 + "";
        } else if (ioException instanceof SSLException) {
            return -4 + "";
        } else if (ioException instanceof SocketException) {
            // Checked after the timeout and SSL types, so any other SocketException subtype lands
            // here.
            return -10 + "";
        }
        else if(ioException instanceof UnknownHostException) {
            if (!NetworkUtils.INSTANCE.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                return -9 + "";
            }
            return -7 + "";
        }
        // Only exceptions of none of the types above reach this: "-8" with no network, otherwise
        // "-2".
        if(!NetworkUtils.INSTANCE.isNetworkAvailable(RuntimeInfo.getAppContext())) {
            return -8 + "";
        }
        return -2 + "";
    }

    public final void reportConnect(Call call, Protocol protocol, InetSocketAddress inetSocketAddress, @Nullable IOException ioException) {
        try {
            // Using remove rather than get makes each connect report at most once.
            Long startTime = connectStartTimes.remove(call);
            if (null == startTime) {
                return;
            }
            long duration = SystemClock.uptimeMillis() - startTime;
            // A null resolved address throws here; the catch below logs it instead of letting it
            // reach OkHttp.
            String address = inetSocketAddress.getAddress().getHostAddress();
            String host = call.request().url().host();

            String errorCode = connectErrorCode(ioException, call);
            String url = call.request().url().toString();
            String simpleUrl = UrlUtils.INSTANCE.stripQuery(url);
            Logger.info("MetricsConnectEventListener",
                    "Connect Host:%s address:%s Speed: %s Result: %s",
                    host,
                    address,
                    duration,
                    ioException
            );
        } catch (Throwable ex) {
            Logger.error("MetricsConnectEventListener", "Connect Host Failed", ex);
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        reportConnect(call, protocol, inetSocketAddress, null);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        reportConnect(call, protocol, inetSocketAddress, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        connectStartTimes.put(call, SystemClock.uptimeMillis());
    }
}
