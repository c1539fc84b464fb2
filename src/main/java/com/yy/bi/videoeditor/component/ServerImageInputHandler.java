/*
 * Handles image inputs whose bean has both serverStyle and serverPath set. It uploads the local
 * image, asks the server image service to make a styled image, polls that job's state, and
 * downloads the result to serverPath under resourceDir, then passes the component to the next
 * handler. The blocking work runs on a pool thread that handle starts, so the chain resumes from
 * the download callback. All other inputs go straight to the next handler, as do all inputs when
 * no service was registered. Cancellation is checked after each blocking call and ends the work
 * without calling the callback; other failures record a statistic and call onError.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.DownloadListener2;
import com.dralavo.storage.downloader.RequestResult;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.serviceimage.ServerImageResponse;
import com.yy.bi.videoeditor.serviceimage.ServerImageService;

import app.log.Logger;

import java.io.File;

import tv.athena.util.NetworkUtils;

/**
 * 服务器图片类型的素材处理
 */
public class ServerImageInputHandler extends InputHandler<InputImageComponent> {

    private static final String TAG = "InputServerImageHandler";
    // 服务器处理图片接口
    public ServerImageService imageService;
    // app的全局context
    public Context appContext;
    // 资源目录
    public String resourceDir;

    /**
     * The service is looked up only once, here; if it is null at construction, handle passes every
     * input through unchanged.
     */
    public ServerImageInputHandler(Context applicationContext, String resourceDir) {
        this.appContext = applicationContext.getApplicationContext();
        this.resourceDir = resourceDir;
        imageService = VeServices.getInstance().getServerImage();
    }

    @Override
    public void handle(@NonNull InputImageComponent input, ComponentCallback callback) {
        if (imageService == null) {
            // 不处理，到下一步
            passToNext(input, callback);
            return;
        }

        InputBean bean = input.getInputBean();
        if (needsServerImage(bean)) {
            Logger.i(TAG, "handleBySelf() needServerImage.");
            Uri uri = input.getImageUri();
            // A null URI gives a null file, which falls through to the pass-through path below.
            File inputImageFile = uri == null ? null : new File(uri.getPath());
            // If the local image is missing, the component is not failed; it is logged and handed
            // to the next handler as if no server image were needed.
            if (inputImageFile != null && inputImageFile.exists() && imageService != null) {
                Logger.i(TAG, "handleBySelf() runInPoolThread.");
                // Upload, polling and download all block, so they run off the calling thread and
                // handle returns at once; the chain then continues from the download callback.
                ThreadUtil.submitRunnable(() -> processImageFile(bean, inputImageFile, input, callback));
                return;
            }

            Logger.i(TAG, "handleBySelf() inputImageFile=" + inputImageFile);
            Logger.i(TAG, "handleBySelf() mService=" + imageService);
        }

        Logger.i(TAG, "handleBySelf() no need server image.");
        passToNext(input, callback);
    }

    private void processImageFile(InputBean bean, File inputImageFile, InputImageComponent inputComponent, ComponentCallback callback) {
        // The downloaded image is written to serverPath, resolved against resourceDir, so later
        // handlers find it at the configured resource path.
        String outputPath = VideoEditOptions.getResAbsolutePath(resourceDir, bean.serverPath);
        File outputImageFile = new File(outputPath);
        uploadAndMakeImage(inputImageFile, outputImageFile, inputComponent, callback);
    }

    /**
     * 没有服务器配置参数，不作处理
     */
    public final boolean needsServerImage(InputBean bean) {
        Logger.i(TAG, "serverStyle=" + bean.serverStyle + ", serverPath=" + bean.serverPath);
        // Both fields must be non-empty; a bean with only one of them is treated as needing no
        // server image.
        return !android.text.TextUtils.isEmpty(bean.serverStyle) && !android.text.TextUtils.isEmpty(bean.serverPath);
    }

