/*
 * Keeps a set of downloadable model resources, one per type, in step with a remote config and with
 * the files on disk, and reports progress to registered listeners. Loading first rebuilds the
 * local view from the Room table and prunes stale files, then fetches the remote list; only when
 * both are ready does a load request reach loadModelByState. That method starts either a
 * download-then-unzip pipeline or an unzip alone, depending on each model's order code. Pipeline
 * results come back as VenusResult events, and the dispatch methods apply them to the current
 * model and to any pending newer model they match. A newer version waits in updateVenusModelMap
 * while the older loaded one keeps being served, and it is promoted only after it unzips
 * completely.
 */
package com.dralavo.venus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import androidx.room.Room
import com.bi.basesdk.util.NetworkUtils2
import com.dralavo.arch.observable.ObservableFactory
import com.dralavo.commonutil.util.FileCopyUtil
import com.dralavo.log.GourdLog
import app.log.Logger
import com.dralavo.storage.downloader.DownloadFacade
import com.dralavo.venus.bean.VenusErrorCode
import com.dralavo.venus.bean.VenusFailMsg
import com.dralavo.venus.bean.VenusModelBean
import com.dralavo.venus.bean.VenusModelTypes
import com.dralavo.venus.bean.VenusResult
import com.dralavo.venus.db.VenusModelDao
import com.dralavo.venus.db.VenusModelDatabase
import app.zip.VenusDownloadTask
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Service implementation registered for VenusResourceService. Its maps and flags are shared
 * between caller threads, the io scheduler and the main thread, so the collections are
 * synchronized wrappers and the readiness flags are atomic. init must run before any load, because
 * context and the DAO are set there.
 */
@ServiceRegister(serviceInterface = VenusResourceService::class)
class VenusResourceServiceImpl : VenusResourceService {

    /**
     * Set by init. Because it is lateinit, any path that builds file paths before init throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context

    /**
     * Built once in init. Every database call goes through ?., so no database work happens while
     * it is null.
     */
    private var venusDao: VenusModelDao? = null

    /**
     * Set by onDestroy and cleared by preLoad. The connectivity receiver reads it to skip
     * reloading after destruction.
     */
    internal var destroyed = false
    /**
     * Records which link the last connectivity update reported, so the receiver reacts only to a
     * change into Wi-Fi or mobile and not to repeated broadcasts for the same link.
     */
    var wifiConnected = false
    var mobileConnected = false

    /**
     * Model currently served per type; while a newer version is pending, it keeps the older,
     * loaded one. loadModelProgress and refreshModelMaps also use it as the lock that keeps a load
     * and a refresh from interleaving.
     */
    private val curVenusModelMap: MutableMap<String, VenusModelBean> =
        Collections.synchronizedMap(HashMap<String, VenusModelBean>())

    /**
     * Newer model per type that waits to be downloaded while the current one stays loaded. An
     * entry is removed only when that model unzips completely.
     */
    private val updateVenusModelMap: MutableMap<String, VenusModelBean> =
        Collections.synchronizedMap(HashMap<String, VenusModelBean>())

    /**
     * Remote model list per type. getCurrentModel treats element 0 as the candidate, and
     * sortAndCommitModels sorts a list before giving its models their local state.
     */
    internal val venusModelListMap: MutableMap<String, MutableList<VenusModelBean>> =
        Collections.synchronizedMap(HashMap<String, MutableList<VenusModelBean>>())

    /**
     * Holds one running pipeline per type. A new download or unzip for a type disposes the
     * previous one first.
     */
    private val disposableMap: MutableMap<String, Disposable> =
        Collections.synchronizedMap(HashMap<String, Disposable>())

    /**
     * The dispatch methods notify listeners on the main thread. Each notification loops over a
     * copy, so a listener may register or unregister inside its own callback without breaking the
     * loop.
     */
    private val resourceListeners: MutableList<VenusLoadListener> =
        Collections.synchronizedList(ArrayList<VenusLoadListener>())

    /**
     * configLoaded means the remote list is usable. configLoading is set from subscription until
     * the result arrives, and while it is set ensureConfigReady queues tasks instead of starting
     * another request.
     */
    internal val configLoaded = AtomicBoolean(false)
    internal val configLoading = AtomicBoolean(false)
    /**
     * Set at the end of initAndSyncCurVenusModel, after the local table has been read and stale
     * files removed. Loads fail with code 111 until then.
     */
    private val localCacheReady = AtomicBoolean(false)
    /**
     * Tasks waiting for an in-flight config request. They run in insertion order after a success
     * and are dropped after a failure.
     */
    private val pendingTasks = ArrayList<Runnable>()

    /**
     * Download start time per type, written only when downloadAndUnzip subscribes. Each report
     * removes the entry, so a download reports its cost at most once, and an unzip-only run
     * reports nothing unless an earlier entry remains.
     */
    private val downloadStartTimes: MutableMap<String, Long> = Collections.synchronizedMap(HashMap<String, Long>())

    /**
     * Base for the durations reported for config requests. It is reset at subscription and after
     * each outcome.
     */
    internal var lastRequestTime = SystemClock.elapsedRealtime()

    /**
     * Created on first use by initNetWorkMonitor, and only on API 24 and later.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        NetworkChangeCallback(this)
    }

    /**
     * Returns the current model only when its order is 6 (fully loaded). The return inside apply
     * leaves the whole function, so a model in any other state yields null, as does an unknown
     * type.
     */
    override fun getVenusModelBean(venusType: String) = curVenusModelMap[venusType]?.apply {
        if (order != 6) {
            return null
        }
    }

    /**
     * True when every requested type has loaded files, counting types with a pending update.
     * Duplicates make it false: for ("a", "a") with a loaded, the map has one key against an array
     * size of two.
     */
    override fun isHadLoadListSuccess(vararg venusTypeAry: String) =
        venusTypeAry.size == getVenusModelHadLoadList(*venusTypeAry).size

