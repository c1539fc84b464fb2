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
import okhttp3.e0_2;
import okhttp3.f_2;
import okhttp3.g0_2;
import okhttp3.j_2;
import okhttp3.r;

import com.bi.basesdk.http.UrlUtils;
import app.log.Logger;

public class OkHttpEventLogger extends r {
    /**
     * Prefers "X-traceid" and falls back to "traceid" when the first is empty. It never returns
     * null: a null headers object or a missing value gives "".
     */
    public static String getTraceId(e0_2 headers) {
        if (headers == null) {
            return "";
        }
        String traceId = headers.d("X-traceid");
        if (TextUtils.isEmpty(traceId)) {
            traceId = headers.d("traceid");
        }
        return traceId == null ? "" : traceId;
    }
    /**
     * Query parameters are stripped before logging so they do not reach the log output.
     */
    public static String getSanitizedUrl(f_2 call) {
        return UrlUtils.INSTANCE.stripQuery(call.request().l().toString());
    }

    @Override
    public void B(f_2 call, Handshake handshake) {
        super.B(call, handshake);
        Logger.info("OkHttpEvent", "Secure Connect End: URL: %s Handshake: %s", getSanitizedUrl(call), handshake);
    }

    @Override
    public void C(f_2 call) {
        super.C(call);
        Logger.info("OkHttpEvent", "Secure Connect Start: URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void d(f_2 call) {
        super.d(call);
        Logger.info("OkHttpEvent", "Call End! URL: %s ", getSanitizedUrl(call));
    }

    @Override
    public void e(f_2 call, IOException ioe) {
        super.e(call, ioe);
        Logger.warn("OkHttpEvent", "Call Failed! URL: %s Exception: %s", getSanitizedUrl(call), Log.getStackTraceString(ioe));
    }

    @Override
    public void f(f_2 call) {
        super.f(call);
        Logger.log("OkHttpEvent", "CallStart: URL: " + getSanitizedUrl(call));
    }

    @Override
    public void h(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.h(call, inetSocketAddress, proxy, protocol);
        Logger.info("OkHttpEvent", "Connect End: URL: %s Protocol:%s  Address: %s  Proxy: %s ",
                getSanitizedUrl(call), protocol, inetSocketAddress, proxy);
    }

    @Override
    public void i(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.i(call, inetSocketAddress, proxy, protocol, ioe);
        Logger.warn("OkHttpEvent",
                "Connect Failed: URL: %s   Address: %s  Proxy: %s Protocol:%s \n Exception:%s",
                getSanitizedUrl(call), inetSocketAddress, proxy, protocol, Log.getStackTraceString(ioe));
    }

    @Override
    public void j(f_2 call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.j(call, inetSocketAddress, proxy);
        Logger.info("OkHttpEvent",
                "Connect Start: URL: %s   Address: %s  Proxy: %s ", getSanitizedUrl(call),
                inetSocketAddress, proxy);
    }

    @Override
    public void k(f_2 call, j_2 connection) {
        super.k(call, connection);
        Logger.verbose("OkHttpEvent",
                "Connect Acquired: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getSanitizedUrl(call), connection, connection != null ? connection.hashCode() : "", connection != null ? connection.socket() : "");
    }

    @Override
    public void l(f_2 call, j_2 connection) {
        super.l(call, connection);
        Logger.info("OkHttpEvent",
                "Connect Released: URL: %s   Connection: %s   HashCode:%d   ConnectSocket:%s ",
                getSanitizedUrl(call),
                connection, connection.hashCode(), connection.socket());
    }

    @Override
    public void m(f_2 call, String domainName, List<InetAddress> inetAddressList) {
        super.m(call, domainName, inetAddressList);
        Logger.verbose("OkHttpEvent",
                "Dns End: Domain: %s   Ips: %s", domainName, inetAddressList);

    }

    @Override
    public void n(f_2 call, String domainName) {
        super.n(call, domainName);
        Logger.info("OkHttpEvent",
                "Dns Start: Domain: %s  URL: %s ", domainName, getSanitizedUrl(call));
    }

    @Override
    public void q(f_2 call, long byteCount) {
        super.q(call, byteCount);
        Logger.info("OkHttpEvent", "request Body End! URL: %s SIZE:%d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void r(f_2 call) {
        super.r(call);
        Logger.info("OkHttpEvent", "request Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void t(f_2 call, e0_2 headers) {
        super.t(call, headers);
        // Logs the full request header dump.
        Logger.info("OkHttpEvent", "request Headers End! URL: %s  Headers: %s", getSanitizedUrl(call), headers.f());
    }

    @Override
    public void u(f_2 call) {
        super.u(call);
        Logger.info("OkHttpEvent", "request Header Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void v(f_2 call, long byteCount) {
        super.v(call, byteCount);
        Logger.info("OkHttpEvent", "response Body End! URL: %s BodySize: %d", getSanitizedUrl(call), byteCount);
    }

    @Override
    public void w(f_2 call) {
        super.w(call);
        Logger.info("OkHttpEvent", "response Body Start! URL: %s", getSanitizedUrl(call));
    }

    @Override
    public void y(f_2 call, g0_2 response) {
        super.y(call, response);
        // Response headers and the unstripped URL are logged only in debuggable builds. This is
        // the only event that logs the full URL.
        if (BasicConfig.getInstance().isDebuggable()) {
            Logger.info("OkHttpEvent", "response Header End! URL: %s TraceId:%s  HttpCode:%s Headers: %s ",
                    call.request().l(), getTraceId(response.x()), response.h(), response.p());
        }
    }

    @Override
    public void z(f_2 call) {
        super.z(call);
        Logger.info("OkHttpEvent", "response Header Start! URL: %s", getSanitizedUrl(call));
    }
}
