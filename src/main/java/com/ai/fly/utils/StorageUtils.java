/*
 * Groups blocking file helpers used by the small Runnable tasks beside it. DownloadTask streams an
 * HTTP response into a file and takes its extension from the URL, the response MIME type or a
 * fallback. It posts start, success and failure events to the main thread and calls onProgress on
 * the downloading thread. UploadTask sends a file as multipart form data and parses the JSON reply
 * into an ImageUploadResult. copyFile checks the paths before doCopyFile moves bytes through file
 * channels; the other helpers report free external space and ask the media scanner to index a
 * saved file.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ai.fly.base.bean.DownloadResult;
import com.ai.fly.base.bean.ImageUploadResult;
import com.google.gson.Gson;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.AppLogger;
import com.dralavo.storage.downloader.util.HttpClientProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 存储相关的工具类
 *
 */
public class StorageUtils {

    /**
     * onStart, onSuccess and onFailure are posted to the main handler, so they arrive after
     * download has moved on; onProgress is called directly on the thread that runs download.
     */
    public interface DownloadListener {
        void onStart(String filePath);

        void onSuccess(String filePath);

        void onFailure(String msg);

        void onProgress(int percent);
    }

    /**
     * The caller sets the fields directly before download runs; a null url ends in the failure
     * path, and an empty targetPath puts the file in the app's temp cache directory.
     */
    public static class DownloadTask {
        public String url;
        public String targetPath;
        public Object tag;
        public DownloadListener listener;

        /**
         * Assigned when the request is built, so it stays null until download reaches that point.
         */
        public Call call;

