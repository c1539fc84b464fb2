/*
 * Backs the video edit screen in three ways: it loads the edit tool entrances from a bundled asset
 * into entranceLiveData, samples cover frames for the timeline, and drives export and publishing.
 * init must run first, because it sets the draft id and draft controller that the capture, export
 * and event methods read, and it subscribes the model to Sly events. Export starts in saveVideo:
 * sticker filters are added to the player's filter chain, the draft's edit data is saved and the
 * expose service is asked to export. The outcome returns as an ExposeEvent to onExposeEvent, which
 * restores the saved filter config, copies the exported file into the app cache and reports
 * through exportResult.
 */
package com.bi.minivideo.main.camera.edit.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.ai.fly.utils.MediaStoreUtils
import com.bi.baseapi.service.expose.ExposeEvent
import com.bi.baseapi.service.expose.IExposeService
import com.bi.basesdk.EnvUriSetting
import com.bi.basesdk.SdkConstants
import com.bi.basesdk.data.DataCenter
import com.bi.basesdk.service.ServiceManager
import com.bi.basesdk.util.FileUtils2
import com.bi.minivideo.main.camera.VideoRecordConstants
import com.bi.minivideo.main.camera.edit.model.EntranceItem
import com.bi.minivideo.main.camera.edit.sticker.StickerInfo
import com.bi.minivideo.main.camera.statistic.RecordHiido
import com.bi.minivideo.opt.ExposePrivate
import com.bi.minivideo.opt.LocalVideo
import com.bi.minivideo.opt.LocalVideoAccessor
import com.bi.minivideo.utils.ImageScaleUtils
import com.app.utils.FileArrays
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import app.publish.StickerReporter
import player.VideoPlayerControl
import draft.EditDraftController
import app.log.Logger
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

/**
 * The Application is kept as the context for assets and the cache directory, in addition to being
 * the AndroidViewModel application.
 */
class VideoEditViewModel(private val context: Application) : AndroidViewModel(context)
{
    /**
     * Player control whose filter chain and audio file path the export reads; it is lateinit, so
     * it must be assigned before saveVideo runs.
     */
    lateinit var mEffectHolder: VideoPlayerControl
    private lateinit var editDraftController: EditDraftController
    /**
     * Stays -1 until init supplies the draft whose cover directory captureVideoShots lists.
     */
    private var draftId: Long = -1
    /**
     * Set by saveVideo and read on the copy thread to decide whether the exported copy also goes
     * into the gallery.
     */
    private var needSaveLocal = false

    val videoPathsLiveData = MediatorLiveData<List<String>>()
    /**
     * Filled by loadDefaultEntranceData through postValue, so the value may be posted from a
     * background thread.
     */
    val entranceLiveData = MediatorLiveData<List<EntranceItem>>()

