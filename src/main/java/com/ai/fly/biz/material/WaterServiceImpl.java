/*
 * Keeps the current watermark info and a single cached zip in step with the server. The
 * constructor restores the last saved WaterResult from shared preferences. checkWaterUpdate
 * fetches the server info, lets prepareWaterDownload decide whether the zip must be downloaded,
 * saves the resulting info, and finally deletes every file in the cache directory except the zip
 * named after the saved md5. Zips are stored as <md5>.zip in the .waterUpdate cache directory, and
 * curWaterResult is what getCurWaterResult returns.
 */
package com.ai.fly.biz.material;

import android.text.TextUtils;

import com.ai.fly.R;
import com.ai.fly.base.bean.RestResponse;
import com.ai.fly.base.bean.WaterResult;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.material.edit.WaterService;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.UrlHashUtil;
import app.log.Logger;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.mobile.util.pref.SharedPrefUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.json.JsonUtils;

import retrofit2.http.GET;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = WaterService.class)
public class WaterServiceImpl extends ServiceRepository implements WaterService {
    public WaterApi waterApi;
    /**
     * Null until a result has been saved or restored; after each update, saveWaterResult replaces
     * it on the main thread.
     */
    public WaterResult curWaterResult;//水印数据

    public WaterServiceImpl() {
        waterApi = getRetrofit(ServerApiType.PHP).create(WaterApi.class);

        String curString = SharedPrefUtils.getString(R.string.pre_key_cur_water_result, "");
        // An empty or missing preference leaves curWaterResult null, which makes the next check
        // take the first-download branch.
        if (!TextUtils.isEmpty(curString)) {
            curWaterResult = JsonUtils.fromJson(curString, WaterResult.class);
        }
    }

