/*
 * Uploads local files to Alibaba Cloud OSS with the temporary STS credentials held in
 * OssUploadParams. The constructor builds one OSSClient from those credentials, and every later
 * upload goes through it. Videos go as asynchronous multipart uploads with CRC64 checking, and
 * images as a single asynchronous put carrying a Content-MD5. Both methods return without touching
 * the callback when the object name is empty or the file is missing. Two adapter classes turn the
 * SDK's progress and completion events into UploadCallback calls, mapping failures to integer
 * codes.
 */
package com.bi.minivideo.upload.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.MultipartUploadRequest;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bi.minivideo.upload.FileUploader;
import com.bi.minivideo.upload.UploadCallback;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;

public class OssUploader implements FileUploader {

  /**
   * Holds the simple name of OssUploadParams, not of this class, and serves as the log tag through
   * getTag.
   */
  public static final String simpleName = OssUploadParams.class.getSimpleName();
  public final Context context;
  /**
   * Built once in the constructor; assigning uploadParams later does not rebuild the client or
   * change its credentials.
   */
  public OSSClient client;
  public OssUploadParams uploadParams;

  public OssUploader(Context context, OssUploadParams uploadParams) {
    this.context = context;
    this.uploadParams = uploadParams;
    this.client = createClient(context, uploadParams);
  }

  public static String getTag() {
    return simpleName;
  }

  /**
   * The timeouts are in milliseconds, so 50 * 1000 means 50 seconds. The client runs up to 5
   * requests at once and retries a failed request up to 3 times.
   */
  public static ClientConfiguration createClientConfiguration() {
    ClientConfiguration conf = new ClientConfiguration();
    conf.setConnectionTimeout(50 * 1000); // 连接超时
    conf.setSocketTimeout(50 * 1000); // socket超时
    conf.setMaxConcurrentRequest(5); // 最大并发请求数
    conf.setMaxErrorRetry(3); // 失败后最大重试次数
    return conf;
  }

  //异步分片上传
  @Override
  public void uploadVideoFile(final Context context, String bucket, String
          fileName, String filePath,UploadCallback<Object,Object> callback) {
    // fileName must be non-null, because isEmpty is called on it. When either early check fails,
    // only a warning is logged and callback is never invoked.
    MLog.info(simpleName, "multipartUploadData bucket=%s,fileName=%s,filePath=%s", bucket, fileName, filePath);
    if (fileName.isEmpty()) {
      MLog.warn(simpleName, " multipartUploadData ObjectNull");
      return;
    }
    final File file = new File(filePath);
    if (!file.exists()) {
      MLog.warn(simpleName, " multipartUploadData FileNotExist");
      return;
    }

    final MultipartUploadRequest<?> multipartUploadRequest = new MultipartUploadRequest(bucket, fileName, filePath);
    // 开启CRC64校验
    multipartUploadRequest.setCRC64(OSSRequest.CRC64Config.YES);
    ObjectMetadata metadata = new ObjectMetadata();
    // 通过后缀名判断文件类型
    String mimeType = getContentType(filePath);
    // getContentType gives null for any extension other than mp4 or jpg, and the content type is
    // then left unset.
    if (mimeType != null) {
      metadata.setContentType(mimeType);
    }
    multipartUploadRequest.setMetadata(metadata);
    multipartUploadRequest.setProgressCallback(new ProgressCallback<>(callback));

    // Returns at once; the result arrives later through CompletedCallback and progress through
    // ProgressCallback.
    client.asyncMultipartUpload(multipartUploadRequest, new CompletedCallback(callback));
  }

  //异步简单上传
  @Override
  public void uploadImageFile(final Context context, String bucket, String
          fileName, String filePath,UploadCallback<Object,Object> callback) {
    if (fileName.isEmpty()) {
      MLog.warn(simpleName, " uploadData ObjectNull");
      return;
    }
    final File file = new File(filePath);
    if (!file.exists()) {
      MLog.warn(simpleName, " uploadData FileNotExist");
      return;
    }

    final PutObjectRequest put = new PutObjectRequest(bucket, fileName, filePath);
    put.setProgressCallback(new ProgressCallback<>(callback));
    ObjectMetadata metadata = new ObjectMetadata();

    // 通过后缀名判断文件类型
    String mimeType = getContentType(filePath);
    if (mimeType != null) {
      metadata.setContentType(mimeType);
    }

    try {
      // Lets the server check the image content. If reading the file throws IOException, the
      // upload still goes ahead without the MD5 header.
      String md5 = BinaryUtil.calculateBase64Md5(filePath);
      metadata.setContentMD5(md5);

    } catch (IOException e) {
      e.printStackTrace();
    }

    put.setMetadata(metadata);
    client.asyncPutObject(put, new CompletedCallback(callback));

  }

