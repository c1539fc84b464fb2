/*
 * Downloads files through DownloadMgr and can check the finished file's MD5. downloadFileVerified
 * turns each progress item into a one-item stream through flatMap. verifyDownload passes progress
 * items through unchecked; once the download is done and a hash was given, it emits the item only
 * if the file's MD5 equals that hash, and otherwise fails the whole stream. The instance is
 * created lazily through the replaceable factory field.
 */
package com.bi.basesdk.http;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.StringUtils2;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.io.File;

public class FileDownloader {

    public static LazyValue<FileDownloader> factory = new LazyValue<FileDownloader>() {
        @Override
        public FileDownloader create() {
            return new FileDownloader();
        }
    };

    public static FileDownloader getInstance() {
        return factory.getValue();
    }


    public Observable<File> downloadFile(String url, String destPath) {
        return DownloadMgr.getIns().download(url, destPath);
    }

    public Observable<FileInfo> downloadFileWithProgress(String url, String destPath) {
        // An empty hash turns verification off, so every item is passed through.
        return downloadFileVerified(url, destPath, "");
    }

    /**
     * 下载文件并且校验md5
     *
     * @param url      文件地址
     * @param destPath 目标路径
     * @param md5      md5
     */
    public Observable<FileInfo> downloadFileVerified(String url, String destPath, String md5) {
        return DownloadMgr.getIns().
                downloadWithProgress(url, destPath).
                flatMap((FileInfo fileInfo) -> createVerifiedDownload(md5, fileInfo));
    }


    public static ObservableSource createVerifiedDownload(
        String md5, FileInfo fileInfo) throws Exception {
        return Observable.create(c -> verifyDownload(fileInfo, md5, c));
    }

    /**
     * MD5校验
     */
    public static void verifyDownload(
        FileInfo fileInfo, String md5, ObservableEmitter<? super FileInfo> c)
            throws Exception {

        MLog.debug("HttpUtils", "download finish " + fileInfo.toString());
        // Progress steps carry no file yet; only the finished file is checked.
        if (fileInfo.mIsDone && !StringUtils2.isEmpty(md5)) {
            String fileMd5 = MD5Utils.fileMd5(fileInfo.mFile);
            // String.equals is case-sensitive, so the expected hash must use the same letter case
            // that MD5Utils.fileMd5 returns.
            if (!md5.equals(fileMd5)) {
                MLog.error("HttpUtils", "verify MD5 failure");
                c.onError(new RuntimeException("verify MD5 failure"));
                return;
            }
        }
        c.onNext(fileInfo);
        c.onComplete();
    }




}