    /**
     * Returns the absolute file paths of the loaded type, or null when the type is not at order 6.
     */
    override fun getVenusModelHadLoad(venusType: String) =
        getLoadedModelFiles(true, venusType)[venusType]

    override fun getVenusModelHadLoadList(vararg venusTypeAry: String) =
        getLoadedModelFiles(true, *venusTypeAry)

    /**
     * Removes the listener if it is present; null is ignored.
     */
    override fun unRegister(listener: VenusLoadListener?) {
        listener?.let {
            synchronized(resourceListeners) {
                if (resourceListeners.contains(it)) {
                    resourceListeners.remove(it)
                }
            }
        }
    }

    /**
     * The DAO is built only while it is null, so repeated calls reuse it. The network monitor,
     * however, is registered on every call.
     */
    override fun init(context: Context) {
        this.context = context
        if (venusDao == null) {
            venusDao = Room.databaseBuilder(
                context,
                VenusModelDatabase::class.java,
                "venus_model"
            )
                .build()
                .getVenusModelDao()
        }
        // The starting link state comes from NetworkUtils2: this code treats type 2 as Wi-Fi and
        // type 1 as mobile. The first change notification is compared against these values.
        wifiConnected = NetworkUtils2.getNetworkType(context) == 2
        mobileConnected = NetworkUtils2.getNetworkType(context) == 1
        initNetWorkMonitor(context)
        ReportConfigHelper.registerConfigCallbacks()
    }

    /**
     * Clears destroyed so that network changes trigger reloads again, then defers the load until
     * the config and the local cache are ready.
     */
    override fun preLoad(vararg venusTypeAry: String) {
        destroyed = false
        ensureConfigReady(Runnable {
            for (venusType in venusTypeAry) {
                Logger.info("VenusResourceServiceImpl", "预加载:$venusType")
            }
            startLoad(*venusTypeAry)
        })
    }

    /**
     * The direct path needs all three flags. Otherwise the load goes through ensureConfigReady,
     * which may fetch the config, run the load at once or queue it.
     */
    override fun startLoad(vararg venusTypeAry: String) {
        if (configLoaded.get() && !configLoading.get() && localCacheReady.get()) {
            startLoadModels(*venusTypeAry)
        } else {
            ensureConfigReady(Runnable { startLoadModels(*venusTypeAry) })
        }
    }

    /**
     * Adds a listener once; registering the same instance again is ignored.
     */
    override fun register(listener: VenusLoadListener?) {
        listener?.let {
            synchronized(resourceListeners) {
                if (!resourceListeners.contains(it)) {
                    resourceListeners.add(it)
                }
            }
        }
    }

    /**
     * Resets the config flags so that the next preLoad fetches the remote list again, and cancels
     * every running pipeline. curVenusModelMap and localCacheReady are left unchanged, so a later
     * load reuses the local state already read.
     */
    override fun onDestroy() {
        destroyed = true
        configLoaded.set(false)
        configLoading.set(false)
        updateVenusModelMap.clear()
        venusModelListMap.clear()
        resourceListeners.clear()
        downloadStartTimes.clear()
        disposeAll()
    }

