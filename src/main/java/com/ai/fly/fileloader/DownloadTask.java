/*
 * Downloads one URL to a local file on a worker thread. It writes into a sibling ".temp" file and
 * renames it to the target path only after the whole body has arrived without cancellation. run is
 * the entry point the engine's work pool executes. Start, progress, success and failure go out
 * through the notify methods inherited from UploadTaskBase. Whatever the outcome, the finally
 * block unregisters the task from its LoadingEngine and asks the engine to start the next waiting
 * task.
 */
package com.ai.fly.fileloader;

import android.os.Handler;

import com.ai.fly.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.commonutil.util.AppLogger;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.ParseUtil;
import resource.StringResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends UploadTaskBase {
    public String savePath;
    public String url;

    public DownloadTask(OkHttpClient client, LoadingEngine dispatcher, Handler handler, String savePath, String fileUrl, boolean callbackInMainTh, LoadCallback callback) {
        super(client, dispatcher, handler, fileUrl, callbackInMainTh, callback);

        this.savePath = savePath;
        this.url = fileUrl;
    }

    /**
     * Two tasks are equal when their URLs match. A null url on this task throws inside the try and
     * is turned into false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DownloadTask) {
            try {
                return this.url.equals(((DownloadTask) obj).url);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public final void deleteFile(File file) {
        FileCopyUtil.deleteFile(file);
    }

    @Override
    public void run() {
        download(savePath, url);
    }

    /**
     * 一个下载任务
     */
    public void download(final String savePath, final String fileUrl) {
        File targetFile = new File(savePath + ".temp");
        File srcFilePath = new File(savePath);
        InputStream is = null;
        OutputStream os = null;
        Response response = null;
        // Removes any partial file left by an earlier attempt before the request starts.
        FileCopyUtil.deleteFile(targetFile);

        notifyStart(fileUrl);

        try {

            Request request = new Request.Builder()
                    .url(fileUrl)
                    .build();
            response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // A missing Content-Length leaves the length unknown, and progress is then not
                // reported.
                String contentLengthStr = response.header("Content-Length", "-1");
                long fileLength = ParseUtil.parseLongOr(contentLengthStr, -1);

                is = response.body().byteStream();
                os = new FileOutputStream(targetFile);

                byte[] buffer = new byte[8 * 1024];
                int len = 0;
                long total = 0L;
                int prog = 0;

                while ((len = is.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                    total += len;
                    // The percent is computed in float and then truncated. For example, 8192 of
                    // 200000 bytes gives 4. With an unknown length of -1 the value is negative,
                    // and the guard suppresses it. Only increases are reported, so each whole
                    // percent produces at most one callback.
                    int progress = (int) ((float) total / fileLength * 100);
                    if (fileLength > 0 && progress > prog) {
                        prog = progress;
                        this.progress = prog;
                        notifyProgress(fileUrl, prog);
                    }

                    // Cancellation is checked after each chunk of up to 8 KB. A cancelled download
                    // deletes its temp file and sends neither success nor failure.
                    if (cancelled) {
                        deleteFile(targetFile);
                        break;
                    }
                }

                if (!cancelled) {
                    // The finished temp file replaces the target path only now, so a partly
                    // written file never appears under savePath.
                    targetFile.renameTo(srcFilePath);
                    notifySuccess(fileUrl, savePath);
                }
            } else {
                notifyFailure(fileUrl, StringResolver.getString(R.string.str_download_fail));
            }

        } catch (final Exception e) {
            AppLogger.logError(e.toString());
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // An InterruptedException is logged but keeps the temp file and sends no failure
            // callback. Any other error deletes the temp file and reports e.getMessage().
            if (!(e instanceof InterruptedException)) {
                deleteFile(targetFile);
                notifyFailure(fileUrl, e.getMessage());
            }

        } finally {
            try {
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This runs on every path, so the running slot is freed and the next waiting task can
            // start.
            dispatcher.remove(taskId);
            dispatcher.startNext();
        }
    }
}
