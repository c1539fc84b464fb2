/*
 * Uploads one file as a multipart form POST: the file goes in a part named "upload", wrapped so
 * each chunk written to the network reports progress, and non-null form params become extra
 * fields. The task is registered with the engine under the file path rather than the target url,
 * so events, cancel lookups and removal all use the path. run() calls upload, which posts start,
 * then success with the response body text or a failure message, and in finally frees its engine
 * slot and dispatches the next task.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import com.dralavo.commonutil.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadTask extends BaseTask {

  /**
   * Set just before execute, so cancel can abort the request in flight.
   */
  public Call currentCall;
  public String filePath;
  /**
   * Target url kept here, since the base url field holds the file path.
   */
  public String url3;
  public HashMap<String, String> formParams;

  public UploadTask(OkHttpClient httpClient, LoadingEngine loadingEngine,
      Handler handler, String filePath, String url, HashMap<String, String> params,
      boolean isBackgroundThread, LoadCallback callback) {
    // The file path is passed as the base url, making it the task's key in the engine.
    super(httpClient, loadingEngine, handler, filePath, isBackgroundThread, callback);
    this.filePath = filePath;
    url3 = url;
    formParams = params;
  }

  private void reportProgress(final String url, final long progressValue, final long size,
      boolean done) {
    // For example, 250 of 1000 bytes gives 25.0, posted as 25; progress is posted on every write,
    // even if the percent is unchanged.
    float progress = (1.0f * progressValue / size * 100);
    postProgress(url, (int) progress);
  }

  @Override
  public void cancel() {
    // Only acts once the call exists; cancelling it makes execute or the body write throw, which
    // leads to the catch below.
    if (currentCall != null) {
      currentCall.cancel();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof UploadTask) {
      try {
        // Two uploads are equal when their file paths match.
        return filePath.equals(((UploadTask) o).filePath);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public void postSuccess(final String key, final String value) {
    // Same routing as the base class: the posted runnable reads callback when it runs.
    if (callbackOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onSuccess(key, value);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onSuccess(key, value);
      }
    }
  }

  @Override
  public void postFailure(final String key, final String message) {
    if (callbackOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onFailure(key, message);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure(key, message);
      }
    }
  }

  @Override
  public void postProgress(final String key, final int percent) {
    if (callbackOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onProgress(key, percent);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onProgress(key, percent);
      }
    }
  }

  @Override
  public void postStart(final String key) {
    if (callbackOnMainThread && handler != null) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onStart(key);
          }
        }
      });
    } else {
      if (callback != null) {
        callback.onStart(key);
      }
    }
  }

  public void upload(String path, String targetUrl) {
    File file = new File(path);
    // Events are keyed by the local path, matching the engine key.
    postStart(path);
    Response response = null;
    try {
      RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

      // Every chunk of the file part goes through this listener, which turns byte counts into
      // percent events.
      ProgressRequestBody requestBody = new ProgressRequestBody(fileBody,
          (progressValue, size, done) -> reportProgress(path, progressValue, size, done));
      MultipartBody.Builder multipartBody = new MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("upload", file.getName(), requestBody);

      Request.Builder builder = new Request.Builder();
      // Non-null form params are added as form fields of the body; null values are skipped.
      if (formParams != null && formParams.size() > 0) {
        for (String key : formParams.keySet()) {
          String value = formParams.get(key);
          if (value != null) {
            multipartBody.addFormDataPart(key, value);
          }
        }
      }
      // Form fields were added before build(), since the multipart body is fixed once built.
      final Request request = builder.url(targetUrl).post(multipartBody.build()).build();

      currentCall = httpClient.newCall(request);
      response = currentCall.execute();
      if (response != null && response.isSuccessful()) {
        // The whole response body is read as a string and passed as the second argument of
        // onSuccess.
        postSuccess(path, response.body().string());
      } else {
        postFailure(path, "上传失败");
      }
    } catch (Exception e) {
      AppLogger.error(e.toString());
      e.printStackTrace();
      // An InterruptedException posts no failure.
      if (!(e instanceof InterruptedException)) {
        String tipMsg = e.getMessage();
        postFailure(path, tipMsg);
      }
    } finally {
      try {
        if (response != null) {
          if (response.body() != null) {
            response.body().close();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Here url is the file path set in the constructor, so this removes the same key that was
      // registered.
      engine.removeTask(url);
      engine.dispatchNext();
    }
  }

  @Override
  public void run() {
    upload(filePath, url3);
  }

  public interface ProgressListener2 {

    void onProgress(long progressValue, long size, boolean done);
  }

  /**
   * Wraps a request body so that bytes written to the network are counted and reported, while type
   * and length come straight from the wrapped body.
   */
  public static class ProgressRequestBody extends RequestBody {

    public final RequestBody delegate;
    public final ProgressListener2 listener;
    public BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener2 listener) {
      this.delegate = delegate;
      this.listener = listener;
    }

    @Override
    public MediaType contentType() {
      return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
      return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      // Each write wraps the sink it is given, so a body written again (a retry) goes to the new
      // request.
      bufferedSink = Okio.buffer(wrapSink(sink));
      delegate.writeTo(bufferedSink);
      bufferedSink.flush();
    }

    public final Sink wrapSink(Sink sink) {
      return new ForwardingSink(sink) {
        public long bytesWritten = 0;
        public long totalLength = 0;

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
          super.write(source, byteCount);
          // The total is fetched on the first write; if contentLength returns -1 it stays -1 and
          // is not fetched again.
          if (totalLength == 0) {
            totalLength = contentLength();
          }
          bytesWritten += byteCount;
          // Done is true once the count equals the total, for example 1000 of 1000 bytes.
          listener.onProgress(bytesWritten, totalLength, bytesWritten == totalLength);
        }
      };
    }
  }
}
