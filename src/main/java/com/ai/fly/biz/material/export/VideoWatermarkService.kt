/*
 * Produces watermarked and blurred variants of a recorded video with an external exporter, and
 * copies results into the device gallery. init fixes the three file paths; exportMarkedVideo and
 * exportInsMarkedVideo either report a finished output or call exportVideo, which probes the
 * source and adds the watermark and/or blur on an io thread, then starts the encoder on the main
 * thread. The encoder writes to a tmp_ file that is renamed to the target only on success.
 * exportTarget doubles as the busy flag, and all listener callbacks are posted to the main thread,
 * the only thread that changes the listener list.
 */
package com.ai.fly.biz.material.export

import android.content.ContentValues
import android.graphics.Bitmap
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.ai.fly.utils.MediaStorageUtil
import com.ai.fly.utils.WaterMaskManager
import mt.service.template.IVideoWatermarkService
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.FileCopyUtil
import com.zalsaza.api.process.ConcatListener
import com.zalsaza.api.process.MediaProbe
import com.zalsaza.api.process.VideoExporter
import app.log.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import session.RecordSessionManager
import java.io.File
import java.io.IOException
import java.util.LinkedList
import tv.athena.annotation.ServiceRegister
import tv.athena.util.RuntimeInfo

@ServiceRegister(serviceInterface = IVideoWatermarkService::class)
class VideoWatermarkService : IVideoWatermarkService {

    companion object {
        private const val TAG = "VideoWatermarkService"
    }

    private var originalVideo: File? = null //原始图像大小比较合适的视频
    private var markedVideo: File? = null //可以直接用于发布的视频视频
    /**
     * Output with the blur pass, derived in init from markedVideo; for non-video files it is the
     * same file as markedVideo.
     */
    private var insMarkedVideo: File? = null
    /**
     * Exporter of the running job; cleared on end, error, failed setup and cancel so that cancel
     * never releases it twice.
     */
    private var localExport: VideoExporter? = null
    /**
     * Length passed to the official watermark; init sets it, and probeSource overwrites it with
     * the probed duration times 1000.
     */
    private var exportDuration = 0
    /**
     * Tri-state: null after init forces the next probeSource to run; after that it holds the
     * result of the aspect-ratio test.
     */
    private var skipExport: Boolean? = null

    /**
     * Last file copied to the camera folder, used by copy2DCIM to skip a repeat copy.
     */
    private var dcimFile: File? = null
    /**
     * Non-null while an export is running; exportVideo returns early if it is set, so only one
     * export runs at a time.
     */
    private var exportTarget : File? = null
    private var autoCopy2DCIM = false

    /**
     * Changed only on the main thread by addListener and removeListener, and read there by the
     * notify methods, so no locking is used.
     */
    private val listeners = LinkedList<IVideoWatermarkService.WatermarkCallback>()

    /**
     * 0 before any export, 1 while this service has paused the record session, -1 after
     * resetExportState.
     */
    private var exportState: Int = 0

    override fun init(src: File?, mark: File?, duration: Int) {

        // Returns without touching any field when both files are missing or empty, so the paths
        // from the previous init stay in place.
        if ((src == null || src.length() == 0L) && (mark == null || mark.length() == 0L)) {
            Logger.error(TAG, "Video File Not Exists!")
            return
        }

        originalVideo = src
        // If mark is null the guard above guarantees src is non-null and non-empty, so src!!
        // holds; e.g. /a/clip.mp4 gives /a/export_clip.mp4.
        markedVideo =  mark ?: File(src!!.parentFile, "export_${src.name}")

        if (markedVideo!!.name.endsWith(".mp4") || markedVideo!!.name.endsWith(".m4a")) {
            // Continuing the example, this gives /a/ins_export_clip.mp4.
            insMarkedVideo = File(markedVideo!!.parentFile, "ins_${markedVideo!!.name}")
        }else {
            if (src!=null && src.exists()) { //如果输出为图片，直接走src
                markedVideo = src
            }
            // With both outputs pointing at an existing file, the export methods find a non-empty
            // file and report success without encoding.
            insMarkedVideo = markedVideo //是图片的情况，直接走markedImage
            Logger.info(TAG, "File ${markedVideo} is Not Video Skip!" )
        }
        this.exportDuration = duration
        // Resetting this makes the next export re-probe the new source.
        this.skipExport = null

         Logger.info(TAG, "Init File Path! OriginalVideo: $src " +
                         "\n MarkedVideoPath:${markedVideo?.name}" +
                         " \n InsMarkedVideo: ${insMarkedVideo?.name}")
    }

