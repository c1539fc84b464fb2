package com.yy.mobile.proxy;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

/**
 * User name and password of the operator's (Unicom) http proxy, sent as a Basic
 * Proxy-Authorization header.
 */
public class UnicomAuthInfo {
    private final String mUserName;
    private final String mPassWord;

    public UnicomAuthInfo(String userName, String passWord) {
        this.mUserName = userName;
        this.mPassWord = passWord;
    }

    public Map<String, String> getHttpProxyAuthInfo() {
        Map<String, String> headers = new HashMap<>();
        String credentials = mUserName + ":" + mPassWord;
        headers.put("Proxy-Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
        return headers;
    }
}
