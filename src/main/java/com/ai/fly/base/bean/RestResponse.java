package com.ai.fly.base.bean;

import androidx.annotation.Keep;

/**
 * A REST response whose payload is in data.
 */
@Keep
public class RestResponse<T> extends BasicRestResponse {
    public T data;
}