    fun insertIntoGallery(file : File) {
        if (!file.exists()){
            // Only a missing file throws; callers such as saveBitamp2DCIMSync rely on this being
            // an IOException.
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val applicationContext = RuntimeInfo.getAppContext()
        val contentResolver = applicationContext.contentResolver

        // Only .mp4 is registered as video; every other extension is inserted with an image MIME
        // type into the images table.
        val fileType = if (file.name.endsWith(".mp4")) "video/*" else "image/*"

        if (contentResolver != null) {
                        val values = ContentValues()
                        // The Video.Media column constants are used for both the video and the
                        // images table.
                        values.put(MediaStore.Video.Media.TITLE, file.name)
                        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
                        values.put(MediaStore.Video.Media.DATA, file.absolutePath)
                        values.put(MediaStore.Video.Media.SIZE, file.length())
                        values.put(MediaStore.Video.Media.MIME_TYPE, fileType)

                        contentResolver.insert(if (fileType == "video/*") MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        // A media-scanner broadcast for the same file follows the direct insert.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = Uri.fromFile(file)
        }
        applicationContext.sendBroadcast(intent)
    }

    private fun probeSource(src : File) {
        // After init skipExport is null, so the first probe always runs; later ones are skipped
        // only when the stored duration is zero or negative.
        if (skipExport != null && exportDuration <= 0) {
            return
        }
        val videoInfo = MediaProbe.getMediaInfo(src.absolutePath,false)
        // 1080x1080 gives 1.0 and sets skipExport to false; 720x1280 gives 0.5625 and sets it to
        // true, as does a failed probe.
        if (videoInfo != null && (videoInfo.width.toFloat() / videoInfo.height) > 0.8) {
            skipExport = false
            Logger.info(TAG, "Skip export video!")
        }else{
            skipExport = true
        }
        if (videoInfo != null) {
            // A probed duration of 12.5 becomes 12500; the watermark step reads this value, which
            // is why probing runs first.
            this.exportDuration = (videoInfo.duration * 1000).toInt()
            Logger.info(TAG, "Src video During $exportDuration" )
        }
    }

    private fun copyVideoFile(src : File , target : File) {

        if (!src.exists()){
            throw IOException("File NOT exist! " + src.absolutePath)
        }

        // Creates missing parent folders so the copy into a fresh camera directory does not fail.
        if (!target.parentFile.exists()) {
            target.parentFile.mkdirs()
        }
        FileCopyUtil.copyFile(src, target)
    }

    override fun addListener(listener: IVideoWatermarkService.WatermarkCallback?) {
        listener?.let{
            // Calls from other threads are re-posted to the main thread, keeping all list changes
            // there; duplicates are ignored.
            if (ThreadUtil.isMainThread()) {
                if (!listeners.contains(it)) {
                    listeners.add(it)
                }
                Logger.info(TAG, "AddListener: $listener")
            }else {
                ThreadUtil.postToMain{
                    addListener(listener)
                }
            }
        }
    }

    override fun removeListener(listener: IVideoWatermarkService.WatermarkCallback?) {
        listener?.let {
            if (ThreadUtil.isMainThread()) {
                listeners.remove(it)
                Logger.info(TAG, "Remove Listener: $listener")
            }else{
                ThreadUtil.postToMain{
                    removeListener(listener)
                }
            }
        }
    }

    override fun cancel() {
        // Does nothing when no exporter is held, for example after the export has ended.
        val export = localExport ?: return
        exportTarget = null
        localExport = null
        // Fields are cleared at once on the calling thread, so getExportingFile returns null and a
        // new export may start while the old exporter is still being stopped on a worker.
        ThreadUtil.submitRunnable {
            cancelExportOnWorker(export)
        }

        Logger.info(TAG, "cancel ??")
    }

    private fun cancelExportOnWorker(export: VideoExporter) {
        val start = System.currentTimeMillis()
        export.cancel()
        export.release()
        Logger.info(TAG, "Cancel Finish ${System.currentTimeMillis() - start}")
    }

    override fun copy2DCIM(videoFile: File) {
        if (dcimFile != null) {
            // Only byte lengths are compared; an equal length counts as already copied.
            if (dcimFile!!.length() == videoFile.length()) {
                Logger.info(TAG, "DICM File is Same , Skip copy?")
                return
            }
        }

        Observable.just(videoFile)
                .map { File(MediaStorageUtil.ensureCameraDir() + MediaStorageUtil.createVideoFileName()).apply {
                    copyVideoFile(videoFile, this)
                    insertIntoGallery(this)
                } }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Runs on the io thread, since the chain has no observeOn; failures are only
                    // logged and never reach listeners.
                    dcimFile = it
                    Logger.info(TAG, "Copy VideoFile Success! $it")
                }, {
                    Logger.info(TAG, "Copy VideoFile Error! $it")
                })
    }