    /**
     * Runs task once the config is usable, in one of three cases. If nothing is loaded and no
     * request is in flight, it starts the request chain. If the config is already loaded, it runs
     * task and any queued tasks at once; if a request is in flight, it queues task to run when
     * that request succeeds.
     */
    private fun ensureConfigReady(task: Runnable?) {
        if (!configLoaded.get() && !configLoading.get()) {
            // The local table and files are synced first, so the remote list is applied on top of
            // a filled curVenusModelMap. The remote request uses version 3.0.0, and the handler
            // classes map its success and failure to a Boolean.
            initAndSyncCurVenusModel()
                .flatMap {
                    Logger.info("VenusResourceServiceImpl", "ModelConfig Version: 3.0.0")
                    Axis.getService(VenusResourceInternal::class.java)!!
                        .getVenusModelList("3.0.0")
                        ?.toObservable()
                        ?.map { response -> ModelConfigSuccessHandler(this@VenusResourceServiceImpl)(response) }
                        ?.onErrorReturn { throwable -> ModelConfigErrorHandler(this@VenusResourceServiceImpl)(throwable) }
                }
                .onErrorReturn {
                    // Any error not already turned into a Boolean becomes false here and is
                    // reported as p2, so the observer's failure branch still runs. This covers
                    // errors from the local sync and Axis returning no VenusResourceInternal
                    // service.
                    Logger.error("VenusResourceServiceImpl", "updateVenusModelConfig1 error", it)
                    ReportConfigHelper.reportUpdateConfigFail(
                        SystemClock.elapsedRealtime() - lastRequestTime,
                        "3.0.0",
                        "p2:${it.message}"
                    )
                    lastRequestTime = SystemClock.elapsedRealtime()
                    false
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    // Called synchronously on subscribe, before the io work starts. A second
                    // ensureConfigReady call in the meantime therefore sees configLoading and
                    // queues its task.
                    override fun onSubscribe(d: Disposable) {
                        configLoading.set(true)
                        lastRequestTime = SystemClock.elapsedRealtime()
                    }

                    override fun onNext(isSuccess: Boolean) {
                        configLoading.set(false)
                        // On success the caller's task runs first, then the queued tasks in the
                        // order they were added.
                        if (isSuccess) {
                            task?.run()
                            synchronized(pendingTasks) {
                                if (pendingTasks.size > 0) {
                                    for (runnable in pendingTasks) {
                                        runnable?.run()
                                    }
                                    pendingTasks.clear()
                                }
                            }
                            val exportDuration = SystemClock.elapsedRealtime() - lastRequestTime
                            lastRequestTime = SystemClock.elapsedRealtime()
                            ReportConfigHelper.reportUpdateConfigSuccess(exportDuration, "3.0.0")
                        } else {
                            // On failure the queued tasks are dropped, not retried, and each
                            // listener gets one callback from notifyConfigUpdate.
                            synchronized(pendingTasks) {
                                pendingTasks.clear()
                            }
                            notifyConfigUpdate()
                            val exportDuration = SystemClock.elapsedRealtime() - lastRequestTime
                            lastRequestTime = SystemClock.elapsedRealtime()
                            val msg = "VenusResourceServiceImpl, exportDuration:$exportDuration,venusVer:3.0.0, resultMsg:{P8:isSuccess:$isSuccess}"
                            GourdLog.write(msg)
                        }
                    }

                    // Reported as p3. configLoading is cleared so that a later call can start a
                    // new request.
                    override fun onError(e: Throwable) {
                        configLoading.set(false)
                        val exportDuration = SystemClock.elapsedRealtime() - lastRequestTime
                        lastRequestTime = SystemClock.elapsedRealtime()
                        ReportConfigHelper.reportUpdateConfigFail(exportDuration, "3.0.0", "p3:${e.message}")
                    }

                    override fun onComplete() {}
                })
        } else if (configLoaded.get()) {
            // The config is already loaded: run the task at once and drain anything queued.
            task?.run()
            synchronized(pendingTasks) {
                if (pendingTasks.size > 0) {
                    for (runnable in pendingTasks) {
                        runnable?.run()
                    }
                    pendingTasks.clear()
                }
            }
        } else {
            // A request is in flight: queue the task. A null task queues nothing.
            task?.let {
                synchronized(pendingTasks) {
                    pendingTasks.add(it)
                }
            }
        }
    }

    /**
     * Removes duplicate types, then fails every type with code 111 if the local cache is not
     * ready, or with code 112 if the config is not loaded. Otherwise it asks each type for its
     * progress, which starts work where needed; for ("a", "b", "a"), a and b are each handled
     * once.
     */
    private fun startLoadModels(vararg venusModelType: String): Boolean {
        val types = HashSet<String>()
        venusModelType.forEach { types.add(it) }
        if (!localCacheReady.get()) {
            for (venusType in types) {
                notifyStartLoadFail(
                    venusType,
                    "还没加载有缓存的版本信息",
                    VenusFailMsg(VenusErrorCode.ERROR_CODE_111, "", "Sync current Failed!")
                )
            }
            return false
        }
        if (!configLoaded.get()) {
            for (venusType in types) {
                notifyStartLoadFail(
                    venusType,
                    "没有同步最新的版本配置信息",
                    VenusFailMsg(VenusErrorCode.ERROR_CODE_112, "", "Sync remote Failed!")
                )
            }
            return false
        }
        types.forEach {
            Logger.info("VenusResourceServiceImpl", "startLoad加载:$it")
            loadModelProgress(it)
        }
        return true
    }

    /**
     * Holds the curVenusModelMap lock so refreshModelMaps cannot swap models while this picks one
     * and starts it. A type with no model fails with code 113 and reports 0.
     */
    private fun loadModelProgress(venusType: String): Float {
        synchronized(curVenusModelMap) {
            val currentModel = getCurrentModel(venusType)
            return if (currentModel != null) {
                loadModelByState(currentModel, true)
            } else {
                notifyStartLoadFail(
                    venusType,
                    "当前列表里面没有该modelType",
                    VenusFailMsg(VenusErrorCode.ERROR_CODE_113, "", "model:$venusType miss!")
                )
                0.0f
            }
        }
    }

    // States: 0/2 not downloaded or download failed, 3/5 zip present or unzip failed, 6 fully loaded.
    private fun loadModelByState(currentModel: VenusModelBean?, first: Boolean): Float {
        // A null model, such as an absent update entry, reports no progress.
        if (currentModel == null) {
            return 0.0f
        }
        when (currentModel.order) {
            // Not downloaded, or the download failed. The order is set to 1 before starting, so a
            // repeated load lands in the else branch and only reports progress.
            0, 2 -> {
                Logger.info("VenusResourceServiceImpl", "开始下载:$currentModel")
                currentModel.score = 0.0f
                currentModel.order = 1
                downloadAndUnzip(currentModel)
                return 0.0f
            }
            // The zip is on disk or the unzip failed: skip the download and unzip again, starting
            // from 0.85.
            3, 5 -> {
                currentModel.score = 0.85f
                Logger.info("VenusResourceServiceImpl", "已下载开始解压:$currentModel")
                currentModel.order = 4
                unzipModel(currentModel)
                return 0.85f
            }
            6 -> {
                // Loaded, but a newer version is pending: report on and start the update instead.
                // The nested call passes first as false, so it cannot recurse again. With the
                // current model at 6 and the update at 0, this starts the update's download and
                // returns 0.0 while the old files stay available.
                return if (updateVenusModelMap.containsKey(currentModel.type) && first && updateVenusModelMap[currentModel.type] != null) {
                    val loadModelByState =
                        loadModelByState(updateVenusModelMap[currentModel.type], false)
                    loadModelByState
                } else {
                    currentModel.score = 1.0f
                    1.0f
                }
            }
            else -> {
                // States 1 and 4 mean a pipeline is running, so only its current score is
                // returned.
                val loadModelByState = currentModel.score
                Logger.info("VenusResourceServiceImpl", "在执行任务中:$currentModel")
                return loadModelByState
            }
        }
    }

    /**
     * Sorts a remote list with VenusModelComparator and marks each entry from what is on disk.
     * Head-of-list selection and the state checks then see finished work without downloading
     * again.
     */
    internal fun sortAndCommitModels(list: MutableList<VenusModelBean>?) {
        list?.let {
            Collections.sort(it, VenusModelComparator())
            for (model in it) {
                applyLocalState(model)
            }
        }
    }

    /**
     * A complete resource is marked 6 at 1.0; failing that, a downloaded zip is marked 3 at 0.85.
     * With neither, the model keeps the order it had.
     */
    private fun applyLocalState(model: VenusModelBean) {
        if (ReportConfigHelper.isResourceComplete(context, model)) {
            model.order = 6
            model.score = 1.0f
        } else if (ReportConfigHelper.isZipDownloaded(context, model)) {
            model.order = 3
            model.score = 0.85f
        }
    }

    /**
     * Starts the download-then-unzip pipeline for one model, after disposing any pipeline already
     * running for its type.
     */
    private fun downloadAndUnzip(model: VenusModelBean) {
        val venusType = model.type
        val zipUrl = model.zipUrl
        val zipFilePath = ReportConfigHelper.getVenusZipPath(context, model)
        val venusFileDir = ReportConfigHelper.getVenusVersionDir(context, model)
        disposeTask(venusType)
        // Both events and errors from DownloadFacade become VenusResult values, so the stream
        // continues to the mappers instead of ending. Progress (status 1) and download success
        // (status 3) are dispatched on the main thread as they arrive.
        DownloadFacade.downloadObservable(zipUrl, zipFilePath)
            .onErrorReturn { throwable ->
                DownloadErrorMapper(zipFilePath, zipUrl)(throwable)
            }
            .map { status ->
                DownloadProgressMapper(venusFileDir, venusType)(status)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { venusResult ->
                if (venusResult != null && venusResult.status == 1) {
                    notifyLoading(venusResult)
                } else if (venusResult != null && venusResult.status == 3) {
                    dispatchDownloadSuccess(venusResult)
                }
            }
            .observeOn(Schedulers.io())
            .takeLast(1)
            .flatMap { venusResult ->
                if (venusResult.status == 3) {
                    // takeLast lets only the last download result reach this point. A success (3)
                    // is replaced by the unzip stream; any other result, such as a failure (2),
                    // passes on unchanged.
                    createUnzipObservable(venusResult.zipFilePath, venusResult.venusFileDir, venusType, venusResult.url, venusResult.progress)
                } else {
                    Observable.just(venusResult)
                }
            }
            .onErrorReturn { throwable ->
                DownloadExceptionMapper(zipFilePath, venusFileDir, venusType, zipUrl)(throwable)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VenusResult> {
                // Registers the subscription for disposeTask and records the start time that the
                // dispatch methods turn into a reported cost.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(venusType, d)
                    downloadStartTimes[venusType] = SystemClock.elapsedRealtime()
                }

                override fun onNext(venusResult: VenusResult) {
                    when (venusResult.status) {
                        // Download failed: reported to listeners with code 114.
                        2 -> {
                            disposeTask(venusResult.venusType)
                            dispatchDownloadFail(
                                venusResult,
                                VenusFailMsg(
                                    VenusErrorCode.ERROR_CODE_114,
                                    venusResult.url,
                                    "model:${venusResult.venusType} download failed "
                                )
                            )
                        }
                        4 -> {
                            dispatchUnzipping(venusResult)
                        }
                        5 -> {
                            disposeTask(venusResult.venusType)
                            dispatchUnzipFail(venusResult)
                        }
                        6 -> {
                            disposeTask(venusResult.venusType)
                            // The unzip success is given 0.97 before dispatch. That value is kept
                            // only if the file check fails, because a confirmed success sets the
                            // score to 1.0.
                            venusResult.progress = 0.97f
                            dispatchUnzipSuccess(venusResult)
                        }
                    }
                }

                // Reached only by errors raised after the last onErrorReturn. The task is disposed
                // and no listener is told.
                override fun onError(e: Throwable) {
                    Logger.error("VenusResourceServiceImpl", "downloadAndUnzip error", e)
                    disposeTask(venusType)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Unzips a zip that is already downloaded, starting progress from the model's score. It
     * records no start time, so costs are reported only if an earlier download for the type left
     * one behind.
     */
    private fun unzipModel(model: VenusModelBean) {
        val venusType = model.type
        val zipUrl = model.zipUrl
        val zipFilePath = ReportConfigHelper.getVenusZipPath(context, model)
        val venusFileDir = ReportConfigHelper.getVenusVersionDir(context, model)
        disposeTask(venusType)
        createUnzipObservable(zipFilePath, venusFileDir, venusType, zipUrl, model.score)
            .onErrorReturn { throwable ->
                UnzipErrorMapper(zipFilePath, venusFileDir, venusType, zipUrl)(throwable)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VenusResult> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(venusType, d)
                }

                override fun onNext(venusResult: VenusResult) {
                    Logger.info("VenusResourceServiceImpl", "unZipFile.onNext : $venusResult")
                    when (venusResult.status) {
                        // A status 2 result is reported as a download failure with code 114, the
                        // same as in downloadAndUnzip.
                        2 -> {
                            disposeTask(venusResult.venusType)
                            dispatchDownloadFail(
                                venusResult,
                                VenusFailMsg(
                                    VenusErrorCode.ERROR_CODE_114,
                                    venusResult.url,
                                    "model:${venusResult.venusType} download failed 2"
                                )
                            )
                        }
                        4 -> dispatchUnzipping(venusResult)
                        5 -> {
                            disposeTask(venusResult.venusType)
                            dispatchUnzipFail(venusResult)
                        }
                        6 -> {
                            disposeTask(venusResult.venusType)
                            dispatchUnzipSuccess(venusResult)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Logger.error("VenusResourceServiceImpl", "unZipFile error", e)
                    disposeTask(venusType)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Called only after a failed config request. Each listener with a type list gets one callback:
     * failure code 110 naming the first type without loaded files, or, when all are loaded, a
     * success for its first type. For types [a, b] with only a loaded, the failure names b.
     */
    private fun notifyConfigUpdate() {
        synchronized(resourceListeners) {
            for (listener in ArrayList(resourceListeners)) {
                listener.validModelTypeList()?.let {
                    val loadedList = getVenusModelHadLoadList(*it)
                    val missing = ArrayList<String>()
                    for (type in it) {
                        if (!loadedList.containsKey(type)) {
                            missing.add(type)
                        }
                    }
                    if (missing.isNotEmpty()) {
                        Logger.error("VenusResourceServiceImpl", "onCallUpdateConfigError", Exception("Update config failed!"))
                        listener.onSingleVenusFail(
                            missing[0],
                            Exception("Update config failed!"),
                            VenusFailMsg(VenusErrorCode.ERROR_CODE_110, "", "Update config failed!")
                        )
                    } else {
                        listener.onSingleVenusSuccess(it[0], getVenusModelHadLoad(it[0]))
                    }
                }
            }
        }
    }

    /**
     * Reloads every type when any of them lacks loaded files. Because fullFile is false, a type
     * with a pending update counts as not loaded here.
     */
    internal fun onNetworkConnected() {
        val allTypes = VenusModelTypes.allTypes
        if (getLoadedModelFiles(false, *allTypes).size < VenusModelTypes.allTypes.size) {
            val types = VenusModelTypes.allTypes
            preLoad(*types)
        }
    }

    /**
     * Disposes and removes the type's pipeline under the map lock. A null or unknown type does
     * nothing.
     */
    private fun disposeTask(venusType: String?) {
        synchronized(disposableMap) {
            disposeDisposable(venusType)
            disposableMap.remove(venusType)
        }
    }

    /**
     * Overwrites the entry without disposing the old one; both callers run disposeTask first.
     */
    private fun addDisposable(venusType: String, disposable: Disposable) {
        synchronized(disposableMap) {
            disposableMap[venusType] = disposable
        }
    }

    /**
     * Expects the caller to hold the disposableMap lock; both callers take it.
     */
    private fun disposeDisposable(venusType: String?) {
        if (venusType != null && disposableMap.containsKey(venusType)) {
            val disposable = disposableMap[venusType]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    /**
     * Iterates the keys while holding the map lock, which iterating a synchronized map needs, then
     * empties the map.
     */
    private fun disposeAll() {
        synchronized(disposableMap) {
            for (key in disposableMap.keys) {
                disposeDisposable(key)
            }
            disposableMap.clear()
        }
    }

    /**
     * Wraps a VenusDownloadTask as an event stream that runs on the io scheduler. The subscribers
     * in this class act on statuses 2, 4, 5 and 6 of its results.
     */
    private fun createUnzipObservable(
        zipFile: String,
        venusFileDir: String,
        venusType: String,
        fullUrl: String,
        score: Float
    ): Observable<VenusResult> {
        return ObservableFactory.fromEvents(
            VenusDownloadTask(
                zipFile,
                venusFileDir,
                venusType,
                fullUrl,
                score
            )
        )
            .subscribeOn(Schedulers.io())
    }

    /**
     * Maps each type whose model is at order 6 to absolute file paths; with fullFile false, a type
     * with a pending update is left out. Each path joins the version directory with a file name,
     * so directory D and names [a, b] give [D/a, D/b]. Types that are not loaded get no key.
     */
    private fun getLoadedModelFiles(fullFile: Boolean, vararg venusTypeAry: String): HashMap<String, Array<String>> {
        val map = HashMap<String, Array<String>>()
        for (type in venusTypeAry) {
            val currentModel = getCurrentModel(type)
            if (currentModel != null && currentModel.order == 6 && (!updateVenusModelMap.containsKey(type) || fullFile)) {
                val fileList = ArrayList<String>()
                val venusFileDir = ReportConfigHelper.getVenusVersionDir(context, currentModel)
                for (name in currentModel.fileList) {
                    fileList.add(venusFileDir + File.separator + name)
                }
                map[type] = fileList.toTypedArray()
            }
        }
        return map
    }

    /**
     * With an update pending, this returns the older model from curVenusModelMap, which is still
     * the one served. The update itself is reached through updateVenusModelMap.
     */
    private fun getCurrentModel(venusType: String): VenusModelBean? {
        if (updateVenusModelMap.containsKey(venusType)) {
            return curVenusModelMap[venusType]
        }
        val list = venusModelListMap
        return if (list != null && list[venusType] != null) {
            // Unless a newer version is pending, the head of the remote list wins over
            // curVenusModelMap; an empty list falls back to the cached current model.
            if (list[venusType]!!.size > 0) list[venusType]!![0] else curVenusModelMap[venusType]
        } else {
            curVenusModelMap[venusType]
        }
    }

    /**
     * Applies a download success (order 3) to whichever of the current and the pending model
     * matches the result. Listeners are not notified here.
     */
    private fun dispatchDownloadSuccess(venusResult: VenusResult) {
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            currentModel.order = venusResult.status
            currentModel.score = venusResult.progress
            Logger.info("VenusResourceServiceImpl", "curVenusModelMap.onCallDownloadSuccess : $currentModel")
        }
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            updateModel.order = venusResult.status
            updateModel.score = venusResult.progress
            Logger.info("VenusResourceServiceImpl", "updateVenusModelMap.onCallDownloadSuccess : $updateModel")
        }
    }

    /**
     * Sets the matching model to the failed status so the next load starts the download again. It
     * reports the cost once and tells the interested listeners.
     */
    private fun dispatchDownloadFail(venusResult: VenusResult, failMsg: VenusFailMsg) {
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            currentModel.order = venusResult.status
            Logger.error("VenusResourceServiceImpl", "curVenusModelMap.onCallDownloadFail : $currentModel", venusResult.error)
            val startTime = downloadStartTimes[venusResult.venusType]
            if (startTime != null) {
                val cost = SystemClock.elapsedRealtime() - startTime
                downloadStartTimes.remove(venusResult.venusType)
                ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, currentModel.version, venusResult.error?.message)
            }
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(currentModel.type)) {
                            listener.onSingleVenusFail(currentModel.type, venusResult.error, failMsg)
                        }
                    }
                }
            }
        }
        // A failed update leaves the old version in use, so listeners get a success with the files
        // still loaded. fullFile is true because the update entry is still present.
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            updateModel.order = venusResult.status
            Logger.error("VenusResourceServiceImpl", "updateVenusModelMap.onCallDownloadFail : $updateModel", venusResult.error)
            val startTime = downloadStartTimes[venusResult.venusType]
            if (startTime != null) {
                val cost = SystemClock.elapsedRealtime() - startTime
                downloadStartTimes.remove(venusResult.venusType)
                ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, updateModel.version, venusResult.error?.message)
            }
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(updateModel.type)) {
                            val files = getLoadedModelFiles(true, updateModel.type)
                            listener.onSingleVenusSuccess(updateModel.type, files[updateModel.type])
                        }
                    }
                }
            }
        }
    }

    /**
     * Forces the result to status 4 at 0.88 before applying it, so every unzip progress event
     * shows as that fixed step.
     */
    private fun dispatchUnzipping(venusResult: VenusResult) {
        venusResult.status = 4
        venusResult.progress = 0.88f
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            currentModel.order = venusResult.status
            currentModel.score = venusResult.progress
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(currentModel.type)) {
                            listener.onSingleVenusLoading(currentModel.type, currentModel.score)
                        }
                    }
                }
            }
        }
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            updateModel.order = venusResult.status
            updateModel.score = venusResult.progress
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(updateModel.type)) {
                            listener.onSingleVenusLoading(updateModel.type, updateModel.score)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks a model as loaded only if ReportConfigHelper confirms the unzipped files are complete.
     * Otherwise the model goes back to 0, so the next load downloads again, and listeners get code
     * 116.
     */
    private fun dispatchUnzipSuccess(venusResult: VenusResult) {
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            if (ReportConfigHelper.isResourceComplete(context, currentModel)) {
                currentModel.order = venusResult.status
                currentModel.score = 1.0f
                Logger.info("VenusResourceServiceImpl", "newVenusModelMap.onCallUnzipSuccess : $currentModel")
                val startTime = downloadStartTimes[venusResult.venusType]
                if (startTime != null) {
                    val cost = SystemClock.elapsedRealtime() - startTime
                    downloadStartTimes.remove(venusResult.venusType)
                    ReportConfigHelper.reportLoadVenusResourceSuccess(cost, venusResult.venusType, currentModel.version)
                }
                synchronized(resourceListeners) {
                    for (listener in ArrayList(resourceListeners)) {
                        listener.validModelTypeList()?.let {
                            if (it.contains(currentModel.type)) {
                                val files = getLoadedModelFiles(false, currentModel.type)
                                Logger.info("VenusResourceServiceImpl", "whs venus model success url:${venusResult.url}")
                                listener.onSingleVenusSuccess(currentModel.type, files[currentModel.type] ?: arrayOf())
                            }
                        }
                    }
                }
            } else {
                currentModel.order = 0
                currentModel.score = venusResult.progress
                Logger.error("VenusResourceServiceImpl", "newVenusModelMap.onCallUnzipFail : $currentModel", Exception("下载解压后下发的文件名列表和解压后的文件名不一致"))
                val startTime = downloadStartTimes[venusResult.venusType]
                if (startTime != null) {
                    val cost = SystemClock.elapsedRealtime() - startTime
                    downloadStartTimes.remove(venusResult.venusType)
                    ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, currentModel.version, "md5 Fail")
                }
                synchronized(resourceListeners) {
                    for (listener in ArrayList(resourceListeners)) {
                        listener.validModelTypeList()?.let {
                            if (it.contains(currentModel.type)) {
                                listener.onSingleVenusFail(
                                    currentModel.type,
                                    Exception("下载解压后下发的文件名列表和解压后的文件名不一致"),
                                    VenusFailMsg(VenusErrorCode.ERROR_CODE_116, venusResult.url, "model:${currentModel.type} file match fail")
                                )
                            }
                        }
                    }
                }
            }
        }
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            if (ReportConfigHelper.isResourceComplete(context, updateModel)) {
                updateModel.order = venusResult.status
                updateModel.score = 1.0f
                Logger.info("VenusResourceServiceImpl", "updateVenusModelMap.onCallUnzipSuccess : $updateModel")
                // The update becomes the served model in curVenusModelMap and, when the list has
                // entries, at the list head. getCurrentModel reads the list head once no update is
                // pending.
                curVenusModelMap[updateModel.type] = updateModel
                val list = venusModelListMap
                if (list[venusResult.venusType] != null && list[venusResult.venusType]!!.size > 0) {
                    list[updateModel.type]!![0] = updateModel
                }
                // The removal must come before the listener loop. getLoadedModelFiles(false) skips
                // types still in updateVenusModelMap, so otherwise the listener would get an empty
                // array.
                updateVenusModelMap.remove(venusResult.venusType)
                Logger.info("VenusResourceServiceImpl", "将最新的版本更新到当前列表 : $updateModel")
                val startTime = downloadStartTimes[venusResult.venusType]
                if (startTime != null) {
                    val cost = SystemClock.elapsedRealtime() - startTime
                    downloadStartTimes.remove(venusResult.venusType)
                    ReportConfigHelper.reportLoadVenusResourceSuccess(cost, venusResult.venusType, updateModel.version)
                }
                synchronized(resourceListeners) {
                    for (listener in ArrayList(resourceListeners)) {
                        listener.validModelTypeList()?.let {
                            if (it.contains(updateModel.type)) {
                                val files = getLoadedModelFiles(false, updateModel.type)
                                Logger.info("VenusResourceServiceImpl", "whs venus model success url:${venusResult.url}")
                                listener.onSingleVenusSuccess(updateModel.type, files[updateModel.type] ?: arrayOf())
                            }
                        }
                    }
                }
                // Writes the promoted record to the table on the io scheduler. Both callbacks are
                // empty, so a failed write is ignored.
                Observable.just(updateModel)
                    .map {
                        venusDao?.update(
                            ReportConfigHelper.toVenusModelRecord(it)
                        )
                        true
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribe({}, {})
            } else {
                // The update's files are incomplete after unzipping. The update goes back to 0 so
                // it downloads again, and the old version remains current.
                updateModel.order = 0
                updateModel.score = venusResult.progress
                Logger.info("VenusResourceServiceImpl", "newVenusModelMap.onCallUnzipFail : $updateModel")
                val startTime = downloadStartTimes[venusResult.venusType]
                if (startTime != null) {
                    val cost = SystemClock.elapsedRealtime() - startTime
                    downloadStartTimes.remove(venusResult.venusType)
                    ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, updateModel.version, "file list error")
                }
                synchronized(resourceListeners) {
                    for (listener in ArrayList(resourceListeners)) {
                        listener.validModelTypeList()?.let {
                            if (it.contains(updateModel.type)) {
                                listener.onSingleVenusFail(
                                    updateModel.type,
                                    Exception("下载解压后下发的文件名列表和解压后的文件名不一致"),
                                    VenusFailMsg(VenusErrorCode.ERROR_CODE_116, venusResult.url, "model:${updateModel.type} file match fail 2")
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the matching model to 5, so the next load retries only the unzip from the zip on disk.
     * Listeners are told with code 115.
     */
    private fun dispatchUnzipFail(venusResult: VenusResult) {
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            currentModel.order = venusResult.status
            currentModel.score = venusResult.progress
            Logger.error("VenusResourceServiceImpl", "newVenusModelMap.onCallUnzipFail : $currentModel", venusResult.error)
            val startTime = downloadStartTimes[venusResult.venusType]
            if (startTime != null) {
                val cost = SystemClock.elapsedRealtime() - startTime
                downloadStartTimes.remove(venusResult.venusType)
                ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, currentModel.version, venusResult.error?.message)
            }
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(currentModel.type)) {
                            listener.onSingleVenusFail(
                                currentModel.type,
                                venusResult.error,
                                VenusFailMsg(VenusErrorCode.ERROR_CODE_115, venusResult.url, "model:${currentModel.type} unzip fail")
                            )
                        }
                    }
                }
            }
        }
        // For a pending update, listeners again get a success with the old version's files.
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            updateModel.order = venusResult.status
            updateModel.score = venusResult.progress
            Logger.error("VenusResourceServiceImpl", "updateVenusModelMap.onCallUnzipFail : $updateModel", venusResult.error)
            val startTime = downloadStartTimes[venusResult.venusType]
            if (startTime != null) {
                val cost = SystemClock.elapsedRealtime() - startTime
                downloadStartTimes.remove(venusResult.venusType)
                ReportConfigHelper.reportLoadVenusResourceFail(cost, venusResult.venusType, updateModel.version, venusResult.error?.message)
            }
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(updateModel.type)) {
                            val files = getLoadedModelFiles(true, updateModel.type)
                            listener.onSingleVenusSuccess(updateModel.type, files[updateModel.type])
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies download progress (status 1) to the matching models and forwards the score to
     * listeners.
     */
    private fun notifyLoading(venusResult: VenusResult) {
        val zipFile = ReportConfigHelper.getZipFileName(venusResult.zipFilePath)
        val versionName = ReportConfigHelper.getNameFromDirPath(venusResult.venusFileDir)
        val currentModel = getCurrentModel(venusResult.venusType)
        if (currentModel != null && isSameModel(currentModel, venusResult, zipFile, versionName)) {
            currentModel.order = venusResult.status
            currentModel.score = venusResult.progress
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(currentModel.type)) {
                            listener.onSingleVenusLoading(currentModel.type, currentModel.score)
                        }
                    }
                }
            }
        }
        val updateModel = updateVenusModelMap[venusResult.venusType]
        if (updateModel != null && isSameModel(updateModel, venusResult, zipFile, versionName)) {
            updateModel.order = venusResult.status
            updateModel.score = venusResult.progress
            synchronized(resourceListeners) {
                for (listener in ArrayList(resourceListeners)) {
                    listener.validModelTypeList()?.let {
                        if (it.contains(updateModel.type)) {
                            listener.onSingleVenusLoading(updateModel.type, updateModel.score)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fails the type for every listener whose type list contains it; listeners without a list are
     * skipped.
     */
    private fun notifyStartLoadFail(venusType: String, msg: String, failMsg: VenusFailMsg) {
        synchronized(resourceListeners) {
            for (listener in ArrayList(resourceListeners)) {
                if (listener.validModelTypeList()?.contains(venusType) == true) {
                    Logger.error("VenusResourceServiceImpl", "onCallStartLoadFail", Exception(msg))
                    listener.onSingleVenusFail(venusType, Exception(msg), failMsg)
                }
            }
        }
    }

    /**
     * On API 24 and later this uses a network callback; older versions register a broadcast
     * receiver for the connectivity action. A failed network request is only logged.
     */
    private fun initNetWorkMonitor(context: Context) {
        if (Build.VERSION.SDK_INT >= 24) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let {
                try {
                    it.requestNetwork(NetworkRequest.Builder().build(), networkCallback)
                } catch (e: Exception) {
                    Logger.warn("initNetWorkMonitor", e)
                }
            }
        } else {
            val intentFilter = IntentFilter()
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            context.registerReceiver(NetworkConnectChangedReceiver(), intentFilter)
        }
    }

    /**
     * Always deletes the version directory. The zip is kept only when another entry in ymlList has
     * the same md5, so with a null list the zip is always deleted too.
     */
    private fun deleteModelFiles(currentModel: VenusModelBean, ymlList: MutableList<VenusModelBean>?) {
        val hadSame = ymlList?.filter { it.md5 == currentModel.md5 }
        FileCopyUtil.deleteFile(
            File(ReportConfigHelper.getVenusVersionDir(context, currentModel))
        )
        if (hadSame.isNullOrEmpty()) {
            FileCopyUtil.deleteFile(
                File(ReportConfigHelper.getVenusZipPath(context, currentModel))
            )
        }
    }

    /**
     * Merges the head of each remote list into curVenusModelMap. It does nothing before the local
     * cache is ready, because the models read from the table would not yet be in the map to
     * compare against.
     */
    internal fun refreshModelMaps() {
        if (!localCacheReady.get()) {
            return
        }
        synchronized(curVenusModelMap) {
            for (type in VenusModelTypes.allTypes) {
                val oldModel = curVenusModelMap[type]
                val ymlList = venusModelListMap[type]
                if (ymlList.isNullOrEmpty()) {
                    continue
                }
                // Types without a minimum version in ReportConfigHelper.venusVersions use 1.0, and
                // a head with no version is treated as 1.0. A head older than the minimum is
                // ignored.
                var minVersion = ReportConfigHelper.venusVersions[type]
                if (minVersion == null) {
                    minVersion = "1.0"
                }
                val newModel = ymlList[0]
                if (TextUtils.isEmpty(newModel.version)) {
                    newModel.version = "1.0"
                }
                if (Version2(newModel.version) < Version2(minVersion)) {
                    continue
                }
                // A type's first model is adopted and inserted into the table. A newer model
                // replaces the old one or waits in updateVenusModelMap; an equal or older one
                // changes nothing.
                if (oldModel == null) {
                    curVenusModelMap[type] = newModel
                    venusDao?.insert(ReportConfigHelper.toVenusModelRecord(newModel))
                } else if (Version2(newModel.version) > Version2(oldModel.version)) {
                    val hadSame = ArrayList<VenusModelBean>()
                    for (model in ymlList) {
                        if (model.version == oldModel.version) {
                            hadSame.add(model)
                        }
                    }
                    // Keep serving the loaded old version until the newer one is downloaded.
                    if (hadSame.isNotEmpty() && oldModel.order == 6 && newModel.order < 3) {
                        updateVenusModelMap[type] = newModel
                    } else {
                        // Otherwise the old files are removed (the zip only if no entry shares its
                        // md5), and the new model becomes current at once. Example: with old 1.2
                        // loaded, the list [1.3 at order 0, 1.2] parks 1.3, while the list [1.3]
                        // deletes the old files.
                        deleteModelFiles(oldModel, ymlList)
                        curVenusModelMap[type] = newModel
                        venusDao?.update(ReportConfigHelper.toVenusModelRecord(newModel))
                    }
                }
            }
        }
    }

    /**
     * A result belongs to a model only when all three match: the URL, the md5 (against the name
     * derived from the zip path) and the version (against the name derived from the version
     * directory). Results for an old and a new version of one type therefore never cross.
     */
    private fun isSameModel(model: VenusModelBean?, venusResult: VenusResult, zipFile: String, versionName: String): Boolean {
        return model != null && model.zipUrl == venusResult.url && model.md5 == zipFile && model.version == versionName
    }

    /**
     * Does its work once per instance; later calls return true at once. Records below the minimum
     * version are deleted along with their files, and the rest get their state from disk and fill
     * curVenusModelMap.
     */
    private fun initAndSyncCurVenusModel(): Observable<Boolean> {
        return Observable.fromCallable {
            if (localCacheReady.get()) {
                return@fromCallable true
            }
            val all = venusDao?.getAll()
            all?.forEach { record ->
                val model = ReportConfigHelper.toVenusModelBean(record)
                val version = ReportConfigHelper.venusVersions[model.type] ?: "1.0"
                val modelVersion = model.version
                if (Version2(modelVersion) < Version2(version)) {
                    Logger.info("VenusResourceServiceImpl", "venusType:${model.type} 需要不低于 $version 版本")
                    deleteModelFiles(model, null)
                    venusDao?.delete(record)
                } else {
                    applyLocalState(model)
                    curVenusModelMap[model.type] = model
                }
            }
            // Removes the entries under the resource root that ExcludeListedNameFilter, built from
            // all known types, accepts.
            val filterVarFiles = File(ReportConfigHelper.getVenusResourceRoot(context)).listFiles(
                ExcludeListedNameFilter(VenusModelTypes.allTypes.toList())
            )
            filterVarFiles?.forEach { item ->
                item?.let {
                    FileCopyUtil.deleteFile(it)
                }
            }
            // For each current model, prunes its type directory and its temp zip directory with
            // filters built from that model.
            for (mainModel in curVenusModelMap) {
                val venusModelBean = mainModel.value
                val versionDir = File(
                    StringBuilder().append(ReportConfigHelper.getVenusResourceRoot(context))
                        .append(File.separator).append(venusModelBean.type).toString()
                )
                val tempDir = File(
                    StringBuilder().append(ReportConfigHelper.getExternalZipDir(context))
                        .append(File.separator).append(venusModelBean.type).toString()
                )
                if (versionDir.exists()) {
                    versionDir.listFiles(
                        ExcludeCurrentNameFilter(venusModelBean)
                    )?.forEach { item ->
                        item?.let {
                            FileCopyUtil.deleteFile(it)
                        }
                    }
                }
                if (tempDir.exists()) {
                    tempDir.listFiles(
                        ExcludeCurrentBeanFilter(venusModelBean)
                    )?.forEach { item ->
                        item?.let {
                            FileCopyUtil.deleteFile(it)
                        }
                    }
                }
            }
            Logger.info("VenusResourceServiceImpl", "initAndSyncCurVenusModel Thread:${Thread.currentThread()}")
            // Set last, so a failure part-way through leaves the cache not ready; InitErrorHandler
            // then decides the value emitted.
            localCacheReady.set(true)
            true
        }.onErrorReturn { InitErrorHandler(it) }
    }

    /**
     * Connectivity receiver for versions before API 24. On a change into Wi-Fi or mobile from a
     * different state, it reloads missing types unless destroyed. A disconnect, or no active
     * network, clears both flags so the next connection triggers a reload again. Switching from
     * Wi-Fi to mobile triggers a reload; a repeated Wi-Fi broadcast does not.
     */
    @ProguardKeepClass
    inner class NetworkConnectChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val networkInfo = (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                if (networkInfo != null) {
                    if (networkInfo.isConnected) {
                        if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                            if (!wifiConnected && !destroyed) {
                                onNetworkConnected()
                            }
                            // The flags are updated after the check, so the comparison sees the
                            // previous link.
                            wifiConnected = true
                            mobileConnected = false
                        } else if (networkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                            if (!mobileConnected && !destroyed) {
                                onNetworkConnected()
                            }
                            wifiConnected = false
                            mobileConnected = true
                        }
                    } else {
                        wifiConnected = false
                        mobileConnected = false
                    }
                } else {
                    wifiConnected = false
                    mobileConnected = false
                }
            }
        }
    }

    companion object
}
