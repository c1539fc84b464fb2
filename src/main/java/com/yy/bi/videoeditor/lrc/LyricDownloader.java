/*
 * Resolves a lyric URL to a local file path and passes it to the callback. An empty URL, or one
 * whose last path segment would resolve outside the cache directory, gives an empty string. A file
 * already in the cache is returned at once. Otherwise the file is downloaded into the cache, and
 * the callback gets the downloaded path, or an empty string on failure.
 */
package com.yy.bi.videoeditor.lrc;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.DownloadListener2;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.bi.videoeditor.interfaces.VeServices;

import java.io.File;
import java.io.IOException;

/**
 * 歌词下载
 */
public class LyricDownloader {
    public static LyricDownloader INSTANCE = new LyricDownloader();

    public static LyricDownloader getInstance() {
        return INSTANCE;
    }

    public void downloadLyric(String lyricUrl, LyricDownloader.LyricCallback callback) {

        if (TextUtils.isEmpty(lyricUrl)) {
            app.log.Logger.i("LyricUtils", "LyricUrl empty");
            callback.onResult("");
            return;
        }

        final Uri uri = Uri.parse(lyricUrl);
        final File cacheDir = VeServices.getInstance().getCache().getCacheDir();
        // The cache file is named after the URL's last path segment only, so ".../a/song.lrc" and
        // ".../b/song.lrc" both map to cacheDir/song.lrc and share one cached file.
        final File file = new File(cacheDir, uri.getLastPathSegment());
        // Canonical paths are compared so that a segment such as ".." that resolves outside the
        // cache directory is rejected before anything is read or written.
        if (!isInsideDir(cacheDir, file)) {
            app.log.Logger.e("LyricUtils", "LyricUrl invalid file name : " + lyricUrl);
            callback.onResult("");
            return;
        }

        // 已下载过则直接返回本地文件
        if (file.exists()) {
            app.log.Logger.i("LyricUtils", "download Lyric back : " + file.getAbsolutePath());
            callback.onResult(file.getAbsolutePath());
            return;
        }

        // This downloader's hashCode is passed as the request tag, and the listener reports the
        // path the download facade returns rather than the locally built one.
        DownloadFacade.download(hashCode(), uri.toString(), file.getAbsolutePath(), new DownloadListener2<RequestResult>() {
            @Override
            public void onFailure(Object requestTag, RequestResult requestResult) {
                app.log.Logger.e("LyricUtils", "download Lyric fail", requestResult.cause == null ? "" : requestResult.cause);
                callback.onResult("");
            }

            @Override
            public void onSuccess(Object requestTag, RequestResult requestResult) {
                app.log.Logger.i("LyricUtils", "download Lyric success : " + requestResult.filePath);
                callback.onResult(requestResult.filePath);
            }
        });
    }

    /**
     * A separator is appended before the prefix test so a sibling directory is not accepted. With
     * base /data/cache, /data/cache2/x would pass a bare startsWith but fails against
     * "/data/cache/". The directory itself also fails, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public interface LyricCallback {
        void onResult(String lyricPath);
    }
}
