package com.yy.pushsvc.services.report;

import tv.athena.util.RuntimeInfo;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.StringUtil;

/**
 * The push server's addresses. The server's base URL is the host's meta-data
 * com.yy.pushsvc.SERVER; without it every address is empty and no request is made.
 */
public class UrlConstans {

    private static String url(String path) {
        String server = AppRuntimeUtil.getPushServer(RuntimeInfo.getAppContext());
        if (StringUtil.isNullOrEmpty(server)) {
            return "";
        }
        return server.endsWith("/") ? server + path : server + "/" + path;
    }

    public static String getTokenUrl() {
        return url("push/token");
    }

    public static String getbindUrl() {
        return url("push/bind");
    }

    public static String getLoginUrl() {
        return url("push/login");
    }

    public static String getTemplateUrl() {
        return url("push/template");
    }
}
