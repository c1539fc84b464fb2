package com.bi.minivideo.upload.data;

/**
 * Answer of registering an uploaded video (OssApi.uploadVideoInfo): the server code and message
 * and, on success, the new resource id and its upload status.
 */
public class VideoInfoUploadRespBean {

    public static class DataBean {
        public int code;
        public String message;
        public ResultBean data;

        public static class ResultBean {
            public long resid;
            public long uploadedStatus;

            @Override
            public String toString() {
                return "ResultBean{resid=" + resid + ", uploadedStatus=" + uploadedStatus + "}";
            }
        }
    }
}
