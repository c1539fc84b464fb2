/*
 * Downloads one url to a file: run() streams the response into savePath plus ".temp", posts start
 * and, when the length is known, whole-percent progress, then renames the temp file and posts
 * success with savePath. After success, failure or cancel alike, the finally block removes the
 * task from the engine and dispatches the next pending one.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends BaseTask {

  public String url2;
  public String savePath;

  public DownloadTask(OkHttpClient httpClient, LoadingEngine loadingEngine,
      Handler handler, String savePath, String url, boolean isBackgroundThread,
      LoadCallback callback) {
    super(httpClient, loadingEngine, handler, url, isBackgroundThread, callback);
    this.savePath = savePath;
    url2 = url;
  }

  @Override
  public boolean equals(Object o) {
    // Two downloads are equal when their url2 strings match; any other type is never equal.
    if (o instanceof DownloadTask) {
      try {
        return url2.equals(((DownloadTask) o).url2);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  public final void deleteFile(File file) {
    if (file != null && file.exists()) {
      file.delete();
    }
  }

  public void download(String savePath, String url) {
    // 先写入临时文件，下载完成后再重命名为目标文件
    File tempFile = new File(savePath + ".temp");
    // Clears a leftover partial file so the new bytes are not written after stale ones.
    if (tempFile.exists()) {
      tempFile.delete();
    }

    postStart(url);

    InputStream is = null;
    OutputStream os = null;
    Response response = null;
    try {
      final Request request = new Request.Builder().url(url).build();
      response = httpClient.newCall(request).execute();

      if (response != null && response.isSuccessful()) {
        is = response.body().byteStream();

        // With no or unparsable Content-Length the total is unknown (-1), and no progress is
        // posted.
        long totalSize = LoaderUtil
            .parseLongOrDefault(response.header("Content-Length", "-1"), -1);

        long readLen = 0;
        int len = 0;
        byte[] bytes = new byte[8192];

        int curProg = 0;
        int percent = 0;
        os = new FileOutputStream(tempFile);
        // Stops when read returns -1 at end of stream.
        while ((len = is.read(bytes)) > 0) {

          os.write(bytes, 0, len);
          readLen += len;

          // For example, 4096 bytes of 10000 gives 40 (40.96 truncated); with an unknown total of
          // -1 the value is negative and the check below drops it.
          percent = (int) (1.0f * readLen / totalSize * 100);

          // Posts only when the percent rises, so at most about 100 progress events reach the
          // callback.
          if (totalSize > 0 && percent > curProg) {
            progress = percent;
            postProgress(url, percent);
            curProg = percent;
          }

          // Cancel is checked after each chunk; the partial file is deleted and neither success
          // nor failure is posted, but the finally block still frees the slot.
          if (cancelled) {
            deleteFile(tempFile);
            return;
          }
        }

        // Covers a cancel that lands after the last chunk's check, so no success is posted.
        if (!cancelled) {
          tempFile.renameTo(new File(savePath));

          postSuccess(url, savePath);
        }
      } else {
        postFailure(url, "下载失败");
      }
    } catch (Exception e) {
      LoaderUtil.logError(e.toString());
      e.printStackTrace();
      // An InterruptedException posts no failure and keeps the temp file.
      if (!(e instanceof InterruptedException)) {
        deleteFile(tempFile);
        String tipMsg = e.getMessage();
        postFailure(url, tipMsg);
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

      try {
        if (os != null) {
          os.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (is != null) {
          is.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The task must leave runningTasks before dispatchNext, which only starts a pending task
      // while fewer than five are running.
      engine.removeTask(this.url);
      engine.dispatchNext();
    }
  }

  @Override
  public void run() {
    download(savePath, url2);
  }
}
