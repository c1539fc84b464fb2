/*
 * Bounds system DNS lookups: lookup runs Dns.SYSTEM on YYTaskExecutor and waits at most
 * timeoutMillis, turning a timeout or any other failure into UnknownHostException.
 */
package com.bi.basesdk.http;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.log.Logger;
import okhttp3.Dns;

/**
 * 这里把域名解析时间定义为 {@link TimeoutDns#timeoutMillis} ms
 * <p>
 */
public class TimeoutDns implements Dns {

    /**
     * Starts at 0, and a zero wait times out unless the lookup has already finished, so set it
     * before use.
     */
    public long timeoutMillis;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            FutureTask<List<InetAddress>> future = new FutureTask<>(
                        () -> lookupSystem(hostname));
            YYTaskExecutor.execute(future, 0, 5);
            // On timeout the background lookup is not cancelled; it runs to completion and its
            // result is dropped.
            return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Logger.error("TimerDns", "System DNS Exception: ", e);
            throw new UnknownHostException(hostname);
        }
    }

    public static List<InetAddress> lookupSystem(String hostname) throws Exception {
        return Dns.SYSTEM.lookup(hostname);
    }

}
