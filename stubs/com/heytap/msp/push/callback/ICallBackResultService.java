/* Stand-in for the OPPO/HeyTap push SDK (not served by any registry): no push server is reached and no token is ever handed back. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message);

    void onSetPushTime(int code, String pushTime);
}