        /**
         * Blocks until the whole body is read, so it belongs on a worker thread. It always returns
         * a DownloadResult. res becomes true only after the file is written and, when targetPath
         * is given, renamed into place. Any thrown exception is stored in exception.
         */
        public final DownloadResult download() {
            com.dralavo.commonutil.thread.ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart(targetPath);
                    }
                }
            });
            // Set only when targetPath is used; it is added to the failure message to show whether
            // the temp file was writable.
            boolean canWrite = false;
            DownloadResult result = null;
            Exception exception = null;
            InputStream is = null;
            FileOutputStream fos = null;
            Response response = null;
            try {
                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                Request request = builder.addHeader("Dw-Ua", DeviceInfoUtil.getUserAgent())
                        .url(url)
                        .addHeader("Content-Type", "application/octet-stream")
                        .build();
                call = HttpClientProvider.getInstance().getClient().newCall(request);
                response = call.execute();
                File dir = AppCacheFileUtil.getDirFileByName("temp");
                String ext = null;
                int end = url.indexOf("?");
                int pos = end == -1 ? url.lastIndexOf('.') : url.lastIndexOf('.', end);
                if (pos != -1) {
                    ext = url.substring(pos, end == -1 ? url.length() : end);
                    // A slice of 10 or more characters, dot included, is dropped so the response
                    // Content-Type decides instead.
                    if (ext.length() >= 10) {
                        ext = null;
                    }
                }

                File file = null;
                if (response.isSuccessful()) {
                    is = response.body().byteStream();

                    // Stays -1 when Content-Length is absent or cannot be parsed, which turns off
                    // progress reporting below.
                    long total = -1L;
                    try {
                        total = Long.parseLong(response.header("Content-Length", "-1"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Extension fallback order: the URL slice, then the MimeTypes mapping of
                    // Content-Type, then ".tmp".
                    if (TextUtils.isEmpty(ext)) {
                        ext = MimeTypes.getExtension(response.header("Content-Type"));
                        if (TextUtils.isEmpty(ext)) {
                            ext = ".tmp";
                        }
                    }
                    // Without targetPath the file keeps its dl_<millis><ext> cache name; with one,
                    // bytes go to targetPath + ".temp" and the computed ext is not used.
                    if (TextUtils.isEmpty(targetPath)) {
                        file = new File(dir, "dl_" + System.currentTimeMillis() + ext);
                    } else {
                        file = new File(targetPath + ".temp");
                        file.createNewFile();

                        canWrite = file.canWrite();
                    }
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        current += length;
                        fos.write(buffer, 0, length);
                        if (listener != null && total > 0) {
                            // Computed in long before the int cast so large files don't overflow;
                            // 4096 of 16384 bytes gives 25.
                            listener.onProgress((int) (current * 100 / total));
                        }
                    }
                    // Both streams are closed before the rename so every byte is flushed and the
                    // file handle is released.
                    closeQuietly(fos);

                    closeQuietly(is);

                    result = new DownloadResult();
                    if (!TextUtils.isEmpty(targetPath)) {
                        File target = new File(targetPath);
                        // A failed rename throws into the catch, so the listener gets onFailure
                        // and the .temp file stays on disk.
                        if (!file.renameTo(target)) {
                            throw new IOException("rename failed: " + target);
                        }
                        result.file = target;
                    } else {
                        result.file = file;
                    }
                    result.res = true;
                    // Effectively final copy so the anonymous Runnable can capture it.
                    File finalFile = result.file;
                    com.dralavo.commonutil.thread.ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(finalFile.getAbsolutePath());
                            }
                        }
                    });

                } else {
                    // Non-2xx responses take the exception path, so they also get onFailure and a
                    // stored exception.
                    throw new IOException("HTTP " + response.code());
                }
            } catch (Exception e) {
                AppLogger.log(e.toString());
                exception = e;
                // Copies for the anonymous Runnable, which needs effectively final locals; the
                // message carries canWrite as it was when the exception happened.
                Exception error = e;
                boolean canWriteFlag = canWrite;
                com.dralavo.commonutil.thread.ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(error.toString() + ", file canWrite:" + canWriteFlag);
                        }
                    }
                });
            } finally {
                // Covers the paths where an exception skipped the earlier closes; closeQuietly
                // also accepts the nulls left when the request failed before the streams opened.
                closeQuietly(fos);
                closeQuietly(is);
                if (response != null) {
                    closeQuietly(response.body());
                }
            }

            // Non-null only on success; a failure gets a fresh result with res left at its
            // default.
            if (result == null) {
                result = new DownloadResult();
            }

            result.exception = exception;
            return result;
        }
    }

    /**
     * Closes without throwing, does nothing on null, and swallows only IOException; runtime
     * exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns true only after doCopyFile finishes without error. Every validation failure,
     * including the NullPointerExceptions thrown on purpose, is caught, printed and turned into
     * false. The same-file check compares canonical paths, so two routes to one file are rejected
     * before the destination could be opened for writing and truncated.
     */
    public static boolean copyFile(File src, File target) {
        try {
            if (src == null) {
                throw new NullPointerException("Source must not be null");
            } else if (target == null) {
                throw new NullPointerException("Destination must not be null");
            } else if (!src.exists()) {
                throw new FileNotFoundException("Source '" + src + "' does not exist");
            } else if (src.isDirectory()) {
                throw new IOException("Source '" + src + "' exists but is a directory");
            } else if (src.getCanonicalPath().equals(target.getCanonicalPath())) {
                throw new IOException("Source '" + src + "' and destination '" + target + "' are the same");
            } else {
                File parentFile = target.getParentFile();
                // mkdirs returns false when the directory already exists, so isDirectory tells
                // that case apart from a real failure.
                if (parentFile != null && !parentFile.mkdirs() && !parentFile.isDirectory()) {
                    throw new IOException("Destination '" + parentFile + "' directory cannot be created");
                } else if (target.exists() && !target.canWrite()) {
                    throw new IOException("Destination '" + target + "' exists but is read-only");
                } else {
                    doCopyFile(src, target, true);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies through FileChannel.transferFrom in chunks of at most 31457280 bytes (30 MiB), then
     * checks that the lengths match; preserveFileDate copies the source's modification time onto
     * the destination.
     */
    public static void doCopyFile(File srcFile, File destFile, boolean preserveFileDate) throws IOException {
        if (destFile.exists() && destFile.isDirectory()) {
            throw new IOException("Destination '" + destFile + "' exists but is a directory");
        } else {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            FileChannel input = null;
            FileChannel output = null;

            try {
                fis = new FileInputStream(srcFile);
                fos = new FileOutputStream(destFile);
                input = fis.getChannel();
                output = fos.getChannel();
                long size = input.size();

                long count;
                // count is recomputed in the body and pos advances by what transferFrom actually
                // moved; a 70 MiB file takes chunks of 30, 30 and 10 MiB when each transfer is
                // complete, and a short transfer leaves more for the next pass.
                for (long pos = 0L; pos < size; pos += output.transferFrom(input, pos, count > 31457280L ? 31457280L : count)) {
                    count = size - pos;
                }
            } finally {
                closeQuietly(output);
                closeQuietly(fos);
                closeQuietly(input);
                closeQuietly(fis);
            }

            // Checked after the channels are closed; a mismatch means the copy fell short and is
            // reported as an IOException.
            if (srcFile.length() != destFile.length()) {
                throw new IOException("Failed to copy full contents from '" + srcFile + "' to '" + destFile + "'");
            } else {
                if (preserveFileDate) {
                    destFile.setLastModified(srcFile.lastModified());
                }

            }
        }
    }

    /**
     * Holds one upload's file, URL and request tag; the constructor replaces the uploadUrl default
     * with whatever it receives, null included.
     */
    public static class UploadTask {
        public String uploadUrl = "http://fileupload.example/fileupload";
        public File file;
        public Object tag;
        public String filePath; // 用于判断相同文件的上传

        /**
         * Marks that executeOnce has already claimed this task; resetState clears it, and cancel
         * does not touch it.
         */
        public boolean cancelled;
        public Call call;

        public UploadTask(Object tag, File file, String uploadUrl) {
            this.file = file;
            this.tag = tag;
            this.uploadUrl = uploadUrl;
            if (file != null) {
                filePath = file.getAbsolutePath();
            }
        }

        /**
         * 执行一次上传任务，重复执行会抛出异常
         */
        public ImageUploadResult executeOnce() {
            // The check and the set happen under one lock, so only one of several concurrent
            // callers proceeds; upload itself runs outside the lock.
            synchronized (this) {
                if (cancelled) {
                    throw new IllegalStateException("已经执行过");
                }
                cancelled = true;
            }
            return upload();
        }

        /**
         * Clears the flag that executeOnce sets, so the task can run again in a new round.
         */
        public void resetState() {
            synchronized (this) {
                cancelled = false;
            }
        }

        /**
         * Sends the file as the multipart part named "upload" to the URL returned by
         * UploadResourceUtil.resolveUploadUrl and parses the JSON reply. res is set only when the
         * reply has a non-empty pic. An unsuccessful status, a null parse or an exception gives a
         * result with ret -1, and exception holds any thrown error.
         */
        public final ImageUploadResult upload() {
            Exception ex = null;
            ImageUploadResult result = null;
            try {
                RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("upload", file.getName(), body)
                        .build();

                String realUrl = UploadResourceUtil.resolveUploadUrl(uploadUrl);

                Request.Builder builder = new Request.Builder();
                if (tag != null) {
                    builder.tag(tag);
                }
                Request request = builder.addHeader("Dw-Ua", DeviceInfoUtil.getUserAgent())
                        .url(realUrl)
                        .post(requestBody)
                        .build();
                call = HttpClientProvider.getInstance().getClient().newCall(request);
                Response response = call.execute();
                if (response.isSuccessful()) {
                    String responseBody = response.body().string();
                    result = new Gson().fromJson(responseBody, ImageUploadResult.class);
                    if (result != null && !TextUtils.isEmpty(result.pic)) {
                        result.res = true;
                    }
                }
                closeQuietly(response.body());
            } catch (Exception e) {
                ex = e;
            }

            if (result == null) {
                result = new ImageUploadResult();
                result.ret = -1;
            }
            result.exception = ex;
            return result;
        }

        public String getFilePath() {
            return filePath;
        }

        /**
         * Equality depends only on the absolute file path, with two null paths counting as equal;
         * URL, tag and state are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof UploadTask) {
                UploadTask another = (UploadTask) obj;
                return (filePath == null && another.filePath == null) || (filePath != null && filePath.equals(another.filePath));
            }
            return false;
        }

        /**
         * Cancels the request in flight if one exists; before upload has built the call, it does
         * nothing.
         */
        public void cancel() {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * 外部存储可用空间（MB），获取不到返回 -1
     */
    public static long getAvailableExternalMb() {
        long size = -1;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();

            // Free bytes are truncated down to whole MB: 4096-byte blocks times 262144 free blocks
            // is 1073741824 bytes, which gives 1024.
            size = (blockSize * availableBlocks) / 1024 / 1024;
        }

        return size;
    }

    /**
     * Sends a scan broadcast for the file itself, then scans its parent folder through
     * MediaScannerConnection on KitKat and later, or sends a MEDIA_MOUNTED broadcast for the
     * folder on older releases; any Throwable, such as one caused by a null parent, is printed and
     * swallowed.
     */
    public static void scanMediaFile(Context context, File imageFile) {
        try {
            File mediaFolderFile = imageFile.getParentFile();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{mediaFolderFile.getAbsolutePath()};
                MediaScannerConnection.scanFile(context, paths, null, null);
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(mediaFolderFile)));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static StorageUtils.UploadTask createUploadTask(Object tag, File file, String uploadUrl) {
        return new StorageUtils.UploadTask(tag, file, uploadUrl);
    }
}