    override fun getInsMarkedVideoFile(): File? = insMarkedVideo

    override fun getMarkedVideoFile(): File? = markedVideo

    override fun getOriginalVideoFile(): File? = originalVideo

    override fun getExportingFile(): File? = exportTarget

    /**
     * noSave true keeps the marked export out of the album; otherwise it is copied there when it
     * is done.
     */
    override fun setNeedSaveDCIM(noSave: Boolean) {
        autoCopy2DCIM = !noSave
    }

    /**
     * The standard marked video: the watermark only (type 1), from the original video.
     */
    override fun exportMarkedVideo(biugoId: String) {
        markedVideo?.let {
            // A non-empty marked file is taken as a finished export and reported without encoding
            // again.
            if (it.length() > 0) {
                dispatchSuccess(it)
                return
            }
        }
        originalVideo?.let {
            if (it.length() > 0) {
                // markedVideo is set whenever init accepted a source, so the !! holds after a
                // successful init.
                exportVideo(1, biugoId, it, markedVideo!!)
                return
            }
        }
        dispatchError(IllegalStateException("Original Video NOT Exist! $originalVideo"))
    }

    /**
     * Marks the given video into a file beside it, reporting to the listener as well.
     */
    override fun exportByOutputInfo(inputStoreVideoThumb: String, watermarkThumb: String,
                                    listener: IVideoWatermarkService.WatermarkCallback?) {
        addListener(listener)
        // Passing null as mark makes init derive export_<name> beside the input file.
        init(File(inputStoreVideoThumb), null, 0)
        exportMarkedVideo(watermarkThumb)
    }

