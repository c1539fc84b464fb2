/*
 * Sends one HTTP request with HttpURLConnection and returns the outcome in a PushHttpResp instead
 * of throwing. post writes a JSON body and getModle sends none. Both go through request, which
 * skips the call on an empty URL and sets a 15 second connect and read timeout. It reads the whole
 * answer as UTF-8 and always disconnects. isTest is only logged.
 */
package com.yy.pushsvc.util;

import com.yy.pushsvc.core.log.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The push SDK's calls to its server: a JSON POST and a GET of the notification templates, each
 * answered with the status code, the reason of a failure and the body.
 */
public class PushHttpUtil {
    private static final String TAG = "PushHttpUtil";
    private static final int TIMEOUT_MS = 15000;

    public static class PushHttpResp {
        /**
         * Stays -1 when no answer arrived, either because the URL was empty or because an
         * exception came before the status code was read.
         */
        public int statusCode = -1;
        public String reason = "";
        public String result = "";
    }

    public static PushHttpResp post(String url, String body, boolean isTest) {
        return request("POST", url, body, isTest);
    }

    public static PushHttpResp getModle(String url, boolean isTest) {
        return request("GET", url, null, isTest);
    }

    private static PushHttpResp request(String method, String url, String body, boolean isTest) {
        PushHttpResp resp = new PushHttpResp();
        // UrlConstans gives an empty address when no server is configured, and that case fails
        // here without touching the network.
        if (StringUtil.isNullOrEmpty(url)) {
            resp.reason = "no push server url";
            PushLog.inst().log(TAG, method + " skipped: " + resp.reason);
            return resp;
        }
        HttpURLConnection connection = null;
        try {
            PushLog.inst().log(TAG, method + " " + url + " test=" + isTest);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only a non-null body turns on output and sets the JSON content type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            resp.statusCode = connection.getResponseCode();
            resp.reason = connection.getResponseMessage();
            // For codes of 400 and above the body is in the error stream, because getInputStream
            // throws there.
            InputStream in = resp.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
                resp.result = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Throwable t) {
            // The exception replaces the reason text, while statusCode keeps any value read before
            // the failure.
            resp.reason = t.toString();
            PushLog.inst().log(TAG, method + " " + url + " failed: " + t);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return resp;
    }
}
