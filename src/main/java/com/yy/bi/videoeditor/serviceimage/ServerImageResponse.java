/*
 * Gson-mapped server reply for image making, with a top-level code and msg and a data object
 * carrying make_code and a result url.
 */
package com.yy.bi.videoeditor.serviceimage;

import com.google.gson.annotations.SerializedName;

public class ServerImageResponse {

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public ImageData data;

    public static class ImageData {

        @SerializedName("make_code")
        public int makeCode;

        @SerializedName("url")
        public String url;

    }
}
