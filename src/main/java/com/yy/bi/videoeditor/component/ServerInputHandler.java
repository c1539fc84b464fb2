/*
 * Runs inputs whose bean names a serverAiType and has non-empty input and output param lists
 * through a remote generation pipeline on a pool thread. The steps are: resolve and check local
 * files, upload file params, request a token, poll for results, then download file outputs and
 * write text outputs into their effect config files before passing to the next handler. Meanwhile
 * an IntAnimator on the main thread sends progress from 0 to 98 over 60 s through the listener
 * field. That field is set when the pipeline starts and cleared by reportError, cancelPolling and
 * finishSuccess; later steps read a null field as meaning an error was already reported. Every
 * step works on the results of copy() on the bean's input and output configs.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.storage.downloader.BatchResult;
import com.dralavo.storage.downloader.DownloadFacade;
import com.dralavo.storage.downloader.DownloadListener2;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.VideoEditException;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.pojo.InputBean.ServerInputCfg;
import com.yy.bi.videoeditor.pojo.InputBean.ServerOutputCfg;
import com.yy.bi.videoeditor.serverapi.ServerAPIService;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.IntAnimator;
import com.yy.bi.videoeditor.utils.TextWrapUtils;
import com.yy.bi.videoeditor.util.KeyReplacer;

import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import response.ApiResponse;
import response.MakeResponse;
import response.UploadResponse;

import tv.athena.util.NetworkUtils;
import tv.athena.util.RuntimeInfo;

/**
 * 服务器接口输入处理器
 */
public class ServerInputHandler<T extends BaseInputComponent<?>> extends InputHandler<T> implements IntAnimator.IntAnimatorListener {

    private static final String TAG = "InputServerHandler";
    /* 状态轮询 */
    public IntAnimator poller = new IntAnimator();
    /* 服务器接口api */
    public ServerAPIService serverApi;
    /* app的全局context */
    public Context appContext;

    /* 资源目录 */
    public String resourceDir;
    //界面反馈钩子
    public ComponentCallback listener;

    /**
     * The API service is resolved only once, here; if it is null, handle passes every input
     * through unchanged.
     */
    public ServerInputHandler(Context appContext, String resourceDir) {
        this.appContext = appContext.getApplicationContext();
        this.resourceDir = resourceDir;
        this.serverApi = VeServices.getInstance().getServerApi();
    }

    /**
     * The field is read once into a local because it is cleared from the pool thread while the
     * animator calls this on the main thread; after it is cleared, progress no longer reaches the
     * UI.
     */
    @Override
    public void onValueChanged(int progress) {
        ComponentCallback current = listener;
        if (current != null) {
            current.onProgress(progress);
        }
    }

    @Override
    public void handle(@NonNull T input, ComponentCallback listener) {
        if (serverApi == null) {
            passToNext(input, listener);
            return;
        }

        InputBean bean = input.getInputBean();
        if (!hasServerConfig(bean)) {
            Logger.i(TAG, "handleBySelf() no need to process.");
            passToNext(input, listener);
            return;
        }

        Logger.i(TAG, "handleBySelf() runInPoolThread.");
        // The pipeline blocks on network calls and sleeps between polls, so it runs on a pool
        // thread and handle returns at once.
        ThreadUtil.submitRunnable(() -> runProcess(input, bean, listener));
    }

    private void runProcess(T input, InputBean bean, ComponentCallback listener) {
        runServerPipeline(input, bean, listener);
    }

    /**
     * True only when serverAiType is non-empty and both the input and output configs exist with at
     * least one param each.
     */
    public final boolean hasServerConfig(InputBean inputBean) {
        return !android.text.TextUtils.isEmpty(inputBean.serverAiType)
                && inputBean.serverInputCfg != null
                && inputBean.serverOutputCfg != null
                && inputBean.serverInputCfg.params != null
                && inputBean.serverInputCfg.params.size() > 0
                && inputBean.serverOutputCfg.params != null
                && inputBean.serverOutputCfg.params.size() > 0;
    }

    private void startPolling() {
        // Animates from 0 to 98 over 60000 ms, stopping short of 100, which only finishSuccess
        // sends.
        poller.configure(0, 98, 60000L, this);
        poller.start();
    }

