/*
 * Resolves a lyric URL to a local file path and reports it through a one-method callback. If the
 * editor cache directory already holds a file named after the URL's last path segment, that file
 * is reused. Otherwise the download facade fetches it to that path. An empty string means no
 * lyric, both for an empty URL and for a failed download.
 */
package com.ai.material.videoeditor3.lrc;

import android.net.Uri;
import android.text.TextUtils;

import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.DownloadListener2;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.bi.videoeditor.interfaces.VeServices;
import app.log.Logger;

import java.io.File;

public class LyricDownloader {

    public static LyricDownloader instance = new LyricDownloader();

    public static LyricDownloader getInstance() {
        return instance;
    }

    public interface LyricCallback { void onResult(String lyricPath); }

    public void download(String id, String lyricUrl, LyricCallback lyricCallback) {
        // The callback fires right away for an empty URL or a cached file, and otherwise from the
        // download listener.
        if (TextUtils.isEmpty(lyricUrl)) {
            Logger.i("LyricUtils", "LyricUrl empty");
            lyricCallback.onResult("");
            return;
        }
        Uri lyricFileUrl = Uri.parse(lyricUrl);
        // Two URLs that share a last path segment map to the same cache file.
        File lyricFile = new File(VeServices.getInstance().getCache().getCacheDir(), lyricFileUrl.getLastPathSegment());
        if (lyricFile.exists()) {
            Logger.i("LyricUtils", "download Lyric back : " + lyricFile.getAbsolutePath());
            lyricCallback.onResult(lyricFile.getAbsolutePath());
        } else {
            DownloadFacade.download(id, lyricFileUrl.toString(), lyricFile.getAbsolutePath(), new DownloadListener2<RequestResult>() {
                @Override
                public void onSuccess(Object tag, RequestResult result) {
                    Logger.i("LyricUtils", "download Lyric success : " + result.filePath);
                    lyricCallback.onResult(result.filePath);
                }

                @Override
                public void onFailure(Object tag, RequestResult result) {
                    Logger.e("LyricUtils", "download Lyric fail", result.cause == null ? "" : result.cause);
                    lyricCallback.onResult("");
                }
            });

        }

    }


    public void cancel(String tag) { DownloadFacade.cancel(tag); }

}
