package com.yy.pushsvc.bridge;

/**
 * Hears the YY push token, or the failure code when none could be had.
 */
public interface IYYPushTokenCallback {
    void onSuccess(String token);

    void onFailed(int code);
}