  /**
   * 创建OSS客户端
   */
  public final OSSClient createClient(Context context, OssUploadParams ossAuthorizationResp) {
    // Only accessKeyId, accessKeySecret and securityToken reach the provider, with endpoint and
    // the shared configuration going to the client. expiration and bucket are not used here, since
    // bucket is passed per upload.
    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider
        //sts鉴权
        (ossAuthorizationResp.accessKeyId,
            ossAuthorizationResp.accessKeySecret,
            ossAuthorizationResp.securityToken);
    return new OSSClient(context, ossAuthorizationResp.endpoint, credentialProvider, createClientConfiguration());
  }

  /**
   * 获取文件的ContentType
   */
  public final String getContentType(String filePath) {
    // Matching is exact and case-sensitive: "clip.mp4" gives "video/mp4", while "clip.MP4" or
    // "cover.jpeg" give null.
    String fileExtension = getFileExtension(filePath);
    if (fileExtension == null) {
      return null;
    }
    String type = null;
    if ("mp4".equals(fileExtension)) {
      type = "video/mp4";
    } else if ("jpg".equals(fileExtension)) {
      type = "image/jpeg";
    }
    return type;
  }

  /**
   * 获取文件后缀名
   */
  public final String getFileExtension(String path) {

    if (path == null) {
      return null;
    }
    String extension = null;
    // Takes the text after the last dot anywhere in the path. "/a/b.jpg" gives "jpg", "/a/b."
    // gives "", a path with no dot gives null, and "/d.x/file" gives "x/file".
    int dotIndex= path.lastIndexOf(".");
    if(dotIndex>=0){
      extension = path.substring(dotIndex + 1);
    }

    return extension;
  }

  /**
   * Adapts the SDK completion callback so results reach UploadCallback. A failure passes only the
   * request and an integer code, not the exceptions.
   */
  public static class CompletedCallback<T1 extends OSSRequest, T2 extends OSSResult> implements OSSCompletedCallback<T1, T2> {
    public UploadCallback<Object,Object> callback;

    public CompletedCallback(UploadCallback<Object,Object> cb){
      this.callback = cb;
    }

    @Override
    public void onFailure(T1 request, ClientException clientException,
        ServiceException serviceException) {

      // The code is 0 when neither exception is set and -1 for a client exception only. A service
      // exception gives 400 when its status is 400 and -2 otherwise. Because the service check
      // runs second, it overrides -1 when both exceptions are present.
      int code = 0;
      MLog.error(getTag(), "  upload file failed!! --- e =" + clientException + "  or e =" + serviceException );
      // Request exception
      if (clientException != null) {
        clientException.printStackTrace();
        code = -1;
      }

      if (serviceException != null) {
        // Service exception
        serviceException.printStackTrace();
        if(serviceException.getStatusCode() == 400){
          code = 400;
        }else{
          code = -2;
        }
      }

      this.callback.onError(request,code);
    }

    @Override
    public void onSuccess(T1 request, T2 result) {
      this.callback.onSuccess(request,result);
    }
  }

  /**
   * Logs each progress event at debug level and forwards the request, the bytes sent so far and
   * the total unchanged.
   */
  public static class ProgressCallback<T> implements OSSProgressCallback<T>{
    public UploadCallback<Object,Object> callback;
    public ProgressCallback(UploadCallback<Object,Object> cb){
      this.callback = cb;
    }

    @Override
    public void onProgress(T request, long currentSize, long totalSize) {
      MLog.debug(getTag(),"onProgress - currentSize=" + currentSize + " totalSize=" + totalSize);
      callback.onProgress(request,currentSize,totalSize);
    }
  }

}