    /**
     * Export outcome labels. They are posted with postValue so that workers and event handlers can
     * report, and are exposed read-only as exportResult.
     */
    private val exportResultLiveData = MutableLiveData<IndexedLabel>()
    /**
     * Looked up once at construction; exportWithFilter uses it to request the export.
     */
    private val exposeService: IExposeService = ServiceManager.getInstance().getService(IExposeService::class.java)
    /**
     * Builds the entrance list from the bundled JSON asset. Parsed items are flattened, sorted
     * ascending by order, given their default icons and have their uedUrl rewritten, then
     * collected into one list on the io scheduler. An empty list is only logged; a non-empty one
     * is cached in DataCenter and posted to entranceLiveData. An unreadable asset yields an empty
     * string, Gson turns that into null, and the mapper's null result ends in the error callback.
     */
    @SuppressLint("CheckResult")
    fun loadDefaultEntranceData()
    {
        // Observable.just takes a ready value, so the asset is read on the calling thread; only
        // parsing and the later steps run on io.
        val loadDefaultEntrance =
            Observable.just(readAssetJson("DefaultEditToolConfiguration.json"))
                .map { json ->
                    val typeToken = object : TypeToken<List<EntranceItem>>() {}
                    val entranceItems = Gson().fromJson<List<EntranceItem>>(json, typeToken.type)
                    MLog.info("VideoEditViewModel", "entranceItems:${entranceItems}")
                    entranceItems
                }.flatMapIterable { v -> v }
                .sorted { o1, o2 -> o1.order - o2.order }
                .doOnNext { item: EntranceItem ->
                    item.setDefaultIconRes()
                }.doOnNext{ item: EntranceItem ->
                    if (item.uedUrl.contains("govo")) {
                        // Worked example: in the test environment with use_govo_server set to
                        // false, "a.govo.b" becomes "a.govotest.b" and then "a.iovotest.b",
                        // because the second replace also matches inside "govotest". The
                        // preference defaults to true, which leaves the URL alone.
                        if (EnvUriSetting.isTest()) {
                            item.uedUrl = item.uedUrl.replace("govo", "govotest")
                        }
                        val useGovo = CommonPref.instance().getBoolean("use_govo_server", true)
                        if (!useGovo) {
                            item.uedUrl = item.uedUrl.replace("govo", "iovo")
                        }
                    }
                }
                .toList()
                .subscribeOn(Schedulers.io())

        loadDefaultEntrance.subscribe({ list: List<EntranceItem> ->
            if (!list.isEmpty())
            {
                DataCenter.getInstance().putAll(list, true)
                MLog.info("VideoEditViewModel", "Load Server Entrance Data Success: %s", list.size)
                entranceLiveData.postValue(list)
            }
            else
            {
                MLog.warn("VideoEditViewModel", "Load Entrance Data is Empty!")
            }
        }, { throwable: Throwable ->
            MLog.error("VideoEditViewModel", "Load Entrance Data Failed!", throwable)
        })
    }

    /**
     * Each call starts a new load and subscription without cancelling earlier ones, so overlapping
     * reloads can each post a list.
     */
    fun reloadEntranceData()
    {
        loadDefaultEntranceData()
    }

    /**
     * Must run before the capture, export and event methods. The Sly subscription made here is
     * removed in onCleared.
     */
    fun init(draftId: Long, editDraftController: EditDraftController)
    {
        this.draftId = draftId
        this.editDraftController = editDraftController
        Sly.subscribe(this)
    }

    /**
     * Filter config captured at export start, before any sticker filter is added.
     * removeWaterMaskInDraft reapplies it once and then clears it; an empty value means there is
     * nothing to restore.
     */
    private var filterConfig: String = ""

    val exportResult: LiveData<IndexedLabel> get() = exportResultLiveData

    /**
     * Assigns value directly, so this must be called on the main thread, and the cover listing and
     * sampling also run on that thread.
     */
    fun loadCaptureShots()
    {
        videoPathsLiveData.value = captureVideoShots(VideoRecordConstants.frameRate)
    }

    fun onDraftIdChanged(draftId: Long)
    {
    }


    /**
     * Lists the draft's non-empty cover files in name order, expands them with
     * FileArrays.expandFiles and picks count paths through ImageScaleUtils.scaleByRatio. Indices
     * outside the expanded list are skipped rather than clamped, so the result can hold fewer than
     * count paths; a count of 0 gives an empty list.
     */
    fun captureVideoShots(count: Int): List<String>
    {
        // 1. listFiles with filtering
        val dir = editDraftController.getCoverDir(draftId)
        // listFiles yields null for a missing directory or a path that is not a directory, and
        // that case is treated as having no covers.
        val files = File(dir)
            .listFiles { pathname -> isValidVideoFile(pathname) }
            ?: arrayOf()
        // Names are ordered by plain string comparison, so "frame10" sorts before "frame2"; names
        // keep time order only when their numbers have equal width.
        files.sortWith { o1: File?, o2: File? -> compareFilesByName(o1, o2) }
        if (files.isEmpty())
        {
            MLog.error("VideoEditViewModel", "catpureVideoShot Failed! CoverList isEmpty")
        }

        // 2. interpolate the cover files to the requested count
        val expandedImages = FileArrays.expandFiles(files, count)
        MLog.info("VideoEditViewModel", "catpureVideoShot count: %s", expandedImages.size)

        // 3. linear scaling
        val result = ArrayList<String>(count)
        for (i in 0 until count)
        {
            val index = ImageScaleUtils.scaleByRatio(i, count, expandedImages.size)
            if (index < expandedImages.size)
            {
                val selectedFile = expandedImages[index]
                val selectedPath = selectedFile.absolutePath
                MLog.debug("VideoEditViewModel", "[sample:%s] Path: %s", index, selectedPath)
                result.add(selectedPath)
            }
        }
        return result
    }


