/*
 * Runs server-side AI processing for an input component's bean before the stage completes, or
 * completes at once when the bean holds no usable server configuration. Each task goes through the
 * same steps. Inputs are prepared and file inputs are uploaded. A token is requested and the query
 * endpoint is polled until done. Results are written into output params, file outputs are
 * downloaded to temporary paths and renamed, and text outputs are written into effect JSON files,
 * with every touched path recorded in the ModificationCollector. An IntAnimator drives a simulated
 * 0–98 progress into activeListener during the work, and pendingRequests counts chained or
 * parallel AI tasks so completion fires only when the count returns to zero.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.webkit.URLUtil
import app.stats.StatisticsReporter2
import com.ai.material.pro.util.TmEffectTextHandler
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.storage.downloader.BatchResult
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.storage.downloader.DownloadListener2
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import com.yy.bi.videoeditor.serverapi.ServerAPIService
import com.yy.bi.videoeditor.utils.IntAnimator
import com.yy.bi.videoeditor.utils.TextWrapUtils
import app.log.Logger as L
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import response.MakeResponse
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * 高级输入服务端的请求处理
 */
class InputServerAPIHandler<T : BaseInputComponent<*>>(
    private val context: Context,
    private val inputResourcePath: String
) : ComponentStage<T>(), IntAnimator.IntAnimatorListener {
    /**
     * Receives the animator's progress ticks. It is set on the main thread when a run starts and
     * cleared by completeProcessing, cancelProcessing and reportError, so ticks after any of those
     * reach no one.
     */
    private var activeListener: ComponentListener? = null
    /**
     * One animator serves every run of this handler; each run reconfigures it to 0..98 over 60
     * seconds with this handler as its listener, and start/cancel are posted to the main thread.
     */
    private val fakeProgress by lazy { IntAnimator() }

    /**
     * Called by the animator and also directly with 98 and 100 to pin the bar; values are dropped
     * while activeListener is null.
     */
    override fun onValueChanged(value: Int) {
        L.info(TAG, "onUpdate $value")
        activeListener?.onProgress(value)
    }

    /**
     * Read once at construction. When it is null, execute completes without work and the upload,
     * request and query helpers return false or null through their elvis fallbacks.
     */
    private val serverAPIService: ServerAPIService? = VeServices.getInstance().serverApi

    /**
     * Number of processAiTask runs whose download/apply callback has not yet finished. It is reset
     * to 0 at the start of multi runs and by reportError when non-zero, and it is raised again by
     * DownloadRetryCallback.
     */
    private val pendingRequests: AtomicInteger = AtomicInteger(0)

    /**
     * Picks one path. Example: serverAiType "x" with non-empty input and output params goes
     * single; no serverAiType but every aiTask complete goes multi; neither but one multiPath
     * entry with complete tasks goes processMultiPath. If both single and multi match, the single
     * branch wins because `when` takes the first true case.
     */
    override fun execute(
        inputComponent: T,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        val inputBean: InputBean = inputComponent.inputBean
        if (serverAPIService != null && canProcess(inputBean)) {
            if (isServerTask(inputBean)) {
                when {
                    isSingleServerTask(inputBean) -> processSingleTask(
                        inputComponent,
                        inputBean,
                        listener,
                        modificationCollector
                    )
                    isMultiServerTask(inputBean) -> processMultiTasks(
                        inputComponent,
                        inputBean,
                        listener,
                        modificationCollector
                    )
                }
            }else if (anyHasCompleteAiTasks(inputBean.multiPath)){
                processMultiPath(inputComponent,inputBean.multiPath,listener,modificationCollector)
            }
        } else {
            // No server configuration was found, so the stage finishes without touching the
            // component.
            L.info(TAG, "handleBySelf() no need to process.")
            complete()
        }
    }

    /**
     * True when either the bean's own server config or its aiTasks list is complete.
     */
    private fun isServerTask(inputBean: InputBean): Boolean =
        isSingleServerTask(inputBean) || isMultiServerTask(inputBean)

    /**
     * A null or empty task list is false, and one task with a missing config or an empty param
     * list rejects the whole list.
     */
    private fun isMultiServerTask(inputBean: InputBean): Boolean {
        if (inputBean.aiTasks == null || inputBean.aiTasks.size <= 0) {
            return false
        }
        inputBean.aiTasks.forEach { task ->
            if (task.serverInputCfg == null || task.serverInputCfg.params == null
                || task.serverOutputCfg == null || task.serverOutputCfg.params == null
            ) {
                return false
            }

            if (task.serverInputCfg.params.size <= 0 || task.serverOutputCfg.params.size <= 0) {
                return false
            }
        }
        return true
    }

    /**
     * Requires a non-empty serverAiType plus input and output configs that each hold at least one
     * param.
     */
    private fun isSingleServerTask(inputBean: InputBean): Boolean {
        return !inputBean.serverAiType.isNullOrEmpty()
                && inputBean.serverInputCfg != null
                && inputBean.serverInputCfg.params != null
                && inputBean.serverOutputCfg != null
                && inputBean.serverOutputCfg.params != null
                && inputBean.serverInputCfg.params.size > 0
                && inputBean.serverOutputCfg.params.size > 0
    }

    /**
     * True only for inputs that one of the execute branches can handle; everything else falls to
     * the immediate complete().
     */
    private fun canProcess(inputBean: InputBean) =
        isServerTask(inputBean) || anyHasCompleteAiTasks(inputBean.multiPath)

    /**
     * Starts only the first task at index 0; later tasks are chained from inside each task's
     * download callback in processAiTask.
     */
    private fun processMultiTasks(
        inputComponent: T,
        inputBean: InputBean,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        process(listener) {
            val firstTask = inputBean.aiTasks[0]
            processAiTask(0,inputComponent, firstTask, inputBean.aiTasks, listener, modificationCollector)
        }
    }

    /**
     * Each multiPath entry whose tasks are complete and whose first task's first input param is
     * not yet marked loaded gets its own task chain. The entry's position is passed as index,
     * which becomes the 1-based "Photo n" number in poll errors.
     */
    private fun processMultiPath(
        inputComponent: T,
        multiList: List<InputMultiBean>?,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        // Starts from zero so counts left over from an earlier run cannot hold off completion.
        pendingRequests.set(0)
        ThreadUtil.postToMain {
            activeListener = listener
            fakeProgress.configure(0, 98, 60 * 1000L, this)
            fakeProgress.start()
        }

        var ai = false
        // The GlobalScope launches are not children of this runBlocking scope, so it returns once
        // every chain has been launched, not when they finish.
        runBlocking {
            multiList?.forEach { it ->
                if(hasCompleteAiTasks(it) && !isFirstTaskLoaded(it)){
                    ai = true
                    GlobalScope.launch {
                        // indexOf returns the first equal entry, so two equal beans share the
                        // lower index.
                        val taskIndex: Int = multiList.indexOf(it)
                        val firstTask = it.aiTasks[0]
                        processAiTask(
                            taskIndex,
                            inputComponent,
                            firstTask,
                            it.aiTasks,
                            listener,
                            modificationCollector
                        )
                    }
                }
            }
        }
        // No entry qualified, so nothing will ever decrement the counter and completion has to
        // happen here.
        if(!ai){ completeProcessing() }
    }

    /**
     * Runs every step on the calling thread, including blocking upload, request, polling sleep and
     * query calls. Each failing step has already reported through reportError before the early
     * return.
     */
    private fun processSingleTask(
        inputComponent: T,
        inputBean: InputBean,
        listener: ComponentListener,
        modificationCollector: ModificationCollector
    ) {
        // 启动进度条。
        ThreadUtil.postToMain {
            activeListener = listener
            fakeProgress.configure(0, 98, 60 * 1000L, this)
            fakeProgress.start()
        }

        // The configs are copied because prepareData and uploadFiles overwrite localPath, content
        // and remoteUrl on the params.
        val inputParams = inputBean.serverInputCfg.copy()
        if (!prepareData(inputParams, inputComponent, listener)) {
            return
        }

        // 上传文件
        if (hasFileParam(inputParams) && !uploadFiles(
                inputParams,
                inputComponent,
                listener
            )
        ) {
            return
        }

        // 如果模板切换，取消请求，直接返回。
        if (listener.isCanceled()) {
            cancelProcessing()
            return
        }

        val outputParams = inputBean.serverOutputCfg.copy()
        // The token comes from the bean-level serverAiType; an empty result is split into offline
        // and other failures for the message and statistics.
        val token = requestApiToken(inputBean.serverAiType, inputParams, inputComponent, listener)
        if (token.isNullOrEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                reportError("Network error, Make failed. token null.", inputComponent, listener)
            } else {
                StatisticsReporter2.getInstance().onEventWithParams("ServerApiFailed", "token_invalid", HashMap())
                reportError("Make failed. token invalid.", inputComponent, listener)
            }
            return
        }

        // 轮询查询结果。
        if (!pollResult(0, token, outputParams, inputComponent, listener)) {
            return
        }

        // 如果模板切换，取消请求，直接返回。
        if (listener.isCanceled()) {
            cancelProcessing()
            return
        }

        // 轮询完毕，把进度条设置为98。
        onValueChanged(98)

        // 下载
        processOutputParams(
            token,
            outputParams,
            inputComponent,
            listener,
            modificationCollector
        ) {
            completeProcessing()
        }
    }

    /**
     * True as soon as one param is a file type; only then is an upload round needed.
     */
    private fun hasFileParam(params: InputBean.ServerInputCfg): Boolean {
        for (param in params.params) {
            if (param.isFileType()) {
                return true
            }
        }
        return false
    }

    /**
     * Reads hadLoaded of the first param only; a null config or empty param list counts as not
     * loaded.
     */
    private fun isFirstParamLoaded(params: InputBean.ServerInputCfg?): Boolean {
        if (params?.params != null && params.params.size > 0) {
            val first = params.params[0]
            return first.hadLoaded
        }
        return false
    }

    /**
     * A null bean or a bean with no tasks counts as not loaded, so such entries are never skipped
     * by this check.
     */
    private fun isFirstTaskLoaded(inputBean: InputMultiBean?): Boolean {
        if (inputBean != null) {
            if (inputBean.aiTasks != null && inputBean.aiTasks.size > 0) {
                val firstTask = inputBean.aiTasks[0]
                return isFirstParamLoaded(firstTask.serverInputCfg)
            }
        }
        return false
    }

    /**
     * Uses the same completeness rules as isMultiServerTask, applied to one multiPath entry.
     */
    private fun hasCompleteAiTasks(inputBean: InputMultiBean): Boolean {
        if (inputBean.aiTasks == null || inputBean.aiTasks.size <= 0) {
            return false
        }
        inputBean.aiTasks.forEach { task ->
            if (task.serverInputCfg == null || task.serverInputCfg.params == null
                || task.serverOutputCfg == null || task.serverOutputCfg.params == null
            ) {
                return false
            }

            if (task.serverInputCfg.params.size <= 0 || task.serverOutputCfg.params.size <= 0) {
                return false
            }
        }
        return true
    }

    /**
     * Null or empty lists are false; otherwise true if any single entry is complete.
     */
    private fun anyHasCompleteAiTasks(multiPath: List<InputMultiBean>?): Boolean {
        if(multiPath == null || multiPath.isEmpty()) return false
        multiPath.forEach { bean ->
            if(hasCompleteAiTasks(bean)) return true
        }
        return false
    }

    // 处理单个AI任务，完成后继续处理后续任务
    private fun processAiTask(index: Int,
                              inputComponent: T,
                              aiTask: InputMultiBean.AITask,
                              taskList: List<InputMultiBean.AITask>?,
                              listener: ComponentListener,
                              modificationCollector: ModificationCollector
    ):Boolean{
        // Counted before validation. The matching decrement happens only inside the download
        // callback, so a run that stops at any return false leaves its count in place until
        // reportError resets it.
        pendingRequests.incrementAndGet()
        val inputParams = aiTask.serverInputCfg.copy()
        if (inputParams?.params == null || inputParams.params.size <= 0) {
            return false
        }
        if (!prepareData(inputParams, inputComponent, listener)) {
            return false
        }

        // 上传文件
        if (hasFileParam(inputParams) && !uploadFiles(
                inputParams,
                inputComponent,
                listener
            )
        ) {
            return false
        }

        // 如果模板切换，取消请求，直接返回。
        if (listener.isCanceled()) {
            cancelProcessing()
            return false
        }

        val outputParams = aiTask.serverOutputCfg.copy()
        // The AI type comes from the first input param rather than the bean; the !! throws if that
        // param has none.
        val token = requestApiToken(
            inputParams.params[0]?.serverAiType!!,
            inputParams,
            inputComponent,
            listener
        )
        if (token.isNullOrEmpty()) {
            if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                reportError("Network error, Make failed. token null.", inputComponent, listener)
            } else {
                StatisticsReporter2.getInstance().onEventWithParams("ServerApiFailed", "token_invalid", HashMap())
                reportError("Make failed. token invalid.", inputComponent, listener)
            }
            return false
        }

        // 轮询查询结果。
        if (!pollResult(index, token, outputParams, inputComponent, listener)) {
            return false
        }

        // 如果模板切换，取消请求，直接返回。
        if (listener.isCanceled()) {
            cancelProcessing()
            return false
        }

        // If the first input param carries a nested serverInputCfg, each output's localPath is
        // saved into localPathCopy and pointed at the nested config's first input path. Otherwise
        // a saved localPathCopy is put back. Example: output "a.mp4" with nested input "b.png"
        // downloads into b.png's path and keeps "a.mp4" in localPathCopy.
        if(inputParams.params[0].serverInputCfg != null){
            outputParams.params.forEach { it ->
                it?.localPathCopy = it?.localPath
                it?.localPath =
                    inputParams.params[0].serverInputCfg.params[0].localPath
            }
        }else{
            outputParams.params.forEach { it ->
                if(!TextUtils.isEmpty(it?.localPathCopy)){
                    it?.localPath = it?.localPathCopy
                }
            }
        }

        // 下载
        processOutputParams(
            token,
            outputParams,
            inputComponent,
            listener,
            modificationCollector
        ) {

            // The next task in the list starts, and with a successful token request and poll
            // increments the counter, before this task decrements. The count therefore stays above
            // zero along the chain. Example with two tasks: 1, then 2 when task two's download
            // starts, then 1 after this decrement, then 0 in task two's callback, which completes.
            if(taskList != null) {
                //寻找下一个任务并处理
                val nowIndex = taskList.indexOf(aiTask)
                // indexOf compares by equality; -1 or the last position ends the chain.
                if (nowIndex != -1 && nowIndex < taskList.size - 1) {
                    val nextTask = taskList[nowIndex + 1]
                    processAiTask(index,inputComponent, nextTask, taskList, listener, modificationCollector)
                }
            }
            pendingRequests.decrementAndGet()

            // A nested input config triggers one more run of a copy of this task that uses that
            // config, with a null list so that run does not chain further.
            if (inputParams.params[0].serverInputCfg != null) {
                val newTask = aiTask.copy()
                newTask.serverInputCfg = inputParams.params[0].serverInputCfg
                processAiTask(index,inputComponent, newTask, null, listener, modificationCollector)
            } else {
                // 所有MultiTask都处理完，才结束处理。
                if (pendingRequests.get() == 0) {
                    // Only the callback that brings the counter to zero reports success and
                    // completes the stage.
                    StatisticsReporter2.getInstance()
                        .onEventWithParams("ServerApiSuccess", "ServerMultiRequestSuccess", HashMap())
                    completeProcessing()
                }
            }
        }
        return true
    }

    /**
     * Splits output params into index-aligned local-path and URL lists for file outputs and a list
     * for text outputs; params of neither type are ignored. Files are handled first, and texts are
     * applied only after the downloads succeed.
     */
    private fun processOutputParams(
        token: String,
        paramsOutput: InputBean.ServerOutputCfg,
        inputComponent: T,
        listener: ComponentListener,
        modificationCollector: ModificationCollector,
        applyResultSuccessCallback: () -> Unit
    ) {
        val localPathList: MutableList<String?> = ArrayList()
        val urlList: MutableList<String> = ArrayList()
        val textParamList: MutableList<InputBean.ServerOutputCfg.Param> = ArrayList()
        for (param in paramsOutput.params) {
            when {
                param.isFileType -> {
                    localPathList.add(resolveResourcePath(param.localPath))
                    urlList.add(param.remoteUrl)
                }
                param.isTextType -> {
                    textParamList.add(param)
                }
            }
        }

        if (localPathList.size > 0) {
            downloadAndCache(
                token,
                localPathList,
                urlList,
                textParamList,
                inputComponent,
                listener,
                modificationCollector,
                applyResultSuccessCallback
            )
        } else {
            updateTexts(textParamList, inputComponent, listener, modificationCollector, applyResultSuccessCallback)
        }
    }

    /**
     * Resets the counter, starts simulated progress, then runs the work in a GlobalScope
     * coroutine. runBlocking does not wait for that coroutine, because it is not a child of its
     * scope.
     */
    private fun process(listener: ComponentListener, successCallback: () -> Unit) {
        pendingRequests.set(0)

        ThreadUtil.postToMain {
            activeListener = listener
            fakeProgress.configure(0, 98, 60 * 1000L, this)
            fakeProgress.start()
        }

        runBlocking {
            GlobalScope.launch {
                successCallback.invoke()
            }
        }
    }

    /**
     * Turns a template-relative path into an absolute one under inputResourcePath.
     */
    private fun resolveResourcePath(localPath: String?): String? {
        return VideoEditOptions.getResAbsolutePath(inputResourcePath, localPath)
    }

    /**
     * Stops progress without notifying the listener or calling complete().
     */
    private fun cancelProcessing() {
        activeListener = null
        ThreadUtil.postToMain { fakeProgress.cancel() }
    }

    /**
     * Progress is forced to 100 before the listener is notified of completion. activeListener is
     * cleared right after, so later animator ticks are ignored.
     */
    private fun completeProcessing() {
        onValueChanged(100)
        activeListener = null
        ThreadUtil.postToMain { fakeProgress.cancel() }
        complete()
    }

    /**
     * Notifies the listener with the message as both exception arguments; a retry callback is
     * passed only for download failures. When tasks are still counted, it zeroes the counter and
     * clears the first-param loaded markers. processMultiPath would then process those entries
     * again on a later run.
     */
    private fun reportError(
        errMsg: String?,
        inputComponent: T,
        listener: ComponentListener,
        retryCallback: RetryCallback? = null
    ) {
        L.info(TAG, "materialId" + inputComponent.materialId)
        L.info(TAG, "materialName" + inputComponent.materialName)
        
        L.info(TAG, "onError() $errMsg")
        listener.onError(
            inputComponent,
            VideoEditException(errMsg, errMsg),
            retryCallback
        )
        activeListener = null
        ThreadUtil.postToMain { fakeProgress.cancel() }

        // 所有MultiTask都没有处理完，就发生了错误。
        if (pendingRequests.get() != 0) {
            pendingRequests.set(0)
            resetInputParams(inputComponent)
            StatisticsReporter2.getInstance()
                .onEventWithParams("ServerApiFailed", "ServerMultiRequestFailed", HashMap())
        }
    }

    /**
     * Clears path, size, MD5 and the loaded flag of the first input param in every multiPath task;
     * a null component or bean returns at once.
     */
    private fun resetInputParams(inputComponent: T?) {
        if (inputComponent == null) return
        val inputBean: InputBean? = inputComponent.inputBean ?: return
        inputBean?.multiPath?.forEach { it ->
            it?.aiTasks?.forEach { task ->
                task?.serverInputCfg?.params?.get(0)?.inputFilePath = ""
                task?.serverInputCfg?.params?.get(0)?.inputFileSize = 0
                task?.serverInputCfg?.params?.get(0)?.hadLoaded = false
                task?.serverInputCfg?.params?.get(0)?.inputFileMD5 = ""
            }
        }
    }

    /**
     * Downloads every URL in one batch, with authorization by token, to temporary paths that sit
     * beside the final paths.
     */
    private fun downloadAndCache(
        token: String,
        localPathList: List<String?>,
        urlList: List<String>,
        textParamList: List<InputBean.ServerOutputCfg.Param>,
        inputComponent: T,
        listener: ComponentListener,
        modificationCollector: ModificationCollector,
        applyResultSuccessCallback: () -> Unit
    ) {
        val tmpLocalPathList: MutableList<String> = ArrayList()
        for (localPath in localPathList) {
            // Example: "/res/a.mp4" becomes "/res/a.mp4_wtptmp". The file at the final path stays
            // untouched until the whole batch succeeds and the rename step runs.
            tmpLocalPathList.add(localPath + "_wtptmp")
        }
        urlList.forEach{it ->
            L.info(TAG,"download url : ${it}")
        }
        DownloadFacade.batchDownload(
            token, urlList, tmpLocalPathList,
            DownloadCallback<T>(
                listener,
                this,
                tmpLocalPathList,
                modificationCollector,
                textParamList,
                inputComponent,
                applyResultSuccessCallback,
                urlList,
                token,
                localPathList
            )
        )
    }

    /**
     * Text params take the component's current value only when it is an InputStringComponent. File
     * params must resolve to an existing file, and their localPath is replaced with the absolute
     * path, so this must run on a copied config.
     */
    private fun prepareData(
        params: InputBean.ServerInputCfg,
        inputComponent: T,
        listener: ComponentListener
    ): Boolean {
        //准备好输入的数据
        for (param in params.params) {
            when {
                param.isTextType && inputComponent is InputStringComponent -> {
                    param.content = inputComponent.getCurrentValue()
                }
                param.isFileType -> {
                    // The !! throws if the resolver returns null.
                    val inputFilePath: String = resolveResourcePath(param.localPath)!!
                    if (!File(inputFilePath).exists()) {
                        L.error(TAG, "prepareData() file not exist")
                        // 资源不存在
                        reportError("$inputFilePath is not Exist, please check it.", inputComponent, listener)
                        return false
                    }
                    param.localPath = inputFilePath
                }
            }
        }
        return true
    }

    /**
     * Uploads file params one at a time. A result counts as success only with isSuccess, non-null
     * data and an http(s) URL per URLUtil.isNetworkUrl, and that URL is stored as the param's
     * remoteUrl. A null service returns false without reporting.
     */
    private fun uploadFiles(
        paramsInput: InputBean.ServerInputCfg,
        inputComponent: T,
        listener: ComponentListener
    ): Boolean {
        for (param in paramsInput.params) {
            if (param.isFileType && param.localPath != null) {
                val res = serverAPIService?.upload(File(param.localPath))
                    ?: return false
                if (!res.isSuccess || res.data == null || !URLUtil.isNetworkUrl(res.data.url)) {
                    L.error(TAG, "upload() code=${res.code}, msg=${res.msg}")
                    reportError("Failed to upload file.(${res.code})", inputComponent, listener)
                    StatisticsReporter2.getInstance()
                        .onEventWithParams("ServerApiFailed", "upload_error_${res.code}", HashMap())
                    return false
                }
                param.remoteUrl = res.data.url
            }
        }
        return true
    }

    /**
     * Returns the server token, or null after reporting for a non-success response or missing
     * data. A null service yields null without a report, and an empty token string passes through.
     */
    private fun requestApiToken(
        serverAiType: String,
        paramsInput: InputBean.ServerInputCfg,
        inputComponent: T,
        listener: ComponentListener
    ): String? {
        val res = serverAPIService?.requestApi(serverAiType, paramsInput)
            ?: return null
        if (!res.isSuccess) {
            L.error(
                TAG,
                "request() code=${res.code}, msg=${res.msg}"
            )
            reportError("Request error. ${res.msg}(${res.code}).", inputComponent, listener)
            StatisticsReporter2.getInstance()
                .onEventWithParams("ServerApiFailed", "request_error_${res.code}", HashMap())
            return null
        }
        if (res.data == null) {
            L.error(TAG, "request() res.data == null")
            reportError("Network error. ${res.msg}(${res.code}).", inputComponent, listener)
            StatisticsReporter2.getInstance()
                .onEventWithParams("ServerApiFailed", "request_data_null_${res.code}", HashMap())
            return null
        }
        return res.data.token
    }

    /**
     * Blocks the thread until canceled or finished. A successful, done query with no retry delay
     * applies the results. A successful query with retryAfter > 0 sleeps that many seconds (3 →
     * 3000 ms) and asks again. Anything else, including success that is not done with no delay, is
     * reported as an error.
     */
    private fun pollResult(
        index: Int,
        token: String,
        paramsOutput: InputBean.ServerOutputCfg,
        inputComponent: T,
        listener: ComponentListener
    ): Boolean {
        while (!listener.isCanceled()) {
            L.info(TAG, "loop request.")
            val res = serverAPIService?.query(token)
                ?: return false
            val retryAfter = res.retryAfter()
            if (res.isSuccess) {
                // A done result that still carries a positive retryAfter is waited on and queried
                // again; for example retryAfter 2 sleeps 2 s.
                if (res.isDone && retryAfter <= 0) {
                    // 轮询完毕，解析数据，应用数据
                    return applyMakeResults(paramsOutput, inputComponent, listener, res.data.result.items)
                }
                if (retryAfter > 0) {
                    SystemClock.sleep(retryAfter * 1000L)
                    continue
                }
            }

            L.error(TAG, "Make failed. ${res.msg}(${res.code}).")
            // index + 1 makes the message 1-based: entry 0 shows as "Photo 1".
            reportError("Photo ${index + 1} : ${res.msg}", inputComponent, listener)
            StatisticsReporter2.getInstance()
                .onEventWithParams("ServerApiFailed", "query_result_${res.code}", HashMap())
            return false
        }

        // Reached when cancellation ends the loop; progress is stopped but no error is reported.
        if (listener.isCanceled()) {
            // 如果模板切换，取消请求，直接返回。
            cancelProcessing()
        }
        return false
    }

    /**
     * With one output param, the first result item is applied whatever its name. With more, only
     * an item whose name matches case-insensitively is used. The first matching item that failed
     * aborts the whole apply, and params with no match keep their old values.
     */
    private fun applyMakeResults(
        paramsOutput: InputBean.ServerOutputCfg,
        inputComponent: T,
        listener: ComponentListener,
        resultList: List<MakeResponse.MakeResultItem>
    ): Boolean {
        for (param in paramsOutput.params) {
            for (result in resultList) {
                if (paramsOutput.params.size > 1) {
                    if (!param.name.equals(result.name, ignoreCase = true)) {
                        continue
                    }
                }
                if (!result.isSuccess) {
                    L.error(TAG, "Make failed. makeCode=${result.code}")
                    reportError("Make Failed(${result.code})", inputComponent, listener)
                    StatisticsReporter2.getInstance()
                        .onEventWithParams("ServerApiFailed", "make_code_${result.code}", HashMap())
                    return false
                }
                //返回的字段如果有，则将结果赋值给对应的输出
                if (param.isTextType) {
                    param.content = result.value
                } else if (param.isFileType) {
                    param.remoteUrl = result.value
                }
                break
            }
        }
        return true
    }

    /**
     * For each text param, reads the effect JSON at effectPath, replaces the values at its keys
     * with the content and writes the file back in place, then records the path. The first bad
     * param reports and stops, so the success callback runs only when every param was applied.
     */
    private fun updateTexts(
        textParamList: List<InputBean.ServerOutputCfg.Param>,
        inputComponent: T,
        listener: ComponentListener,
        modificationCollector: ModificationCollector,
        applyResultSuccessCallback: () -> Unit
    ) {
        // 如果模板切换，取消请求，直接返回。
        if (listener.isCanceled()) {
            cancelProcessing()
            L.info(TAG, "updateText() failed and listener is canceled! ")
            return
        }
        if (textParamList.isEmpty()) {
            applyResultSuccessCallback.invoke()
            return
        }

        for (param in textParamList) {
            if (param.content == null) {
                L.error(TAG, "param.content == null")
                reportError("content is null", inputComponent, listener)
                return
            }

            if (param.effectPath == null || param.keys == null || param.keys.size <= 0) {
                L.error(TAG, "effectPath=${param.effectPath}")
                L.error(TAG, "keysSize=${param.keys?.size ?: 0}")
                reportError("Params error.", inputComponent, listener)
                return
            }
            val replaceFilePath: String? = resolveResourcePath(param.effectPath)
            val replaceContent: String = try {
                File(replaceFilePath!!).readText()
            } catch (e: Exception) {
                L.error(TAG, "${param.effectPath} can not convert to json")
                reportError(context.getString(R.string.video_editor_read_file_error), inputComponent, listener)
                return
            }

            var content = param.content
            // Wraps only multiline params longer than autoWrapLength; for example a 25-character
            // text with autoWrapLength 10 goes through TextWrapUtils.wrap.
            if (param.multiline == 1 && param.content.length > param.autoWrapLength) {
                content = TextWrapUtils.wrap(param.content, param.autoWrapLength)
            }
            try {
                val gson = Gson()
                val parser = JsonParser()
                // The keys are serialized and reparsed so TmEffectTextHandler receives them as a
                // JsonArray.
                val keysElement = parser.parse(gson.toJson(param.keys, MutableList::class.java))
                val sourceObject = parser.parse(replaceContent)
                // 进行配置替换
                val resultElement = TmEffectTextHandler.replaceJSONData(
                    content, sourceObject,
                    keysElement.asJsonArray
                )

                File(replaceFilePath!!).writeText(gson.toJson(resultElement))

                //缓存文字的修改路径
                modificationCollector.addPathModification(replaceFilePath, replaceFilePath)
            } catch (e: Exception) {
                VeServices.getInstance().report.reportError(e)
                reportError(context.getString(R.string.video_editor_replace_word_fail), inputComponent, listener)
                return
            }
        }
        applyResultSuccessCallback.invoke()
    }

    /**
     * Carries everything needed to finish a task after the batch download. On success it hands
     * renaming and text updates to a worker. On failure it reports with a retry callback that
     * restarts the same download.
     */
    private class DownloadCallback<T : BaseInputComponent<*>>(
        private val listener: ComponentListener,
        private val handler: InputServerAPIHandler<T>,
        private val tmpLocalPathList: List<String>,
        private val modificationCollector: ModificationCollector,
        private val textParamList: List<InputBean.ServerOutputCfg.Param>,
        private val inputComponent: T,
        private val applyResultSuccessCallback: () -> Unit,
        private val urlList: List<String>,
        private val token: String,
        private val localPathList: List<String?>
    ) : DownloadListener2<BatchResult> {

        override fun onSuccess(tag: Any, result: BatchResult) {
            // A cancel that arrived during the download drops the results; the temporary files are
            // not renamed.
            if (listener.isCanceled()) {
                // 如果模板切换，取消请求，直接返回。
                handler.cancelProcessing()
                L.info(TAG, "downloadAndCacheFile() success, but listener is canceled! ")
                return
            }
            L.info(TAG, "downloadAndCacheFile() success.")
            // Renaming and the text file I/O run through ThreadUtil.submitRunnable instead of
            // inside the download callback.
            ThreadUtil.submitRunnable {
                renameTmpFilesAndUpdate(
                    tmpLocalPathList,
                    modificationCollector,
                    handler,
                    textParamList,
                    inputComponent,
                    listener,
                    applyResultSuccessCallback
                )
            }
        }

        override fun onFailure(tag: Any, result: BatchResult) {
            if (listener.isCanceled()) {
                // 如果模板切换，取消请求，直接返回。
                handler.cancelProcessing()
                L.info(TAG, "downloadAndCacheFile() failed and listener is canceled! ")
                return
            }
            urlList.forEach{it ->
                L.info(TAG,"download url : ${it}")
            }
            // The batch is cancelled by its tag before the error is reported.
            DownloadFacade.cancel(tag)
            L.debug(
                TAG,
                "downloadAndCacheFile() failed. ${result.error.message}", result.error
            )
            StatisticsReporter2.getInstance().onEventWithParams("ServerApiFailed", "network_" + result.error.javaClass.name, HashMap())
            // The retry is given the final paths, not the temporary ones, because downloadAndCache
            // appends the suffix again.
            handler.reportError("Network error, download failed.", inputComponent, listener, DownloadRetryCallback(handler, token, localPathList, urlList, textParamList, inputComponent, listener, modificationCollector, applyResultSuccessCallback))
        }

        companion object {
            private fun <T : BaseInputComponent<*>> renameTmpFilesAndUpdate(
                tmpLocalPathList: List<String>,
                modificationCollector: ModificationCollector,
                handler: InputServerAPIHandler<T>,
                textList: List<InputBean.ServerOutputCfg.Param>,
                inputComponent: T,
                listener: ComponentListener,
                applyResultSuccessCallback: () -> Unit
            ) {
                for (tmpLocalPath in tmpLocalPathList) {
                    val tmpEffectFile = File(tmpLocalPath)
                    // Strips the suffix to get the final path, e.g. "/res/a.mp4_wtptmp" →
                    // "/res/a.mp4". When the temporary file is absent, nothing is renamed but the
                    // final path is still recorded.
                    val endIndex = tmpLocalPath.lastIndexOf(SUFFIX_TMP)
                    val tmpEffectFilePath: String = tmpLocalPath.substring(0, endIndex)
                    val effectFile = File(tmpEffectFilePath)
                    if (tmpEffectFile.exists()) {
                        // An existing final file is deleted first so the rename can take its
                        // place.
                        if (effectFile.exists()) {
                            effectFile.delete()
                        }
                        tmpEffectFile.renameTo(effectFile)
                    }
                    //缓存文件的修改路径
                    modificationCollector.addFileModification(effectFile, effectFile)
                }

                // Text outputs are applied only after all file outputs are in place, and that step
                // calls the success callback.
                handler.updateTexts(textList, inputComponent, listener, modificationCollector, applyResultSuccessCallback)
            }
        }
    }

    /**
     * reportError zeroes the counter while tasks are pending, so onRetry counts the download as
     * pending again before restarting it. The restart reuses the original token, paths and
     * callbacks.
     */
    private class DownloadRetryCallback<T : BaseInputComponent<*>>(
        private val handler: InputServerAPIHandler<T>,
        private val token: String,
        private val localPathList: List<String?>,
        private val urlList: List<String>,
        private val textParamList: List<InputBean.ServerOutputCfg.Param>,
        private val inputComponent: T,
        private val listener: ComponentListener,
        private val modificationCollector: ModificationCollector,
        private val applyResultSuccessCallback: () -> Unit
    ) : RetryCallback {
        override fun onRetry() {
            handler.pendingRequests.incrementAndGet()
            handler.downloadAndCache(
                token, localPathList, urlList, textParamList, inputComponent, listener, modificationCollector, applyResultSuccessCallback
            )
        }
    }

    companion object {
        private const val TAG = "InputServerAPIHandler"
        /**
         * Must equal the literal appended in downloadAndCache, because renameTmpFilesAndUpdate
         * strips exactly this text to recover the final path.
         */
        private const val SUFFIX_TMP = "_wtptmp"
    }
}