    public final void runServerPipeline(T inputComponent, InputBean inputBean, ComponentCallback listener) {
        // 轮询状态
        this.listener = listener;
        ThreadUtil.postToMain(this::startPolling);

        // The copy is mutated below, where content, localPath and remoteUrl are filled in before
        // it is sent to the server.
        InputBean.ServerInputCfg inputCfg = inputBean.serverInputCfg.copy();
        // A false return means reportError has already been called, so the pipeline just stops.
        if (!prepareLocalFiles(inputCfg, inputComponent, listener)) {
            return;
        }

        // Uploading is skipped when the config has no file-type param.
        if (hasFileParams(inputCfg)) {
            if (!uploadLocalFiles(inputCfg, inputComponent, listener)) {
                return;
            }
        }

        // A cancel stops the progress animation and clears the callback without calling onCancel
        // or onError.
        if (listener.isCanceled()) {
            cancelPolling();
            return;
        }

        InputBean.ServerOutputCfg outCfg = inputBean.serverOutputCfg.copy();
        //发请求，获取token
        String token = requestServerToken(inputBean.serverAiType, inputCfg, inputComponent, listener);
        // An empty token has already been reported by requestServerToken on an API failure, which
        // clears the listener field; otherwise this branch reports it, choosing between a network
        // message and a "token invalid" statistic.
        if (TextUtils.isEmpty(token)) {
            if (this.listener == null) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext()))
                reportError("Network error, Make failed. token null.", inputComponent, listener);
            else {
                VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "token_invalid");
                reportError("Make failed. token invalid.", inputComponent, listener);
            }
            return;
        }

        // 轮询等待获取返回
        if (!waitForMakeResult(token, outCfg, inputComponent, listener)) {
            return;
        }

        if (listener.isCanceled()) {
            cancelPolling();
            return;
        }
        // 分发给输出
        dispatchOutputs(token, outCfg, inputComponent, listener);
    }

    /**
     * 准备本地文件
     */
    public final boolean prepareLocalFiles(ServerInputCfg inputCfg, T inputComponent, ComponentCallback listener) {
        // A text param takes the typed value only when the component is an InputStringComponent;
        // otherwise its content is left as configured. A file param has its path resolved against
        // resourceDir, and a missing file stops the step with an error.
        for (ServerInputCfg.Param param : inputCfg.params) {
            if (param.isTextType() && inputComponent instanceof InputStringComponent) {
                param.content = ((InputStringComponent) inputComponent).getValue();
                continue;
            }

            if (param.isFileType()) {
                String path = VideoEditOptions.getResAbsolutePath(resourceDir, param.localPath);
                File file = new File(path);
                if (!file.exists()) {
                    Logger.e(TAG, "prepareData() file not exist");
                    reportError(path + " is not Exist, please check it.", inputComponent, listener);
                    return false;
                }
                // The resolved absolute path replaces the relative one so that uploadLocalFiles
                // can open it directly.
                param.localPath = path;
            }
        }
        return true;
    }

    /**
     * 上传本地文件
     */
    public final boolean uploadLocalFiles(ServerInputCfg inputCfg, T inputComponent, ComponentCallback listener) {
        for (ServerInputCfg.Param param : inputCfg.params) {
            // 文件类型，需要提前上传
            if (param.isFileType() && param.localPath != null) {
                File file = new File(param.localPath);
                UploadResponse res = serverApi.upload(file);
                // Success needs a success flag, non-null data and an http or https URL; the first
                // file that fails stops all later uploads.
                if (!res.isSuccess() || res.data == null || !URLUtil.isNetworkUrl(res.data.url)) {
                    Logger.e(TAG, "upload() code=" + res.code + ", msg=" + res.msg);
                    reportError("Failed to upload file.(" + res.code + ")", inputComponent, listener);
                    VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "upload_error_" + res.code);
                    return false;
                }
                // The uploaded URL is stored on the param so that the copied config carries it to
                // requestApi.
                param.remoteUrl = res.data.url;
            }
        }
        return true;
    }

    /**
     * 请求服务端接口，获取token
     */
    public final String requestServerToken(String aiType, ServerInputCfg inputCfg, T inputComponent, ComponentCallback listener) {
        // The config sent here is the copy, already holding text content and uploaded URLs.
        ApiResponse response = serverApi.requestApi(aiType, inputCfg);

        if (!response.isSuccess()) {
            Logger.e(TAG, "request() code=" + response.code + ", msg=" + response.msg);
            // reportError clears the listener field, which tells runServerPipeline that this null
            // token was already reported.
            reportError("Request error. " + response.msg + "(" + response.code + ").", inputComponent, listener);
            VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "request_error_" + response.code);
            return null;
        }

        if (response.data == null) {
            Logger.e(TAG, "request() res.data == null");
            reportError("Network error. " + response.msg + "(" + response.code + ").", inputComponent, listener);
            VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "request_data_null_" + response.code);
            return null;
        }

        // A success response can still carry a null or empty token; that case is reported by the
        // caller, because the field is still set.
        return response.data.token;
    }

    /**
     * 轮询循环等待，处理
     */
    public final boolean waitForMakeResult(String token, ServerOutputCfg outCfg, T inputComponent, ComponentCallback listener) {
        while (!listener.isCanceled()) {
            MakeResponse makeResponse = serverApi.query(token);
            // A positive wait means the job is still running: for example, 5 sleeps 5000 ms and
            // queries again, even if the response also reports success.
            int waitTime = makeResponse.getWaitSeconds();
            // An invalid response, or a valid one that is neither successful nor asking for a
            // wait, falls through to the failure report below.
            if (makeResponse.isValid()) {
                if (makeResponse.isSuccess() && waitTime <= 0) {
                    return applyMakeResults(outCfg, inputComponent, listener, makeResponse.data.result.items);
                } else if (waitTime > 0) {
                    // 等待一段时间再重试
                    SystemClock.sleep(waitTime * 1000);
                    continue;
                }
            }
            // 处理失败
            Logger.e(TAG, "Make failed. " + makeResponse.msg + "(" + makeResponse.code + ").");
            reportError("Make failed. " + makeResponse.msg + "(" + makeResponse.code + ").", inputComponent, listener);
            VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "query_result_" + makeResponse.code);
            return false;
        }

        // The loop ends without returning only after isCanceled becomes true, and in that case
        // polling is stopped and false is returned.
        if (listener.isCanceled()) {
            cancelPolling();
        }

        return false;
    }

    /**
     * 分发到各自的输出结果中
     */
    public final void dispatchOutputs(String token, ServerOutputCfg outCfg, T inputComponent, ComponentCallback listener) {
        // localPaths and remoteUrls are filled together, so entry i of one matches entry i of the
        // other.
        List<String> localPaths = new ArrayList<>();
        List<String> remoteUrls = new ArrayList<>();
        List<ServerOutputCfg.Param> textParams = new ArrayList<>();

        for (ServerOutputCfg.Param param : outCfg.params) {
            if (param.isFileType()) {
                localPaths.add(VideoEditOptions.getResAbsolutePath(resourceDir, param.localPath)); // 本地文件
                remoteUrls.add(param.remoteUrl); // 服务器文件
            } else if (param.isTextType()) {
                textParams.add(param); // 文本类型
            }
        }

        // When there are file outputs, they are downloaded first and the text outputs are applied
        // after the files are renamed; otherwise text is applied straight away.
        if (localPaths.size() > 0) {
            downloadAndCache(token, localPaths, remoteUrls, textParams, inputComponent, listener);
        } else {
            applyOutputParams(textParams, inputComponent, listener);
        }
    }

    /**
     * 应用输出params
     */
    public final void applyOutputParams(List<ServerOutputCfg.Param> params, T inputComponent, ComponentCallback listener) {
        if (listener.isCanceled()) {
            cancelPolling();
            Logger.i(TAG, "updateText() failed and listener is canceled! ");
            return;
        }

        // An empty list means there is nothing to write, so the component finishes at once.
        if (params.size() <= 0) {
            finishSuccess(inputComponent, listener);
            return;
        }

        for (ServerOutputCfg.Param param : params) {
            // A text output that had no matching result item keeps its configured content, which
            // may be null and fail here.
            if (param.content == null) {
                Logger.e(TAG, "param.content == null");
                reportError("content is null", inputComponent, listener);
                return;
            }

            // Each text param needs an effect file and at least one key; otherwise the whole step
            // fails with "Params error.".
            if (param.effectPath != null && param.keys != null && param.keys.size() > 0) {
                String textConfigFilePath = VideoEditOptions.getResAbsolutePath(resourceDir, param.effectPath);
                String jsonString = FileUtils.readAsString(textConfigFilePath);
                if (jsonString == null) {
                    Logger.e(TAG, param.effectPath + " can not convert to json");
                    reportError(appContext.getString(R.string.video_editor_read_file_error), inputComponent, listener);
                    return;
                }

                // 文本替换
                String content = param.content;
                // Wrapping happens only when multiline is 1 and the text is longer than the limit:
                // for example, with autoWrapLength 10, a 14-character content is wrapped and an
                // 8-character one is not.
                if (param.multiline == 1 && param.content.length() > param.autoWrapLength) {
                    content = TextWrapUtils.INSTANCE.wrap(param.content, param.autoWrapLength);
                }

                try {
                    Gson gson = new Gson();
                    JsonParser jsonParser = new JsonParser();

                    // The keys are turned into a JSON array, the content replaces those keys in
                    // the parsed effect config, and the result overwrites the same file. A later
                    // failing param leaves files for earlier params already rewritten.
                    JsonArray keysArray = jsonParser.parse(gson.toJson(param.keys, List.class)).getAsJsonArray();
                    jsonString = gson.toJson(KeyReplacer.replaceKeys(content, jsonParser.parse(jsonString), keysArray));

                    FileUtils.writeString(textConfigFilePath, jsonString);
                } catch (Exception e) {
                    VeServices.getInstance().getReport().reportError(e);
                    reportError(appContext.getString(R.string.video_editor_replace_word_fail), inputComponent, listener);
                    return;
                }
            } else {
                Logger.e(TAG, "effectPath=" + param.effectPath);
                Logger.e(TAG, "keysSize=" + (param.keys == null ? 0 : param.keys.size()));
                reportError("Params error.", inputComponent, listener);
                return;
            }
        }

        finishSuccess(inputComponent, listener);
    }

    /**
     * 应用接口返回结果
     */
    public final boolean applyMakeResults(ServerOutputCfg outCfg,
                                          T inputComponent,
                                          ComponentCallback listener, List<MakeResponse.MakeResultItem> resultItems) {
        // Outputs are matched to result items by name, ignoring case, and only the first matching
        // item is used. An output with no match stays unchanged, and a matched item that failed
        // stops with an error.
        for (ServerOutputCfg.Param param : outCfg.params) {
            for (MakeResponse.MakeResultItem item : resultItems) {
                if (param.name.equalsIgnoreCase(item.name)) {
                    if (!item.isSuccess()) {
                        Logger.e(TAG, "Make failed. makeCode=" + item.code);
                        reportError("Make Failed(" + item.code + ")", inputComponent, listener);
                        VeServices.getInstance().getStatistics().recordValue("ServerApiFailed", "make_code_" + item.code);
                        return false;
                    }

                    if (param.isTextType()) {
                        param.content = item.value;
                    } else if (param.isFileType()) {
                        param.remoteUrl = item.value;
                    }
                    break;
                }
            }
        }

        return true;
    }

    /**
     * 缓存输出结果到本地
     *
     * @param token 服务端返回的token
     * @param localPaths 本地文件路径
     * @param remoteUrls 服务器文件地址
     * @param textParams 文本类型的输出参数
     * @param inputComponent 组件
     * @param listener 回调
     */
    public final void downloadAndCache(String token,
                                       List<String> localPaths, List<String> remoteUrls,
                                       List<ServerOutputCfg.Param> textParams,
                                       T inputComponent,
                                       ComponentCallback listener) {

        // Progress jumps to 98 before the download, because the animator's run stops at 98 and 100
        // is only sent on success.
        onValueChanged(98);

        // 先下载到临时文件，下载完成后再替换为正式文件
        List<String> tempPaths = new ArrayList<>();
        // Each file downloads to a temp path with a suffix, so an interrupted download does not
        // replace an existing resource.
        for (String path : localPaths) {
            tempPaths.add(path + "_wtptmp");
        }

        DownloadFacade.batchDownload(token, remoteUrls, tempPaths, new DownloadListener2<BatchResult>() {

            private void renameTempFiles(List<String> tempPaths, List<ServerOutputCfg.Param> textList,
                                         T inputComponent, ComponentCallback listener) {
                for (String filePath : tempPaths) {
                    File tempFile = new File(filePath);
                    // The final path is recovered by cutting the path at the last occurrence of
                    // the temp suffix.
                    File file = new File(filePath.substring(0, filePath.lastIndexOf("_wtptmp")));
                    if (tempFile.exists()) {
                        // An existing file is deleted before the rename; a temp file that does not
                        // exist is skipped without any error.
                        if (file.exists()) {
                            file.delete();
                        }
                        tempFile.renameTo(file);
                    }
                }
                // Text outputs are applied only after every file has been moved into place.
                applyOutputParams(textList, inputComponent, listener);
            }

            @Override
            public void onSuccess(Object o, BatchResult batchResult) {
                if (listener.isCanceled()) {
                    cancelPolling();
                    Logger.i(TAG, "downloadAndCacheFile() success, but listener is canceled! ");
                    return;
                }

                Logger.i(TAG, "downloadAndCacheFile() success.");
                // The renames and text rewrites touch the disk, so they run on a pool thread, not
                // on the download callback.
                ThreadUtil.submitRunnable(() -> renameTempFiles(tempPaths, textParams, inputComponent, listener));
            }

            @Override
            public void onFailure(Object o, BatchResult batchResult) {
                if (listener.isCanceled()) {
                    cancelPolling();
                    Logger.i(TAG, "downloadAndCacheFile() failed and listener is canceled! ");
                    return;
                }

                // The batch is cancelled through its handle before the error is reported, and the
                // statistic names the exception class.
                DownloadFacade.cancel(o);
                Logger.e(TAG, "downloadAndCacheFile() failed. " + batchResult.error.getMessage());
                reportError("Network error, download failed.", inputComponent, listener);
                VeServices.getInstance().getStatistics()
                        .recordValue("ServerApiFailed", "network_" + batchResult.error.getClass().getName());
            }
        });
    }

    /**
     * 停止轮询
     */
    public final void cancelPolling() {
        // Clearing the field stops progress at once, while the animator itself is cancelled on the
        // main thread, where it was started.
        listener = null;
        ThreadUtil.postToMain(this::stopPollingOnCancel);
    }

    public final void reportError(String errMsg, T inputComponent, ComponentCallback callback) {
        Logger.i(TAG, "materialId" + inputComponent.materialId);
        Logger.i(TAG, "materialName" + inputComponent.materialName);
        Logger.i(TAG, "onError() " + errMsg);
        // The field is cleared before onError so that progress stops and runServerPipeline can
        // tell that an error was already reported.
        listener = null;
        callback.onError(inputComponent, new VideoEditException(errMsg, errMsg));
    }

    private void stopPollingOnCancel() {
        poller.cancel();
    }

    public final void finishSuccess(T inputComponent, ComponentCallback listener) {
        // The field is cleared after 100 is sent, so no progress follows it;
        // the next handler runs only if a callback was passed in.
        onValueChanged(100);
        this.listener = null;
        // The animator is cancelled on the main thread, matching startPolling.
        ThreadUtil.postToMain(this::stopPollingOnDone);
        if (listener != null) {
            passToNext(inputComponent, listener);
        }
    }

    private void stopPollingOnDone() {
        poller.cancel();
    }

    /**
     * True as soon as any param is file-type; an empty list gives false.
     */
    public final boolean hasFileParams(ServerInputCfg inputCfg) {
        for (ServerInputCfg.Param param : inputCfg.params) {
            if (param.isFileType()) {
                return true;
            }
        }

        return false;
    }
}
