/*
 * Response envelope that Gson fills: code 0 means success, data holds the payload, and the text
 * may arrive in either msg or message.
 */
package com.bi.basesdk.http;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import result.ResultWrapper;

@Keep
public class HttpResult<T> implements ResultWrapper {

    public int code;

    public String message;

    public String msg;

    /**
     * 业务数据
     */
    public T data;


    public HttpResult() {
    }

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.msg = message;
        this.data = data;
    }

    /**
     * 返回错误码
     */
    @Override
    public int getCode() {
        return code;
    }

    /**
     * 返回数据信息
     */
    @Override
    public String getMsg() {
        // msg wins when it is non-empty; for example, msg "" and message "ok" give "ok".
        if (TextUtils.isEmpty(msg)) {
            return message;
        }

        return msg;
    }

    public T getData() {
        return this.data;
    }

    /**
     * 判断状态码请求成功
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }


}
