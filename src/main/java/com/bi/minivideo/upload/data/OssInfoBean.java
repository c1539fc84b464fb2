package com.bi.minivideo.upload.data;

import java.util.List;

/**
 * Answer of the OSS upload-credential request (OssApi.getOssInfo / getOssInfoBatch): temporary
 * STS keys of the bucket and, per file to upload (cover first, then video), its object name and
 * public url.
 */
public class OssInfoBean {

    public static class DataBean {
        public int code;
        public String message;
        public CredentialBean data;

        @Override
        public String toString() {
            return "DataBean{code=" + code + ", message='" + message + "', data=" + data + "}";
        }
    }

    public static class CredentialBean {
        public String securityToken;
        public String bucket;
        public String endpoint;
        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;
        public String statusCode;
        public List<FileObj> fileObjs;

        @Override
        public String toString() {
            return "CredentialBean{bucket='" + bucket + "', endpoint='" + endpoint + "', expiration='" + expiration
                    + "', fileObjs=" + fileObjs + "}";
        }
    }

    public static class FileObj {
        public String fileName;
        public String url;

        @Override
        public String toString() {
            return "FileObj{fileName='" + fileName + "', url='" + url + "'}";
        }
    }
}