    //检查水印更新
    @Override
    public void checkWaterUpdate() {
        // Fetching and downloading run on Schedulers.io(); the result is saved on the main thread;
        // old-file cleanup then moves back to Schedulers.io().
        waterApi.getWaterFile()
                .flatMap(restResponse -> handleResponse(restResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> saveWaterResult(result))
                .observeOn(Schedulers.io())
                .doOnNext(md5 -> deleteOldWaterFiles(md5))
                .subscribe(md5 -> onUpdateDone(md5), error -> logError(error));
    }

    private ObservableSource<WaterResult> handleResponse(RestResponse<WaterResult> restResponse) throws Exception {
        return prepareWaterDownload(restResponse);
    }

    private String saveWaterResult(WaterResult result) throws Exception {
        // Memory and preferences are updated together, so a later constructor restores exactly
        // this result; the returned md5 drives the old-file cleanup that follows.
        curWaterResult = result;
        SharedPrefUtils.put(R.string.pre_key_cur_water_result, JsonUtils.toJson(result));
        return result.md5;
    }

    public static void onUpdateDone(String md5) throws Exception {
        //下载水印成功之后的回调
    }

    public static void logError(Throwable throwable) throws Exception {
        Logger.e("WaterServiceImpl", throwable);
    }


    //获取水印更新信息并下载zip文件
    public final ObservableSource<WaterResult> prepareWaterDownload(RestResponse<WaterResult> response) {
        if (response.code >= 0 && response.data != null) {
            WaterResult waterResult = response.data;
            File waterFileDir = AppCacheFileUtil.getDirFileByName(".waterUpdate");

            // With nothing cached, the server zip is always downloaded; every download path saves
            // to <server md5>.zip and maps its result to the server's WaterResult.
            if (curWaterResult == null) {
                //本地无缓存，下载服务端文件
                String toPath = new File(waterFileDir, waterResult.md5 + ".zip").getAbsolutePath();
                return DownloadFacade
                        .downloadFinal(waterResult.url, toPath)
                        .map(result -> onFirstDownload(waterResult, result));
            } else {
                //水印图片缓存的md5和拉取的md5一致，但文件已不存在，需要重新下载
                File fileCache = new File(waterFileDir, curWaterResult.md5 + ".zip");
                // When a result is cached: same md5 and file missing, download; same md5 and file
                // present, verify the checksum and download only on a mismatch; different md5,
                // download the new zip.
                if (curWaterResult.md5.equals(waterResult.md5) && !fileCache.exists()) {
                    String toPath = new File(waterFileDir, waterResult.md5 + ".zip").getAbsolutePath();
                    return DownloadFacade
                            .downloadFinal(waterResult.url, toPath)
                            .map(result -> onSameMd5Redownload(waterResult, result));
                } else if (curWaterResult.md5.equals(waterResult.md5) && fileCache.exists()) {
                    //有文件，校验文件
                    String fileMd5 = UrlHashUtil.fileMd5(new File(waterFileDir, curWaterResult.md5 + ".zip"));
                    //校验文件md5
                    if (fileMd5.equals(curWaterResult.md5)) {
                        //有文件，md5一致，不做操作

                    } else {
                        //有文件，md5不一致，重新下载文件
                        String toPath = new File(waterFileDir, waterResult.md5 + ".zip").getAbsolutePath();
                        return DownloadFacade
                                .downloadFinal(waterResult.url, toPath)
                                .map(result -> onCorruptedRedownload(waterResult, result));
                    }
                } else if (!curWaterResult.md5.equals(waterResult.md5)) {
                    //缓存md5和服务端md5不一致，下载新文件
                    String toPath = new File(waterFileDir, waterResult.md5 + ".zip").getAbsolutePath();
                    return DownloadFacade
                            .downloadFinal(waterResult.url, toPath)
                            .map(result -> onNewVersionDownload(waterResult, result));
                } else {
                    //理论上不会有其它操作
                }
            }
            // Reached when the cached zip exists and its checksum matches: nothing is downloaded,
            // and the server's WaterResult still flows on to be saved and to drive cleanup.
            return Observable.just(waterResult);
        }
        Logger.info("WaterServiceImpl", "获取php服务端数据为空");
        // A negative code or null data ends the chain empty: nothing is saved or deleted, and the
        // subscriber only sees completion.
        return Observable.empty();
    }

    //第一次从php下载水印文件
    public static WaterResult onFirstDownload(WaterResult waterResult, RequestResult result) throws Exception {
        // Like the three other download callbacks, this ignores the RequestResult and returns the
        // server result unchanged.
        return waterResult;
    }

    //php下载水印文件，md5前后与上次一致，文件缺失，重新下下
    public static WaterResult onSameMd5Redownload(WaterResult waterResult, RequestResult result) throws Exception {
        return waterResult;
    }

    //Php下载水印文件，沙盒文件md5和缓存md5不一致，文件校验没有通过，直接下载水印文件
    public static WaterResult onCorruptedRedownload(WaterResult waterResult, RequestResult result) throws Exception {
        return waterResult;
    }

    //Php下载水印信息和zip文件，缓存水印信息和服务中的不一样，下载文件
    public static WaterResult onNewVersionDownload(WaterResult waterResult, RequestResult result) throws Exception {
        return waterResult;
    }

    //删除旧水印数据
    public static void deleteOldWaterFiles(String md5) throws Exception {
        // An empty md5 skips cleanup; otherwise every file whose name differs from <md5>.zip is
        // deleted, so with md5 "x1" only "x1.zip" survives.
        if (!TextUtils.isEmpty(md5)) {
            File waterFileDir = AppCacheFileUtil.getDirFileByName(".waterUpdate");
            File newWaterZip = new File(waterFileDir, md5 + ".zip");

            // listFiles returns null when the directory cannot be listed, which simply skips
            // deletion.
            File[] files = waterFileDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    //删除除新zip以外的文件
                    if (!file.getName().equals(newWaterZip.getName())) {
                        file.delete();
                    }
                }
            }
        }
    }

    //获取当前水印所需要数据
    @Override
    public synchronized WaterResult getCurWaterResult() {
        // Returns the in-memory value, which may be null before any successful update or restore.
        return curWaterResult;
    }

    //获取水印下载信息的接口
    public interface WaterApi {
        @GET("/index.php?r=vfly/getWaterFile")
        Observable<RestResponse<WaterResult>> getWaterFile();
    }
}
