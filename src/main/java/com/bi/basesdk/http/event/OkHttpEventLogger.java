/*
 * Logs each OkHttp lifecycle event of a call through Logger under the tag "OkHttpEvent", calling
 * super first in every override. Most messages identify the call by the URL after
 * UrlUtils.INSTANCE.stripQuery; connection and DNS events add socket, address and proxy details,
 * and failures include the full stack trace. Levels differ: verbose for connection acquisition and
 * DNS results, warn for failures, and mostly info for the rest.
 */
package com.bi.basesdk.http.event;

import android.text.TextUtils;
import android.util.Log;

import com.yy.mobile.config.BasicConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Connection;
import okhttp3.EventListener;

import com.bi.basesdk.http.UrlUtils;
import app.log.Logger;

public class OkHttpEventLogger extends EventListener {
    /**
     * Reads the trace id from the request headers, preferring "X-traceid" and falling back to
     * "traceid" when that is missing or empty; a null request or no header at all yields an empty
     * string, never null.
     */
    public static String getTraceId(Request headers) {
        if (headers == null) {
            return "";
        }
        String traceId = headers.header("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = headers.header("traceid");
        }
        return traceId == null ? "" : traceId;
    }
    /**
     * Builds the string from the call's original request on each event, so every log line for one
     * call shows the same URL.
     */
    public static String getSanitizedUrl(Call call) {
        return UrlUtils.INSTANCE.stripQuery(call.request().url().toString());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        Logger.info("OkHttpEvent", "Secure Connect End: URL: %s Handshake: %s", getSanitizedUrl(call), handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        Logger.info("OkHttpEvent", "Secure Connect Start: URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        Logger.info("OkHttpEvent", "Call End! URL: %s ", getSanitizedUrl(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Log.getStackTraceString renders the exception and its causes as text.
        Logger.warn("OkHttpEvent", "Call Failed! URL: %s Exception: %s", getSanitizedUrl(call), Log.getStackTraceString(ioe));
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        Logger.i("OkHttpEvent", "CallStart: URL: " + getSanitizedUrl(call));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        // Protocol may be null here, which formats as "null".
        Logger.info("OkHttpEvent", "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ",
                getSanitizedUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        Logger.warn("OkHttpEvent",
                "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s",
                getSanitizedUrl(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        Logger.info("OkHttpEvent",
                "Connect Start: URL: %s   Address: %s  Proxy: %s ", getSanitizedUrl(call),
                inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        // Logged at verbose, unlike the matching release event at info; the hash code lets acquire
        // and release lines for one connection be matched.
        Logger.verbose("OkHttpEvent",
                "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getSanitizedUrl(call), connection, connection != null ? connection.hashCode() : "", connection != null ? connection.socket() : "");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        // Reads hashCode and socket directly, so the connection must be non-null here.
        Logger.info("OkHttpEvent",
                "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getSanitizedUrl(call),
                connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        // Only the domain and resolved addresses are logged, not the URL.
        Logger.verbose("OkHttpEvent",
                "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);

    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        Logger.info("OkHttpEvent",
                "Dns Start: Domain: %s  URL: %s ", domainName, getSanitizedUrl(call));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the number of request body bytes written.
        Logger.info("OkHttpEvent", "request Body End! URL: %s SIZE:%d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        Logger.info("OkHttpEvent", "request Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void requestHeadersEnd(Call call, Request headers) {
        // Headers are immutable, so newBuilder works on a copy and the request actually sent keeps
        // Authorization, Proxy-Authorization and Cookie.
        super.requestHeadersEnd(call, headers);
        // Logs the request header dump without credential and cookie headers.
        Logger.info("OkHttpEvent", "request Headers End! URL: %s  Headers: %s", getSanitizedUrl(call),
                headers.headers().newBuilder().removeAll("Authorization").removeAll("Proxy-Authorization")
                        .removeAll("Cookie").build());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        Logger.info("OkHttpEvent", "request Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // byteCount is the number of response body bytes read.
        Logger.info("OkHttpEvent", "response Body End! URL: %s BodySize: %d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        Logger.info("OkHttpEvent", "response Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // Only debuggable builds log this line. It uses the full request URL rather than the
        // stripped one, the trace id from the headers of the request that produced this response,
        // the status code, and the status message in the Headers slot.
        if (BasicConfig.getInstance().isDebuggable()) {
            Logger.info("OkHttpEvent", "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ",
                    call.request().url(), getTraceId(response.request()), response.code(), response.message());
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        // Marks when OkHttp begins reading response headers; the gap to the end event in the log
        // shows how long the headers took to arrive.
        Logger.info("OkHttpEvent", "response Header Start! URL: %s", getSanitizedUrl(call));
    }
}