    /**
     * Writes the picture as a JPEG into the camera folder and the gallery; null when it fails.
     */
    override fun saveBitamp2DCIMSync(inputStoreVideoThumb: Bitmap): String? {
        // The file name comes from a timestamp, and the method returns only the name, not the full
        // path.
        val file = File(MediaStorageUtil.ensureCameraDir(), "Biushenqi_Image_${MediaStorageUtil.getTimestamp()}.jpg")
        return try {
            file.outputStream().use { inputStoreVideoThumb.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            insertIntoGallery(file)
            file.name
        } catch (e: IOException) {
            Logger.error(TAG, "Save Bitmap Error!", e)
            null
        }
    }


    private fun prepareExportState()  {
        // Pauses the record session only if its state is 1, and records that so resetExportState
        // resumes only what this service paused.
        if (RecordSessionManager.getState() == 1) {
            exportState = 1
            RecordSessionManager.pause()
        }
    }

    override fun exportInsMarkedVideo(biugoId : String) {
        //已有导出结果，直接回调成功
        insMarkedVideo?.let {
            if (it.length() > 0) {
                dispatchSuccess(it)
                return
            }
        }
        //优先走原图的逻辑
        originalVideo?.let {
            if (it.length() > 0) {
                Logger.info(TAG, "ExportInsMarkedVideo From Original Video ${it.name}")
                // Type 3 sets both bits: official watermark and blur, both from the unmarked
                // original.
                exportVideo(3, biugoId, it, insMarkedVideo!!)
                return
            }
        }

        //原图都不存在，走打水印图
        markedVideo?.let{
            if (it.length() > 0) {
                Logger.info(TAG, "ExportInsMarkedVideo From Marked Video ${it.name}")
                // Without an original, the marked file gets only the blur pass (type 2).
                exportVideo(2, biugoId, it, insMarkedVideo!!)
                return
            }
        }

        Logger.info(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
        dispatchError(IllegalStateException("Original Video NOT Exist! $originalVideo"))
    }

    private fun exportVideo(type : Int, biugoId: String, srcFile: File, dstFile: File) {
        if (exportTarget != null) { //exporting
            return
        }

        // Every path that ends this export (onEnd, onError, the subscribe error branch) calls
        // resetExportState to undo this.
        prepareExportState()

        Logger.info(TAG, "Start Export @$biugoId Video $srcFile -> $dstFile")

        // Set before the exporter is built so that a second call during setup already returns
        // early.
        exportTarget = dstFile
        val export = startExport(type, srcFile,dstFile)
        // The three steps run in order on an io thread: probe, then watermark (bit 1), then blur
        // (bit 2); start is called on the main thread only after all succeed.
        Observable.just(export.getFilterSession())
                .doOnNext{
                    probeSource(srcFile)
                }
                .doOnNext{
                    if (type and 1 == 1) {
                    WaterMaskManager.getInstance().addOfficialWaterMask(it, RuntimeInfo.getAppContext(), biugoId, exportDuration.toDouble())
                    }
                }
                .doOnNext{
                    if (type and 2 == 2) {
                    export.setIntensity(1f)
                        // Gives <cache>/effect/SodaInsBlurEffect; the asset zip is unpacked there
                        // and effect0.ofeffect inside it is added to the session.
                        val resolveEffectPath = resolveEffectPath("SodaInsBlurEffect")
                        copyEffect(resolveEffectPath, "stackblur.zip")
                        it.addEffect("$resolveEffectPath/effect0.ofeffect", 1.0f)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    export.start()
                    dispatchProgress(0)
                },{ t ->
                    resetExportState()
                    export.cancel()
                    export.release()
                    localExport = null
                    exportTarget = null
                    dispatchError(t)
                })

        // Assigned after the chain is subscribed; cancel reads this field to stop the exporter.
        localExport = export
    }

    private fun resolveEffectPath(srcName : String) : String {
        val effectDir = getEffectDir()
        return "$effectDir/$srcName"
    }

    private fun getEffectDir() : String {
        val file = File(RuntimeInfo.getAppContext().cacheDir, "effect")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }


    private fun getTempFile(target : File) : File {
        // The temp file lives beside the target, e.g. export_clip.mp4 is written as
        // tmp_export_clip.mp4.
        return File(target.parentFile, "tmp_${target.name}" )
    }

    private fun startExport(type : Int ,src : File, target : File) : VideoExporter {

        val appContext = RuntimeInfo.getAppContext()

        val tmp = getTempFile(target)
        // Removes a leftover temp file from an earlier run before the exporter writes to that
        // path.
        if (tmp.exists()) {
            tmp.delete()
        }
        if (type and 2 == 2) {
            // The blur flag is on only while the VideoExporter constructor runs; the apply block
            // switches it off right after.
            RecordSessionManager.setBlurEnabled(true)
        }
        val video = VideoExporter(appContext, src.absolutePath, tmp.absolutePath, null).apply {
            RecordSessionManager.setBlurEnabled(false)

            setVideoQuality(22)
            // 2500 / 1000.0f evaluates to 2.5.
            setKeyFrameInterval(2500 / 1000.0f)
        }

        video.setMediaListener(object : ConcatListener {
            override fun onProgress(progress: Float) {
                Logger.info(TAG, "export Video onProgress : $progress")
                // Progress 0.456 is reported as 45; toInt truncates.
                dispatchProgress((progress * 100).toInt())
            }

            override fun onEnd() {
                resetExportState()
                video.cancel()
                video.release()
                localExport = null

                // Listeners get success only if the rename works, so the target path never holds a
                // partial file.
                val result = tmp.renameTo(target)
                Logger.info(TAG, "Export Video Success! Rename result: $target $result")
                if (result) {
                    // Only the standard marked output is copied to the album; the blurred file is
                    // not.
                    if (autoCopy2DCIM && target == markedVideo) {
                        copy2DCIM(target)
                        Logger.info(TAG, "Auto Copy Video 2 DCIM")
                    }
                    dispatchSuccess(target)
                }else {
                    dispatchError(IllegalStateException(""))
                }
                // Cleared last, after success or error has been dispatched.
                exportTarget = null
            }

            // The error is dispatched to listeners after cleanup, so an export that fails in the
            // encoder still gets a callback.
            override fun onError(errorType: Int, s: String) {
                Logger.warn(TAG, "export Video onError :  errorType $errorType s =$s")
                resetExportState()
                video.cancel()
                video.release()
                localExport = null
                if (tmp.exists()) {
                    tmp.delete()
                }
                exportTarget = null
                dispatchError(IllegalStateException("Export error $errorType $s"))
            }

            override fun onExtraInfo(code: Int, message: String?) {}
        })
        return video
    }

    private fun copyEffect(targetDir : String, assets: String) {
        // The target folder is cleared first so files from an older copy do not stay mixed in.
        FileCopyUtil.clearDir(targetDir)
        FileCopyUtil.copyAssetToDir(RuntimeInfo.getAppContext(),assets,targetDir)

        val file = File(targetDir)
        if (!file.exists()) {
            Logger.info(TAG, "Copy Effect $assets Error" )
            // Thrown on the io thread inside exportVideo's chain, where it ends the export through
            // the error branch.
            throw RuntimeException("Copy $assets Failed! $targetDir is NOT FOUND!")
        }else {
            Logger.info(TAG, "Copy Effect $assets Success" )
        }
    }


    private fun resetExportState() {
        if (exportState == 1) {
            // Resumes only when prepareExportState paused the session; the state then becomes -1
            // until the next export.
            RecordSessionManager.resume()
        }
        exportState = -1
    }

    private fun dispatchSuccess(file: File) {
        // Posting to the main thread keeps the callbacks on the thread that changes the listener
        // list, whatever thread the result came from.
        ThreadUtil.postToMain {
            notifySuccessListeners(file)
        }
    }

    private fun notifySuccessListeners(file: File) {
        //遍历listener处理
        listeners.forEach { listener ->
            listener?.onSuccess(file)
        }
    }

    private fun dispatchProgress(progress: Int) {
        // Called from the encoder's listener, whose thread is not set here, and from the main
        // thread on start with 0.
        ThreadUtil.postToMain {
            notifyProgressListeners(progress)
        }
    }

    private fun notifyProgressListeners(progress: Int) {
        //遍历listener处理
        listeners.forEach { listener ->
            listener?.onProgress(progress)
        }
    }

    private fun dispatchError(t:Throwable){
        // Used for missing sources, failed setup, encoder errors and a failed rename.
        ThreadUtil.postToMain {
            notifyErrorListeners(t)
        }
    }

    private fun notifyErrorListeners(t: Throwable){
        //遍历listener处理
        listeners.forEach { listener ->
            listener?.onError(t)
        }
    }
}
