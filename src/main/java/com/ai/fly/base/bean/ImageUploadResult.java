package com.ai.fly.base.bean;

import androidx.annotation.Keep;

/**
 * Reply of the image upload server: ret (negative on failure), the picture url and its size.
 * res and exception are set on the client side.
 */
@Keep
public class ImageUploadResult {
    public int ret;
    public String msg;
    public String pic;
    public int width;
    public int height;

    public transient boolean res;
    public transient Exception exception;

    public String getOriginalUrl() {
        return pic;
    }
}
