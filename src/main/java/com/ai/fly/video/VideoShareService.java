/*
 * Downloads a video into a cache folder and saves a local media file into the device gallery, both
 * as RxJava streams that do their work only once subscribed. downloadVideo names the cached file
 * from a hash of the URL, so a repeated URL reuses a non-empty earlier download instead of
 * fetching again. Below Android Q, saveToDICM copies the file into an app folder and asks the
 * media scanner to index it. From Android Q on, it inserts the file through MediaStoreHelper, as
 * an image for image files and as a video otherwise. Results come back as a Pair of a success flag
 * and a path or content URI string.
 */
package com.ai.fly.video;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.log.Logger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.download.DownloadMgr;
import com.yy.mobile.http.download.FileInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

import com.app.utils.MediaFileUtilsKt;
import media.store.MediaStoreHelper;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;
import tv.athena.util.RuntimeInfo;

@ProguardKeepClass
@ServiceRegister(serviceInterface = VideoShareService.class)
public class VideoShareService {
    private static final String TAG = "VideoShareService";

    /**
     * rx 下载视频
     */
    public Observable<FileInfo> downloadVideo(String videoUrl){

        // The checks and file work sit inside flatMap, so they run on subscription and any thrown
        // Exception reaches the subscriber as onError, not the caller.
        return Observable.just(videoUrl).flatMap(new Function<String, ObservableSource<FileInfo>>(){
            @Override
            public ObservableSource<FileInfo> apply(String videoUrl) throws Exception{
                // A null or empty URL fails the stream before any folder is touched.
                if(TextUtils.isEmpty(videoUrl)){
                    throw new Exception("downloadFile Original Video Error");
                }

                // If no directory is returned, the stream fails before any file path is built.
                File dir = AppCacheFileUtil.getDirFileByName("temp");
                if(dir == null){
                    throw new Exception("下载视频的保存目录不存在");
                }
                // 文件夹不存在
                if(dir != null && !dir.exists()){
                    boolean mkdirs = dir.mkdirs();
                    // A false return from mkdirs means the folder could not be made, so the stream
                    // errors rather than download into a missing folder.
                    if(!mkdirs){
                        Logger.error(TAG, "下载视频的保存目录不存在 videoUrl=" + dir.getAbsolutePath());
                        throw new Exception("下载视频的保存目录不存在");
                    }
                }

                // The name depends only on UrlHashUtil.hash of the URL, so a repeated URL points
                // at the same cache file whenever that hash repeats, e.g. temp/video_<hash>.mp4.
                String fileName = String.format("video_%s.mp4", UrlHashUtil.hash(videoUrl));
                File file = new File(dir, fileName);
                // A non-empty existing file counts as finished: one FileInfo built with 100 and
                // true is emitted and no download starts, while a zero-length file is downloaded
                // again.
                if(file.exists() && file.length() > 0){
                    return Observable.just(new FileInfo(file, 100, true, videoUrl));
                }
                // Otherwise the DownloadMgr stream is flattened in, so each of its emissions
                // reaches the subscriber.
                return DownloadMgr.getIns().downloadWithProgress(videoUrl, file.getAbsolutePath());
            }
        });
    }


    /**
     * 保存到相册
     */
    public Observable<Pair<Boolean, String>> saveToDICM(String videoUrl){
        // map runs the save on subscription; an exception from copying or inserting ends the
        // stream with onError.
        return Observable.just(videoUrl).map(new Function<String, Pair<Boolean, String>>(){
            @Override
            public Pair<Boolean, String> apply(String videoUrl) throws Exception{
                if(MediaStoreHelper.isBelowAndroidQ()){
                    // The same string is passed as URL and local path, so below Q the argument
                    // must already be a readable local file path.
                    return saveToDICM(videoUrl, videoUrl);
                }else{
                    Uri uri;
                    // From Q on, the MediaStore insert is chosen by file type: non-image files go
                    // in as video, image files as image, both with the file's own name and
                    // result_video.
                    if(!MediaFileUtilsKt.isImageFile(new File(videoUrl))){
                        uri = MediaStoreHelper.insertVideo(videoUrl, new File(videoUrl).getName(),
                                "result_video");
                    }else{
                        uri =
                                MediaStoreHelper.insertImage(videoUrl, new File(videoUrl).getName(), "result_video");
                    }

                    // A null URI means no MediaStore entry was made, and control falls through to
                    // the (false, "") result.
                    if(uri != null){
                        return new Pair<Boolean, String>(true, uri.toString());
                    }
                }
                return new Pair<>(false, "");
            }
        });
    }

    /**
     * Copies localPath into the result_video cache folder under a time-based name, then asks the
     * scanner to index the copy and the folder. A missing or uncreatable folder returns (false,
     * "") without throwing, while a failed copy throws IOException into the Rx map above.
     */
    @NotNull
    private Pair<Boolean, String> saveToDICM(String videoUrl, String localPath) throws IOException{
        // 相册保存目录
        File dir = AppCacheFileUtil.getDirFileByName("result_video");
        // 文件夹不存在
        if(dir == null){
            Logger.error(TAG, "视频的相册保存目录不存在(1) videoId=" + videoUrl);
            return new Pair<>(false, "");
        }

        if(!dir.exists()){
            boolean mkdirs = dir.mkdirs();
            if(!mkdirs){
                Logger.error(TAG, "视频的相册保存目录创建失败(2) videoId=" + videoUrl);
                return new Pair<>(false, "");
            }
        }
        // The target name comes from BasicConfig.getCurrentTimeFormat, not from the source file,
        // e.g. vfly_<time>.mp4.
        String targeFileName = String.format("vfly_%s.mp4", BasicConfig.getCurrentTimeFormat());
        File targeFile = new File(dir, targeFileName);
        FileCopyUtil.copy(new File(localPath), targeFile);
        // 通知媒体数据库更新
        notifyScanMediaFile(targeFile);
        // The folder is scanned as well, after the file itself.
        notifyScanMediaFile(dir);
        return new Pair<>(true, targeFile.getAbsolutePath());
    }

    /**
     * Broadcasts the scan-file intent, then from KitKat on also calls
     * MediaScannerConnection.scanFile, and on older versions broadcasts ACTION_MEDIA_MOUNTED. A
     * null or missing file does nothing, and any Throwable is printed and swallowed, so a scan
     * error never fails the save.
     */
    private void notifyScanMediaFile(File file){
        try{
            if(file != null && file.exists()){
                RuntimeInfo.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    MediaScannerConnection.scanFile(RuntimeContext.getContext(), new String[]{ file.getAbsolutePath() }, null, null);
                }else{
                    RuntimeInfo.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file)));
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
}
