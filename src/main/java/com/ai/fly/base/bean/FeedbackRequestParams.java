package com.ai.fly.base.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The form of a feedback request; getParams gives the fields that are set, under their names.
 */
public class FeedbackRequestParams {
    public int appId;
    public String appName;
    public String appVer;
    public int from;
    public int problemType;
    public String content;
    public String materialId;
    public String userId;
    public String userName;
    public String deviceId;
    public String phone;
    public String osVer;
    public String deviceModel;
    public String screen;
    public String language;
    public String image;
    public String logUrl;

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", String.valueOf(appId));
        params.put("from", String.valueOf(from));
        params.put("problemType", String.valueOf(problemType));
        put(params, "appName", appName);
        put(params, "appVer", appVer);
        put(params, "content", content);
        put(params, "materialId", materialId);
        put(params, "userId", userId);
        put(params, "userName", userName);
        put(params, "deviceId", deviceId);
        put(params, "phone", phone);
        put(params, "osVer", osVer);
        put(params, "deviceModel", deviceModel);
        put(params, "screen", screen);
        put(params, "language", language);
        put(params, "image", image);
        put(params, "logUrl", logUrl);
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