    /**
     * 上传文件，请求服务器接口，轮询，下载
     * @param inputImageFile 本地文件
     * @param outputImageFile 输出文件
     * @param inputComponent 组件
     * @param callback 回调
     */
    public final void uploadAndMakeImage(File inputImageFile, File outputImageFile,
                                         @NonNull InputImageComponent inputComponent,
                                         ComponentCallback callback) {
        Logger.i(TAG, "process() uploadImage start.");
        // This is a blocking upload; only a returned http or https URL counts as success, and a
        // null or non-network value takes the upload-failure branch at the end.
        String uploadUrl = imageService.uploadImage(inputImageFile);
        // 结束任务
        if (callback.isCanceled()) {
            Logger.i(TAG, "process() cancel after uploadImage");
            return;
        }

        if (uploadUrl != null && URLUtil.isNetworkUrl(uploadUrl)) {
            String style = inputComponent.getInputBean().serverStyle;
            // 上传成功，向服务端获取key
            Logger.i(TAG, "process() makeImageByServer start." + uploadUrl);
            // The key names the server-side job; a null key is reported as a failure, with no
            // polling.
            String key = imageService.makeImageByServer(uploadUrl, style);

            // 结束任务
            if (callback.isCanceled()) {
                Logger.i(TAG, "process() cancel after makeImageByServer");
                return;
            }

            if (key == null) {
                VeServices.getInstance().getStatistics()
                        .recordValue("ServerImageHandlerFailed", "获取token失败");
                Logger.i(TAG, "process() Failed to get image from server!");
                callback.onError(inputComponent, new VideoEditException("Failed to get image from server", "Failed to get image from server!"));
            } else {
                Logger.i(TAG, "process() queryServerImageState start.");
                // 轮询结果
                ServerImageResponse.ImageData data;
                long startTime = System.currentTimeMillis();
                // Polls until the state becomes non-zero or 30 s have passed, checking for cancel
                // before and after each query and sleeping 3 s between queries. For example, if
                // the state stays 0, queries run at about 0, 3, …, 30 s, which is roughly 11
                // queries, before the loop breaks.
                for (int count = 1; ; count++) {
                    Logger.i(TAG, "process() queryServerImageState count=" + count);
                    if (callback.isCanceled()) {
                        Logger.i(TAG, "process() queryServerImageState is canceled");
                        return;
                    }

                    data = imageService.queryServerImageState(key);

                    // 任务结束
                    if (callback.isCanceled()) {
                        Logger.i(TAG, "process() queryServerImageState is canceled");
                        return;
                    }

                    // The && binds tighter than ||, so the loop ends on timeout alone, or on a
                    // non-null result whose state is non-zero; a null result keeps polling until
                    // the timeout.
                    if (System.currentTimeMillis() - startTime >= 30000L || data != null && data.state != 0) {
                        break;
                    }
                    SystemClock.sleep(3000);
                }

                // After the loop, a null result or a state still at 0 can only mean the 30 s limit
                // was reached.
                if (data == null || data.state == 0) {
                    Logger.i(TAG, "process() queryServerImageState timeout and abort");
                    VeServices.getInstance().getStatistics()
                            .recordValue("ServerImageHandlerFailed", "超时");
                    callback.onError(inputComponent, new VideoEditException("Get image from server timeout", "Get image from server timeout!"));
                    return;
                }

                // Only state 1 counts as success; any other non-zero code is reported with the
                // service's text for that code and the code itself.
                if (data != null && data.state != 1) {
                    VeServices.getInstance().getStatistics()
                            .recordValue("ServerImageHandlerFailed", "错误码" + data.state);
                    Logger.i(TAG, "process() queryServerImageState failed makeCode=" + data.state);
                    callback.onError(inputComponent, new VideoEditException("Get image from server failed." + imageService.getMsgByCode(data.state) + "(" + data.state + ")", "Get image from server failed(" + data.state + ")"));
                    return;
                }

                // Even a successful state fails here unless the result URL is an http or https
                // URL.
                if (!URLUtil.isNetworkUrl(data.url)) {
                    VeServices.getInstance().getStatistics()
                            .recordValue("ServerImageHandlerFailed", "url不正确");
                    Logger.i(TAG, "process() queryServerImageState Get empty image url from server.");
                    callback.onError(inputComponent, new VideoEditException("Get empty image url from server.", "Get empty image url from server."));
                } else {
                    Logger.i(TAG, "process() result " + data);
                    // The downloader is initialised with the component's context before each
                    // download.
                    DownloadFacade.init(inputComponent.getContext());

                    // 发送下载请求
                    DownloadFacade.download(data, data.url, outputImageFile.getAbsolutePath(), new DownloadListener2<RequestResult>() {
                        @Override
                        public void onSuccess(Object o, RequestResult requestResult) {
                            DownloadFacade.cancel(o);

                            if (callback.isCanceled()) {
                                Logger.i(TAG, "process() download image success, but listener is canceled! ");
                                return;
                            }

                            // The chain continues only if the output file is on disk after the
                            // download; in that case the success event is recorded after
                            // passToNext has been called.
                            if (outputImageFile.exists()) {
                                Logger.i(TAG, "process() download image success.");
                                passToNext(inputComponent, callback);
                                VeServices.getInstance().getStatistics()
                                        .onEvent("ServerImageHandlerSuccess");
                            } else {
                                Logger.i(TAG, "process() download image not exist.");
                            }
                        }

                        @Override
                        public void onFailure(Object o, RequestResult requestResult) {
                            DownloadFacade.cancel(o);

                            // The failure statistic records the cause's message, or a fixed
                            // fallback text when the result carries no cause.
                            Logger.error(TAG, "process() download image failed.", requestResult.cause);
                            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerFailed", "下载图片失败");
                            VeServices.getInstance().getStatistics().recordValue("ServerImageHandlerDownloadResult", requestResult.cause == null ? "未知错误" : requestResult.cause.getMessage());
                            callback.onError(inputComponent, new VideoEditException("Failed to download image from server", "Failed to download image from server"));
                        }
                    });
                }
            }
        } else {
            // 上传图片失败
            VeServices.getInstance().getStatistics()
                    .recordValue("ServerImageHandlerFailed", "上传图片失败");
            // An upload failure is reported with one of two messages, chosen by whether the device
            // currently has a network connection.
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Logger.i(TAG, "process() Upload image failed! Network is not available.");
                callback.onError(inputComponent, new VideoEditException("Upload image failed! Network is not available.", "Upload image failed."));
            } else {
                Logger.i(TAG, "process() Upload image failed! Network is available.");
                callback.onError(inputComponent, new VideoEditException("Upload image failed.", "Upload image failed!"));
            }
        }
    }
}
