/*
 * Loads the effect categories for one URL through EffectRepository and turns them into local
 * category and item models. It then runs each item through download, MD5 check and unzip, and lets
 * the UI observe the progress. loadEffectData fills categories on the main thread and reports
 * progress through loadState. prepareLocalEffect runs each item through a chain on io threads: it
 * reuses a matching local zip or downloads one, then unzips it and looks for the effect and UI
 * config files. Items are changed in place and each change is sent to updatedEffect. Per-item
 * chains live in disposables, which onLeaveTab and onCleared dispose.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.app.Application
import android.os.Looper
import android.os.Parcelable
import android.util.ArrayMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bi.basesdk.util.FileUtils2
import com.bi.basesdk.util.StringUtils2
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.edit.model.EffectCategory
import com.bi.minivideo.main.camera.edit.model.EffectItem
import com.bi.minivideo.main.camera.edit.model.EffectItemExtJson
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson
import com.bi.minivideo.main.camera.edit.repo.EffectRepository
import com.bi.minivideo.utils.RecordFileUtils
import com.google.common.io.Files
import com.yy.mobile.util.MD5Utils
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import storage.AppCacheDirs
import java.io.File

class EffectBrushViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Used only to detect a repeated setCategory call and in log messages; it never indexes
     * categories.
     */
    private var categoryIndex = 0
    private var loadDisposable: Disposable? = null
    /**
     * Scroll or view state per tab index, written by onLeaveTab and read back by getSavedState.
     */
    private val savedStates = ArrayMap<Int, Parcelable?>()
    private var effectUrl = ""
    /**
     * Values set here: 1L when a load starts, 4L on a non-empty result, 5L with a message id on an
     * empty result or an error, and 0L when onLeaveTab cancels a running load.
     */
    val loadState = MutableLiveData<ActionResult>()
    /**
     * Replaced as a whole on each successful load, so lists returned earlier by getCategoryList
     * see the new contents.
     */
    private val categories = ArrayList<LocalEffectCategory>()
    /**
     * A var because onLeaveTab disposes it and puts in a fresh one; a disposed CompositeDisposable
     * would dispose anything added later at once.
     */
    private var disposables = CompositeDisposable()
    /**
     * Carries the same LocalEffectItem objects held in categories, so observers see the updated
     * fields rather than a copy.
     */
    val updatedEffect = MutableLiveData<LocalEffectItem>()

    fun getCategoryList(): ArrayList<LocalEffectCategory> = categories

    /**
     * Indexes the list directly, so an index outside categories throws instead of returning an
     * empty list.
     */
    fun getCategoryIcons(index: Int): List<LocalEffectItem> = categories[index].icons

    /**
     * Returns null for any tab that onLeaveTab has not recorded.
     */
    fun getSavedState(index: Int): Parcelable? = savedStates[index]

    /**
     * Calling again with the same index and URL does nothing; changing either one cancels any
     * running load and starts a new one.
     */
    fun setCategory(index: Int, effectUrl: String) {
        if (this.effectUrl == effectUrl && categoryIndex == index) {
            MLog.info(TAG, "Data No Changed")
            return
        }
        this.effectUrl = effectUrl
        this.categoryIndex = index
        loadEffectData()
    }

    /**
     * An item with no extension JSON counts as supported.
     */
    fun isDeviceSupported(json: EffectItemExtJson?) =
            json == null || RecordFileUtils.isDeviceSupported(json.dependOnDevice)

    /**
     * Cancels every per-item download and, if a category load is still running, cancels it and
     * sets loadState to 0L so loadIfNotLoading will start again. It then resets the half-finished
     * item states of the tab it leaves.
     */
    fun onLeaveTab(index: Int, savedState: Parcelable) {
        savedStates[index] = savedState
        MLog.info(TAG, "Leave Tab Category:")
        disposables.dispose()
        disposables = CompositeDisposable()
        loadDisposable?.let {
            if (!it.isDisposed) {
                loadDisposable?.dispose()
                loadState.setValue(ActionResult(0L, 0))
            }
        }
        refreshCategoryDownloadState(index)
    }

    /**
     * Skips when the last state is 1L (loading) or 4L (loaded with data); after 0L, 5L or no value
     * yet it reloads.
     */
    fun loadIfNotLoading() {
        val value = loadState.value
        if (value != null && (value.state == 1L || value.state == 4L)) {
            MLog.info(TAG, "is loading Effect Data! Skip")
            return
        }
        loadEffectData()
    }

    /**
     * Disposes an unfinished earlier load first, so only the latest request can write categories
     * and loadState.
     */
    private fun loadEffectData() {
        loadDisposable?.let {
            if (!it.isDisposed) {
                loadDisposable?.dispose()
            }
        }
        MLog.info(TAG, "Load %s Effect Data Start!", categoryIndex)
        loadState.setValue(ActionResult(1L, 0))
        loadDisposable = EffectRepository.getInstance()
                .loadMagicEffects(effectUrl)
                .map { response -> buildLocalCategories(response.data) }//-过滤不支持的机型-构建本地zip下载路径
                .doOnNext { if (it.isNotEmpty()) this.addDebugEffect(it[0]) }//-追加调试特效
                .doOnNext { list ->
                    list.forEach { localEffectCategory ->
                        val extJSON = localEffectCategory.category.extendObj
                        // Sticker categories start their item downloads here on the io thread,
                        // before the list reaches the main thread; other categories wait for an
                        // explicit prepareLocalEffect.
                        if (extJSON?.type == StickerGroupExpandJson.StickerType.STICKER) {//-贴纸类型优先下载
                            localEffectCategory.icons.forEach { icon -> this.prepareLocalEffect(icon) }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    categories.clear()
                    categories.addAll(list)
                    // An empty list still replaces the old categories before the empty state is
                    // reported.
                    if (list.isEmpty()) {
                        loadState.setValue(ActionResult(5L, R.string.str_null_data))
                    } else {
                        loadState.setValue(ActionResult(4L, 0))
                    }
                    MLog.info(TAG, "Load %s Effect Data Success! Count: %s", categoryIndex, list.size)
                }, { e ->
                    loadState.setValue(ActionResult(5L, R.string.no_data_click_refresh))
                    MLog.error(TAG, "Load %s Effect Data Failed!", e, categoryIndex)
                })
    }

    /**
     * Can run for any item at any state. Items already at DOWNLOADED or later skip the network and
     * go straight to unzip, and a FAILED item is reset so it is checked again.
     */
    fun prepareLocalEffect(effectItem: LocalEffectItem) {
        val disposable = Observable.just(effectItem)
                .subscribeOn(Schedulers.io())
                .doOnNext { item ->
                    if (item.isDebug) {
                        // Debug items point at the shared debug folder and bypass download and
                        // hash checks.
                        item.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED
                        item.downloadPercent = 100
                        item.zipPath = AppCacheDirs.getEffectDir() + File.separator + "debug"
                    }
                }
                .doOnNext { item ->//-重置验证失败，允许重新下载验证
                    if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_FAILED) {
                        item.state = LocalEffectItem.LOCAL_EFFECT_STATE_NONE
                    }
                }
                .doOnNext { localItem ->
                    val file = File(localItem.getZipPath())
                    // A zip left over on disk counts only if its MD5 equals the expected one;
                    // otherwise the chain goes on to download.
                    if (localItem.state < LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED && file.exists()) {//-校验一下存在的本地zip文件是否可用
                        val localFileHash = MD5Utils.fileMd5(file)
                        if (localFileHash == localItem.info.md5) {//-校验通过
                            localItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED
                            localItem.downloadPercent = 100
                            localItem.zipPath = file.path
                            MLog.info(TAG, "prepareLocalEffect , Local zip is valid! Skip download! MD5 %s", localItem.info.md5)
                        } else {
                            MLog.info(TAG, "zip file md5 not match %s FileLength: %s ", localFileHash, file.length())
                            file.deleteOnExit()
                        }
                    } else {
                        MLog.info(TAG, "zip file %s Not exists ", file.name)
                    }
                }
                .flatMap { effect ->
                    if (effect.state >= LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
                        return@flatMap Observable.just(effectItem)
                    }
                    // Only NONE moves to WAITING and is published at once, so the UI shows the
                    // wait before the first progress event; WAITING or DOWNLOADING items keep
                    // their state.
                    if (effect.state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE) {
                        effect.state = LocalEffectItem.LOCAL_EFFECT_STATE_WAITING
                        publishItemUpdate(effect)
                    }

                    // Emits many times, once per progress step, and each emission passes through
                    // the map below and reaches publishItemUpdate.
                    DownloadMgr.getIns().downloadWithProgress(effect.info.url, effect.getZipPath())
                            .subscribeOn(Schedulers.io())
                            .map { file ->
                                //-下载进度更新
                                effect.downloadPercent = file.mProgress
                                // Only the final emission, with mIsDone and a file, is
                                // hash-checked; each earlier one just marks the item DOWNLOADING
                                // with the new percent.
                                if (file.mIsDone && file.mFile != null) {
                                    val zipFile = file.mFile
                                    //-验证zip的Hash值
                                    if (StringUtils2.isEmpty(effect.info.md5)
                                            || effect.info.md5 == MD5Utils.fileMd5(zipFile)) {
                                        //-完成下载
                                        effect.zipPath = zipFile.path
                                        effect.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED
                                    } else {
                                        MLog.error(TAG, "verify MD5 failure")
                                        effectItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_FAILED
                                    }
                                } else {//-继续下载中-
                                    effect.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING
                                }
                                effect
                            }
                }
                .map { item ->
                    if (item.state == LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED) {
                        unzipEffect(item)
                    }
                    item
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ item: LocalEffectItem ->
                    //- Next
                    publishItemUpdate(item)
                }, { e: Throwable ->
                    //- Error
                    effectItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_FAILED
                    publishItemUpdate(effectItem)
                    MLog.error(TAG, "Download Failed! %s ", e, effectItem.info.md5)
                })
        // Kept so onLeaveTab and onCleared can cancel the download.
        disposables.add(disposable)
    }

    /**
     * Out-of-range indexes are ignored, for example a tab index from before a reload that returned
     * fewer categories.
     */
    private fun refreshCategoryDownloadState(index: Int) {
        if (index >= categories.size || index < 0) {
            return
        }
        Observable
                .just(categories[index].icons)
                .flatMapIterable { item -> item }
                .doOnNext { item -> refreshItemState(item) }
                .toList()
                .subscribeOn(Schedulers.io())
                .subscribe({ MLog.info(TAG, "Refresh Item State ") }, { MLog.warn(TAG, "Refresh Item State Failed", it) })
    }

    /**
     * Downloads were just cancelled by onLeaveTab, so any state up to DOWNLOADING is put back to
     * NONE; the next prepareLocalEffect then sets WAITING again.
     */
    private fun refreshItemState(item: LocalEffectItem) {
        if (item.isDebug) {
            item.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED
            item.downloadPercent = 100
            item.zipPath = AppCacheDirs.getEffectDir() + File.separator + "debug"
        } else if (item.state <= LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADING) {
            item.state = LocalEffectItem.LOCAL_EFFECT_STATE_NONE
            MLog.info(TAG, "Refresh Item State  md5: %s", item.info.md5)
        }
    }

    /**
     * Runs on the io thread inside prepareLocalEffect and ends with the item PREPARED, or FAILED
     * when nothing was extracted.
     */
    private fun unzipEffect(item: LocalEffectItem) {
        MLog.info(TAG, "unzipEffect begin zipPath" + item.getZipPath())
        val unzipPath: String
        if (item.isDebug) {//-debug目录无需解压，已经解压过了，已解压目录即原目录
            unzipPath = item.getZipPath()
        } else {
            item.state = LocalEffectItem.LOCAL_EFFECT_STATE_EXACTING
            //zip路径 + "解压目录"
            val zipNoExtDir = File(item.getZipPath()).parent + File.separator + item.info.md5
            val nZipFileCount = FileUtils2.unzip(item.getZipPath(), zipNoExtDir)
            // A count of zero or less means nothing was extracted. The item is set to state 6 so it
            // can be prepared again, and no paths are set.
            if (nZipFileCount <= 0) {
                MLog.error(TAG, "unzipEffect unZip zipPath=" + item.getZipPath() + "nZipFileCount=" + nZipFileCount)
                item.state = LocalEffectItem.LOCAL_EFFECT_STATE_FAILED
                return
            }
            unzipPath = zipNoExtDir
        }
        //- 设置解压目录
        val decompressDir = File(unzipPath)
        //- 寻找特效文件
        var effectFile: File? = null
        var uiConfFile: File? = null
        // The walk is breadth-first, so the .ofeffect file nearest the top is kept, and it stops
        // once both files are found.
        for (file in Files.fileTraverser().breadthFirst(decompressDir)) {
            if (!file.isFile) {
                continue
            }
            if (effectFile == null && file.name.endsWith(".ofeffect")) {
                effectFile = file
            }
            if ("uiinfo.conf" == file.name) {
                uiConfFile = file
            }
            if (effectFile != null && uiConfFile != null) {
                break
            }
        }
        // With no effect file, effectPath is set empty but the item still becomes PREPARED at the
        // end.
        if (effectFile != null && effectFile.exists()) {
            item.unzipPath = unzipPath
            item.effectPath = effectFile.absolutePath
            // hasSound is true only when operationType is exactly "6" or "7".
            item.hasSound = item.info.operationType == "6" || item.info.operationType == "7"
        } else {
            MLog.error(TAG, "effect file not found [id:%d]", item.info.id)
            item.effectPath = ""
        }

        // A missing uiinfo.conf only logs a warning and leaves uiConfigPath unchanged.
        if (uiConfFile != null && uiConfFile.exists()) {
            item.uiConfigPath = uiConfFile.absolutePath
        } else {
            MLog.warn(TAG, "uiconfig file not found")
        }
        item.state = LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED
        MLog.info(TAG, "Prepared Effect ID: %s MD5: %s", item.info.id, item.info.md5)
    }

    /**
     * LiveData.value may only be set on the main thread, so calls from other threads post
     * themselves there and run again.
     */
    private fun publishItemUpdate(item: LocalEffectItem) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            MLog.info(TAG, "update Effect MD5:%s State:%s  ", item.info.md5, item.state)
            updatedEffect.value = item
        } else {
            YYTaskExecutor.postToMainThread(Runnable { publishItemUpdate(item) })
        }
    }

    /**
     * Cancels the per-item downloads when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {

        private const val TAG = "EffectBrushViewModel"
    }

    /**
     * 判断是否需要追加调试特效
     */
    private fun addDebugEffect(category: LocalEffectCategory) {
        // The debug item is added only when this pref switch is on and the debug folder exists and
        // holds at least one entry.
        val config = CommonPref.instance().getBoolean("conf_key_switch", false)
        val debugDir = AppCacheDirs.getEffectDir() + File.separator + "debug"
        val file = File(debugDir)
        if (config && file.exists() && file.listFiles().isNotEmpty()) {
            val debugEffect = LocalEffectItem()
            debugEffect.isDebug = true
            val info = EffectItem()
            info.thumb = "file:///android_asset/of_debug_local_effect.png"
            info.name = "调试特效"
            debugEffect.info = info
            // Inserted at position 0 of the first category, so it appears before all server items.
            category.icons.add(0, debugEffect)
        } else {
            MLog.warn(TAG, "no debug effect")
        }
    }

    /**
     * Runs on the io thread, so the MD5 hashing of each cached zip stays off the main thread.
     */
    private fun buildLocalCategories(effectCategories: List<EffectCategory>): MutableList<LocalEffectCategory> {
        val list = mutableListOf<LocalEffectCategory>()
        effectCategories.forEach { category ->
            val localCate = LocalEffectCategory().apply { this.category = category }
            category.icons.forEach { item ->
                val localEffectItem = LocalEffectItem().apply {
                    setInfo(item)
                    setCategoryId(category.id)
                }
                // Unsupported items are left out of the result completely.
                if (!isDeviceSupported(localEffectItem.effectItemExtJson)) {
                    MLog.debug(TAG, "covertLocalEffectList is not DeviceSupport localEffectItem=%s", localEffectItem)
                } else {
                    // For id 12 and md5 "abc" this is <effectDir>/12/abc.zip. A file whose hash
                    // matches starts as DOWNLOADED with both paths set; otherwise the item keeps
                    // its initial state.
                    val extractDir = File("${AppCacheDirs.getEffectDir()}${File.separator}${localEffectItem.info.id}${File.separator}${localEffectItem.info.md5}.zip")
                    if (extractDir.exists()) {
                        val md5 = MD5Utils.fileMd5(extractDir)
                        if (md5 == localEffectItem.info.md5) {
                            localEffectItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED
                            localEffectItem.zipPath = extractDir.path
                            localEffectItem.unzipPath = AppCacheDirs.getEffectDir() + File.separator + localEffectItem.info.id + File.separator + localEffectItem.info.md5
                        }
                    }
                    localCate.icons.add(localEffectItem)
                }
            }
            // A category whose items were all unsupported, or that had none, is dropped.
            if (localCate.icons.isNotEmpty()) {
                list.add(localCate)
            }
        }

        return list
    }
}