    /**
     * Accepts any regular file with at least one byte, whatever its extension; zero-length files
     * are left out.
     */
    private fun isValidVideoFile(file: File): Boolean
    {
        return file.isFile && file.length() > 0
    }

    /**
     * A null entry compares as equal to anything, which leaves its position to the sort.
     */
    private fun compareFilesByName(o1: File?, o2: File?): Int
    {
        return if (o1 != null && o2 != null) o1.name.compareTo(o2.name) else 0
    }

    /**
     * Throws IOException when the source is missing; otherwise it creates the destination's parent
     * directories before FileUtils2 copies the bytes.
     */
    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File)
    {
        if (!src.exists())
        {
            throw IOException("File NOT exist! " + src.absolutePath)
        }
        val parentFile = dst.parentFile
        if (!parentFile.exists())
            parentFile.mkdirs()
        FileUtils2.copyFile(src, dst)
    }

    /**
     * 是否保存到系统相册
     */
    @Throws(Exception::class)
    fun insertVideoToGallery(file: File)
    {
        if (!file.exists())
        {
            throw IOException("File NOT exist! " + file.absolutePath)
        }
        if (!MediaStoreUtils.isBelowQ()) {
            // From Android 10 the media store refuses a row's _data; the video's bytes go in instead.
            MediaStoreUtils.insertVideoUri(file.absolutePath, file.name, "android_ten_media")
            // Returns here, so the scan broadcast below is sent only below Android 10.
            return
        }
        val context = getApplication<Application>()
        val contentResolver = context.contentResolver
        var type = "image/*"
        if (file.name.endsWith(".mp4"))
        {
            type = "video/mp4"
        }

        if (contentResolver != null)
        {
            val values = ContentValues()
            // The Images.Media column names are the MediaStore columns shared by all media, so
            // they are valid keys for a video row.
            values.put(MediaStore.Images.Media.TITLE, file.name)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            values.put(MediaStore.Images.Media.SIZE, file.length())
            values.put(MediaStore.Images.Media.MIME_TYPE, type)
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        // Sent whether or not a row was inserted, asking the media scanner to index the file.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    /**
     * Cold: the copy runs once for each subscription, on the scheduler that the subscriber
     * chooses.
     */
    private fun copyFileObservable(srcFile: File, dstFile: File): Observable<Boolean> =
        Observable.create<Boolean> {
            copyFileInBackground(srcFile, dstFile, it)
        }


    // 在子线程中执行
    private fun copyFileInBackground(srcFile: File, dstFile: File, emitter: ObservableEmitter<Boolean>)
    {
        // Errors are logged and passed to the subscriber as an error. Only a completed copy
        // emits true.
        try
        {
            copyFile(srcFile, dstFile)
            // 插入到相册
            if (needSaveLocal)
            {
                // This call sits inside the try, so a failed gallery insert is reported as a copy
                // failure even though dst already holds the copied bytes.
                insertVideoToGallery(dstFile)
            }
        }
        catch (e: Throwable)
        {
            MLog.warn("VideoEditViewModel", "Failed to Copy File!", e)
            emitter.onError(e)
            return
        }
        emitter.onNext(true)
        emitter.onComplete()
    }

    /**
     * The return value only reports whether this call created the destination file. The copy runs
     * asynchronously afterwards; once it succeeds, a destination this call created is posted as the
     * result, and a failed copy posts a failure. A destination that already exists returns false.
     */
    private fun copyVideoFile(srcFile: File, dstFile: File): Boolean
    {
        var isDstFileCreated = false
        if (!dstFile.exists())
        {
            try
            {
                // If createNewFile returns false or throws, isDstFileCreated stays false, so no
                // result is posted for this copy.
                isDstFileCreated = dstFile.createNewFile()
            }
            catch (e: Exception)
            {
                // ignored, the copy below still runs
            }
        }

        val copyObservable = copyFileObservable(srcFile, dstFile)
            .subscribeOn(Schedulers.io())

        copyObservable.subscribe({
            MLog.info("VideoEditViewModel", "Copy Video File Success!")
            if (isDstFileCreated) {
                exportResultLiveData.postValue(IndexedLabel(2, dstFile.absolutePath))
            }
        }, {
            MLog.warn("VideoEditViewModel", "Copy Video File Failed!", it)
            if (isDstFileCreated) {
                exportResultLiveData.postValue(IndexedLabel(1))
            }
        })
        return isDstFileCreated
    }

    fun createStickerTempDir(): String
    {
        // The result has the form "<outputDir>.temp/<timestamp>". When getOutputDir is null,
        // the app's internal cache directory is used instead.
        val baseTempDir = (getOutputDir() ?: (context.cacheDir.absolutePath + File.separator)) + ".temp" + File.separator + BasicConfig.getCurrentMilliSecondFormat()
        // applyStickerEffect then expects this directory to hold a myeffect.ofeffect file for
        // writeEffectConfig to fill in.
        FileUtils2.unzipAsset(BasicConfig.getInstance().getAppContext(), "stickerEffect.zip", baseTempDir)
        return baseTempDir
    }

    /**
     * Returns the external cache path ending in "biugo/.output/" only when external storage is
     * mounted, the storage permissions are granted, and the directory exists or can be made;
     * otherwise it returns null.
     */
    fun getOutputDir(): String?
    {
        var outputDir: String? = null
        var state: String
        try
        {
            state = Environment.getExternalStorageState()
        }
        catch (e: NullPointerException)
        {
            // An empty state never equals MEDIA_MOUNTED, so a failed state query leads to null.
            state = ""
        }

        if (Environment.MEDIA_MOUNTED == state && hasStoragePermission())
        {
            // The trailing separator lets createStickerTempDir append ".temp" directly, giving
            // ".../biugo/.output/.temp/<timestamp>".
            outputDir = RuntimeInfo.getAppContext().externalCacheDir.toString() + File.separator + "biugo/.output" + File.separator
            val dir = File(outputDir)
            if (dir.exists() || dir.mkdirs())
            {
                return outputDir
            }
            else
            {
                return null
            }
        }
        else
        {
            return null
        }
    }

    /**
     * Fills the placeholders of myeffect.ofeffect in effectDir and writes the result back over the
     * same file, so a second call finds none left. For images /a/1.png and /a/2.png, $PNG_COUNT$
     * becomes 2 and $PNG_ARRAY_STRING$ becomes "/a/1.png","/a/2.png". $UUID$ gets a fresh random
     * UUID on each call. Read and write errors reach the caller.
     */
    @Throws(Exception::class)
    fun writeEffectConfig(effectDir: String, imgs: List<File>, timeInterval: Int)
    {
        var imgPathArrayStr = ""
        val filePath = effectDir + File.separator + "myeffect.ofeffect"

        try
        {
            val file = File(filePath)
            val buffer = ByteArray(file.length().toInt())
            val inputStream = FileInputStream(file)
            inputStream.read(buffer)
            inputStream.close()

            var jsonStr = String(buffer, Charset.forName("UTF-8"))
            val imgCount = imgs.size.toString() + ""
            for (img in imgs)
            {
                imgPathArrayStr += "\"${img.absolutePath}\","
            }
            // Drops the trailing comma; with no images the array text stays empty and the count is
            // "0".
            if (imgPathArrayStr.length > 0)
            {
                imgPathArrayStr = imgPathArrayStr.substring(0, imgPathArrayStr.length - 1)
            }
            jsonStr = jsonStr.replace("\$PNG_COUNT\$", imgCount)
                .replace("\$PNG_ARRAY_STRING\$", imgPathArrayStr)
                .replace("\$PNG_TIMEINTERVAL\$", timeInterval.toString() + "")
                .replace("\$UUID\$", UUID.randomUUID().toString())

            //写入
            val outputStream = FileOutputStream(file)
            outputStream.write(jsonStr.toByteArray())
            outputStream.close()
        }
        catch (e: Exception)
        {
            throw e
        }
    }

    /**
     * Returns the first entry ending in .ofeffect, joined to dirPath with "/". File.listFiles has
     * no defined order, so if there are several such files any one may be chosen. A missing
     * directory gives null.
     */
    fun findOfeffectFile(dirPath: String): String?
    {
        val dirFile = File(dirPath)
        if (!dirFile.exists())
        {
            return null
        }
        val files = dirFile.listFiles()
        for (file in files)
        {
            if (file.name.endsWith(".ofeffect"))
            {
                return dirPath + "/" + file.name
            }
        }

        return null
    }

    /**
     * Gives one sticker its own temp directory holding the unzipped effect template, fills the
     * template with the sticker's images and interval, and adds a filter to the session that
     * points at the template along with the sticker's transform.
     */
    private fun applyStickerEffect(files: List<File>, config: StickerInfo.Transform, timeInterval: Int, playerFilterSessionWrapper: PlayerFilterSessionWrapper)
    {
        val tempPath = createStickerTempDir()

        try
        {
            writeEffectConfig(tempPath, files, timeInterval)
        }
        catch (e: Exception)
        {
            // A write failure is only logged. The lookup below still runs, and its !! throws if no
            // .ofeffect file is present, which fails exportVideo's chain.
            MLog.error("VideoEditViewModel", e)
        }

        val effectPath = findOfeffectFile(tempPath)!!

        // The integer filter type and config keys are codes of the filter session; m00 and m01 go
        // in together as one float pair, while m10 and m11 each go under a key of their own.
        val filterId = playerFilterSessionWrapper.addFilter(14, "-1")
        val map = HashMap<Int, Any>()
        map[1] = effectPath
        map[64] = longArrayOf(0, 99999)
        val translate = floatArrayOf(config.m00, config.m01)
        map[8192] = true
        map[32] = translate
        map[1024] = config.m10
        map[4096] = config.m11
        playerFilterSessionWrapper.updateFilterConf(filterId, map)
    }

    /**
     * Returns a one-item Observable whose side effect runs on the main thread when subscribed,
     * even though exportVideo subscribes on io. The side effect saves the session's filter config
     * (sticker filters included), the magic sound path and watermark 1 into the draft's edit data.
     * It then requests the export, whose outcome arrives later as an ExposeEvent.
     */
    private fun exportWithFilter(playerFilterSessionWrapper: PlayerFilterSessionWrapper, magicAudioFilePath: String) = Observable.just<String>("export")
        .doOnNext {
            MLog.info("VideoEditViewModel", "start export")

            val editPrivate = editDraftController.getEditPrivate()
            val localVideoAccessor = editDraftController.getDraftModel()
            val draftId = editDraftController.getDraftId()

            val filterList = playerFilterSessionWrapper.filterConfig

            playerFilterSessionWrapper.prepareExport()
            MLog.debug("VideoEditViewModel", "[filterConfig:%s]", filterList)
            MLog.debug("VideoEditViewModel", "[magicAudioFilePath:%s]", magicAudioFilePath)

            editPrivate!!.filter = filterList
            editPrivate.magicSound = magicAudioFilePath
            editPrivate.watermark = 1
            localVideoAccessor!!.updateEdit(draftId, editPrivate)

            exposeService.expose(editPrivate.owner, draftId, true)
        }
        .subscribeOn(AndroidSchedulers.mainThread())

    /**
     * On io, this remembers the current filter config, adds one filter per sticker, then clears
     * and saves the export target before exportWithFilter runs. Its success callback means only
     * that the request was sent.
     */
    @SuppressLint("CheckResult")
    private fun exportVideo(video: LocalVideo, stickers: List<StickerInfo>) {
        Observable.just<PlayerFilterSessionWrapper>(mEffectHolder.filterChain)
            .doOnNext {
                // Taken before any sticker filter is added, so removeWaterMaskInDraft can restore
                // the pre-sticker config after export.
                filterConfig = it.filterConfig
                for (exportBean in stickers) {
                    val files = exportBean.files
                    val config = exportBean.transform
                    // The sticker's layer value is what is passed as the time interval.
                    val timeInterval = exportBean.layer
                    applyStickerEffect(files, config, timeInterval, it)
                }
            }
            .doOnNext {
                // These target fields are reset and saved before the export request, so values
                // from an earlier export do not remain in the stored record.
                video.expose.target.dst = ""
                video.expose.target.blurVideoRatio = 0f
                video.expose.target.blurEffectPath = ""
                video.expose.target.waterMarkDuration = 0.0
                video.let { localVideo -> LocalVideoAccessor.getInstance().updateLocalVideo(localVideo) }
            }.flatMap {
                // A null audio path is passed as an empty string.
                exportWithFilter(it, mEffectHolder.audioFilePath ?: "")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info("VideoEditViewModel", "Export Start!")
            }, {
                MLog.warn("VideoEditViewModel", "Export Failed", it)
            })
    }

    /**
     * Delivered by the Sly binder for each ExposeEvent once init has subscribed; event codes other
     * than 18, 19 and 20 are ignored. Event 18 only posts label 3. Event 19 (logged as a failure)
     * and event 20 (logged as a success) both convert the record's start time and restore the
     * pre-sticker filters. Then 19 posts label 1, while 20 saves the local video with stage 49 and
     * status 3 and publishes the exported file.
     */
    @MessageBinding
    fun onExposeEvent(exposeEvent: ExposeEvent) {
        MLog.info("VideoEditViewModel","Receive ${editDraftController.getDraftId()} ExposeEvent: ${exposeEvent} $this")
        editDraftController.getEditPrivate()
        val localAccessor = editDraftController.getDraftModel()
        val draftId = editDraftController.getDraftId()
        val exposeTask = localAccessor?.getExpose(draftId)

        when (exposeEvent.event) {
            18 -> {
                exportResultLiveData.postValue(IndexedLabel(3))
            }
            19 -> {
                MLog.info("VideoEditViewModel", "Export Failed")
                val info = RecordHiido.recordInfo
                // startTime still holds the value saveVideo set, so a start at 10000 ms and an
                // event at 13500 ms leave 3500, the export's duration.
                info.startTime = SystemClock.elapsedRealtime() - info.startTime

                removeWaterMaskInDraft()
                exportResultLiveData.postValue(IndexedLabel(1))
                reportHiido("2")
            }
            20 -> {
                MLog.info("VideoEditViewModel", "Export Succeeded")
                val info = RecordHiido.recordInfo
                info.startTime = SystemClock.elapsedRealtime() - info.startTime

                removeWaterMaskInDraft()
                val curLocalVideo = editDraftController.getDraftModel().getLocalVideo(draftId)
                MLog.info("VideoEditViewModel", "Export Success! exportFile:  ${exposeTask!!.dst}" )
                curLocalVideo.stage = 49
                curLocalVideo.status = 3
                LocalVideoAccessor.getInstance().updateLocalVideo(curLocalVideo)
                publishLocalVideo(curLocalVideo)
                reportHiido("1")
            }
        }
    }

    /**
     * Logs the camera facing code and sends the recorded magic music ids to StickerReporter joined
     * with "#", so ids 12 and 40 become "12#40".
     */
    private fun reportHiido(resultCode: String) {
        val hiidoInfo = RecordHiido.recordInfo
        Logger.info("VideoEditViewModel", "camera " + hiidoInfo.facingCode)
        StickerReporter.checkStickers(hiidoInfo.magicMusicIds.joinToString("#"))
    }

    /**
     * Starts an export of the current draft and returns true once it is requested; the outcome
     * arrives later through exportResult. If the exportFailOnceKey preference is set, it is
     * cleared and only this call returns false without exporting. A draft without a local video
     * also returns false.
     */
    fun saveVideo(
        needWaterMark: Boolean,
        needSaveLocal: Boolean,
        publishText: String,
        isBiugoFlow: Boolean,
        stickers: List<StickerInfo>
    ): Boolean {
        if (CommonPref.instance().getBoolean(SdkConstants.exportFailOnceKey, false)) {
            CommonPref.instance().putBoolean(SdkConstants.exportFailOnceKey, false)
            return false
        }

        val info = RecordHiido.recordInfo
        info.startTime = SystemClock.elapsedRealtime()
        MLog.error("VideoEditViewModel", "saveVideo for %s", editDraftController.getDraftId())
        // Kept on the view model for the copy thread's gallery decision, and also stored on the
        // video record.
        this.needSaveLocal = needSaveLocal
        val localAccessor = editDraftController.getDraftModel()
        val video = localAccessor.getLocalVideo(editDraftController.getDraftId())

        if (video == null) {
            MLog.error("VideoEditViewModel", "Could not get Local Video for draft: %s", editDraftController.getDraftId())
            return false
        }
        video.uploadWay = 2
        video.needSaveLocal = this.needSaveLocal

        video.buildMaterialInfo(info.faceIds, info.magicMusicIds, info.hasMagicMusicPending)

        exportVideo(video, stickers)
        return true
    }

     /**
      * Reapplies the filter config saved in exportVideo to the player and to the draft's edit
      * data, then clears it, so it takes effect once per export. With an empty saved config or a
      * null filter chain it does nothing.
      */
     fun removeWaterMaskInDraft() {
        MLog.info("VideoEditViewModel", "removeWaterMaskInDraft" )
        if (!TextUtils.isEmpty(filterConfig) && mEffectHolder.filterChain != null) {
            mEffectHolder.filterChain.applyFilterConfig(filterConfig)
            val editPrivate = editDraftController.getEditPrivate()
            editPrivate.filter = filterConfig
            val draftId = editDraftController.getDraftId()
            val localAccessor = editDraftController.getDraftModel()
            localAccessor.updateEdit(draftId, editPrivate)
            filterConfig = ""
        }
    }

    /**
     * Concatenates the asset's lines without separators, so the lines { and "a":1} become {"a":1}.
     * Any failure is logged and gives an empty string, and the reader is closed in every case.
     */
    private fun readAssetJson(fileName: String): String {
        val result = StringBuilder()
        var reader: BufferedReader? = null
        return try {
            val assetManager: AssetManager = context.assets
            reader = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName),
                    "utf-8"
                )
            )
            var line: String? = reader.readLine()
            while (line != null) {
                result.append(line)
                line = reader.readLine()
            }
            result.toString()
        } catch (e: Throwable) {
            Logger.error("VideoEditViewModel", "getJsonFromAssets", e)
            ""
        } finally {
            FileUtils2.closeQuietly(reader)
        }
    }


    /**
     * On Android 13 and later, all three media read permissions must be granted; earlier versions
     * need write access to external storage.
     */
    private fun hasStoragePermission() =
            if (MediaStoreUtils.isAndroid13Plus()) {
                RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED &&
                        RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED &&
                        RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
            } else {
                RuntimeInfo.getAppContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            }

    /**
     * Copies the file named by the expose target into the app's "data" cache directory under a
     * yyyyMMdd-HHmmss.mp4 name. Two publishes in the same second share one name, so the second
     * finds the destination already present and posts failure.
     */
    private fun publishLocalVideo(video: LocalVideo) {
        val dst: ExposePrivate = video.expose.target
        val fileDirByName = AppCacheFileUtil.getDirFileByName("data")!!
        val filename: String = fileDirByName.absolutePath + "/" + SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date()) + ".mp4"
        val file0 = File(dst.dst)
        val file1 = File(filename)
        val result = copyVideoFile(file0, file1)

        // false also covers the case where the destination already existed, and that case is
        // reported as failure; success is posted when the copy succeeds.
        if (!result) {
            exportResultLiveData.postValue(IndexedLabel(1))
        }
    }

    /**
     * Removes the Sly subscription that init made.
     */
    override fun onCleared() {
        super.onCleared()
        Sly.unSubscribe(this)
    }

    companion object
}
