/*
 * Holds the state of a multi-step effect recording session: which camera step is active, and
 * per-step lists of video paths, durations, first-frame images and snapshot images, each exposed
 * as LiveData. A step starts with createVideoPath and createFirstFramePath, which append a video
 * entry and a zero duration slot. updateProgress then fills that slot at the current index and
 * switches recordState to FINISH once the step's limit is reached. undoLastRecord and resetAll pop
 * the last entries, and convertToGif can replace the step's video with a GIF. The lists are
 * mutated in place and then reassigned to themselves so that observers are notified.
 */
package com.yy.bi.videoeditor.record

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.FileCopyUtil
import com.zalsaza.api.process.ConcatListener
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.util.FfmpegHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import app.log.Logger
import tv.athena.util.RuntimeInfo
import tv.athena.util.common.FileUtils

class EffectRecordModel : ViewModel() {
    /*模式*/
    var mode = 0
        private set

    var inputResourcePath: String? = null

    /*资源包*/
    var inputBean: InputBean? = null

    // inputBean 当前生成的item index
    var index = 0
        /**
         * Changed only through setCurrentIndex, which also refreshes cameraInfoData.
         */
        private set

    // 如果当前操作是由undo引发的替换操作，则记录其index，否则为-1
    var replaceIndex = -1

    /**
     * The camera info of the step at index; it is published by setCurrentIndex and read back by
     * getCurrentCameraInfo.
     */
    val cameraInfoData = MutableLiveData<InputBean.CameraInfo>()

    // 临时文件存储路径
    val tempDir: String = VeServices.getInstance().cache.tempDir.absolutePath

    // 状态
    val recordState = MutableLiveData<RecordState>()

    // 截图音效文件, 外部assets => 内部缓存
    val screenshotSoundPath: String by lazy { "$tempDir${File.separator}screenshot.mp3" }

    // 快照图片集合
    val shadowList = MutableLiveData<ArrayList<String>>()

    // 拍摄的视频，处于准备阶段的视频也先加入队列
    val videoList = MutableLiveData<ArrayList<String>>()

    // 时长队列和进度同步
    val durationList = MutableLiveData<ArrayList<Float>>()

    // 第一帧图片
    val firstFrameList = MutableLiveData<ArrayList<String>>()

    init {
        // Seeding empty lists lets later `value?.add` calls take effect instead of being skipped
        // on a null value.
        videoList.value ?: run { videoList.value = arrayListOf() }
        durationList.value ?: run { durationList.value = arrayListOf() }
        firstFrameList.value ?: run { firstFrameList.value = arrayListOf() }
        recordState.value = RecordState.NONE
        //复制音效文件
        Flowable.just(screenshotSoundPath).filter { path -> !File(path).exists() }.map { path -> File(path).parent }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    FileCopyUtil.copyFile(RuntimeInfo.getAppContext(), "screenshot.mp3", File(it, "screenshot.mp3"))
                }
    }

    /**
     * The path is added to videoList before any recording exists. postValue lets this be called
     * off the main thread. The id and the millisecond timestamp are joined with no separator, e.g.
     * id 7 gives "record_video_71700000000000.mp4".
     */
    fun createVideoPath(): String {
        val outPath = tempDir
        val outDir = File(outPath)
        if (!outDir.exists()) outDir.mkdirs()
        val tempPath = "$outPath${File.separator}record_video_${inputBean?.id}${System.currentTimeMillis()}.mp4"
        videoList.value?.add(tempPath)
        // TODO 不为空的情况下，替换
        videoList.postValue(videoList.value)
        Logger.info("EffectRecordModel", "tempPath = $tempPath")
        return tempPath
    }

    /**
     * Besides naming the image, this marks the state RECORDING and appends a 0 duration slot,
     * which updateProgress needs at the current index.
     */
    fun createFirstFramePath(): String {
        val tempPath = "$tempDir${File.separator}first_frame_${inputBean?.id}${System.currentTimeMillis()}.jpg"
        if (File(tempPath).exists()) {
            FileUtils.delete(tempPath)
        }
        recordState.postValue(RecordState.RECORDING)
        // Note 初始长度为0
        durationList.value?.add(0f)
        durationList.postValue(durationList.value)
        return tempPath
    }

    fun createShadowPath(): String {
        val tempPath = "$tempDir${File.separator}shadow_${inputBean?.id}${System.currentTimeMillis()}.jpg"
        return tempPath
    }

    fun createGifPath(): String {
        val gifPath = "$tempDir${File.separator}gif_${inputBean?.id}${System.currentTimeMillis()}.gif"
        return gifPath
    }

    fun finishRecording() {
        finished = true
        recordState.value = RecordState.FINISH
    }

    /**
     * Reassigning the same list to itself fires observers after the in-place add; setValue
     * requires the main thread.
     */
    fun addVideo(path: String?) {
        path?.run {
            videoList.value?.add(this)
            videoList.value = videoList.value
        }
    }

    fun addShadow(path: String?) {
        path?.run {
            shadowList.value?.add(this)
            shadowList.value = shadowList.value

        }
    }

    fun addFirstFrame(path: String?) {
        path?.run {
            firstFrameList.value?.add(this)
            firstFrameList.value = firstFrameList.value
        }
    }

    /**
     * Does nothing until createFirstFramePath has added a slot for index. Progress is scaled by
     * 1000, e.g. 2.5 is stored as 2500. For mp4/gif steps it is compared with recordDuration (0 if
     * missing), for other steps with 1000, so a value of 15.0 against a recordDuration of 15000
     * sets FINISH.
     */
    fun updateProgress(progress: Float) {
        durationList.value?.run {
            if (isEmpty() || index >= size) {
                return
            }
            set(index, progress * 1000)
            durationList.value = durationList.value
            Logger.info("EffectRecordModel", "video index = $index, progress = $progress")
            durationList.value?.getOrNull(index)?.run {
                val duration: Float = this + 0f
                val maxTime = if (isVideoFile()) getCurrentCameraInfo()?.recordDuration
                        ?: 0 else 1000
                if (duration >= maxTime && recordState.value != RecordState.FINISH) {
                    recordState.value = RecordState.FINISH
                }
            }
        }
    }

    /**
     * Converts the video at index into a new GIF and, on success, overwrites that list entry with
     * the GIF path. Both outcomes release the helper and reach the callback on the main thread.
     */
    fun convertToGif(callback: RecordCallback?) {
        val gifPath = createGifPath()
        val ffmpegHelper = FfmpegHelper()
        ffmpegHelper.setMediaListener(object : ConcatListener {
            override fun onEnd() {
                ThreadUtil.postToMain {
                    ffmpegHelper.release()
                    if (videoList.value.orEmpty().isNotEmpty()) {
                        videoList.value?.set(index, gifPath)
                        videoList.value = videoList.value
                    }
                    callback?.onSuccess();
                }
            }

            override fun onError(code: Int, errMsg: String) {
                ThreadUtil.postToMain {
                    ffmpegHelper.release()
                    callback?.onError(code, errMsg);
                }
            }

            override fun onExtraInfo(extra: Int, errMsg: String) {
            }

            override fun onProgress(progress: Float) {
            }
        })
        // Clears any existing file at the target path before conversion starts.
        FileUtils.delete(gifPath);
        ffmpegHelper.videoToGif(videoList.value.orEmpty().getOrNull(index), gifPath);
    }

    /**
     * Pops the last video, duration and first-frame entries, but keeps the shadows and index. It
     * only re-notifies shadowList and resets the state to NONE, so the current step can be shot
     * again.
     */
    fun resetAll() {
        if (videoList.value.orEmpty().isNotEmpty()) {
            videoList.value?.remove(videoList.value?.last())
            videoList.value = videoList.value
        }
        if (durationList.value.orEmpty().isNotEmpty()) {
            durationList.value?.remove(durationList.value?.last())
            durationList.value = durationList.value
        }
        if (firstFrameList.value.orEmpty().isNotEmpty()) {
            firstFrameList.value?.remove(firstFrameList.value?.last())
            firstFrameList.value = firstFrameList.value
        }
        shadowList.value = shadowList.value
        finished = false
        recordState.value = RecordState.NONE
    }

    /**
     * A no-op at step 0. Otherwise it pops the last entry of all four lists, including the
     * shadows, and moves back one step.
     */
    fun undoLastRecord() {
        if (index <= 0) {
            return
        }
        if (videoList.value.orEmpty().isNotEmpty()) {
            // 删除File ?
            videoList.value?.remove(videoList.value?.last())
            videoList.value = videoList.value
        }
        if (durationList.value.orEmpty().isNotEmpty()) {
            durationList.value?.remove(durationList.value?.last())
            durationList.value = durationList.value
        }
        if (firstFrameList.value.orEmpty().isNotEmpty()) {
            firstFrameList.value?.remove(firstFrameList.value?.last())
            firstFrameList.value = firstFrameList.value
        }
        if (shadowList.value.orEmpty().isNotEmpty()) {
            shadowList.value?.remove(shadowList.value?.last())
            shadowList.value = shadowList.value
        }
        recordState.value = RecordState.NONE
        setCurrentIndex(index - 1)
    }

    var finished = false
        private set

    /**
     * The index changes even when no camera info exists there, in which case cameraInfoData keeps
     * its previous value.
     */
    fun setCurrentIndex(index: Int) {
        this.index = index
        inputBean?.multiCameraInfo?.getOrNull(index)
                ?.run {
                    cameraInfoData.value = this
                }
    }

    /**
     * The state is stored as the enum ordinal (0 NONE, 1 RECORDING, 2 FINISH), which
     * RecordState.fromInt reads back. The durations are copied into a new FloatArray.
     */
    fun toEffectRecordData(): EffectRecordData {
        val effectRecordData = EffectRecordData()
        effectRecordData.index = index
        effectRecordData.videoList = videoList.value
        effectRecordData.durationList = durationList.value?.toFloatArray()
        effectRecordData.shadowList = shadowList.value
        effectRecordData.state = recordState.value?.ordinal ?: 0
        effectRecordData.replaceIndex = replaceIndex
        effectRecordData.firstFrameList = firstFrameList.value
        return effectRecordData
    }

    fun getCurrentCameraInfo(): InputBean.CameraInfo? {
        return cameraInfoData.value
    }

    /**
     * Returns null without a resource root or a music name. Otherwise the two are joined with no
     * separator added, e.g. "/res/" + "bgm.mp3" gives "/res/bgm.mp3".
     */
    fun buildBackgroundMusicPath(): String? {
        if (inputResourcePath == null) {
            return null
        }
        if (getCurrentCameraInfo()?.backgroundMusic.isNullOrEmpty()) {
            return null
        }
        return "$inputResourcePath${getCurrentCameraInfo()?.backgroundMusic}"
    }


    /**
     * 当前录制文件类型是否为mp4或gif
     */
    fun isVideoFile(): Boolean {
        // The match ignores case, so "OUT.GIF" counts. Returns false when there is no camera info
        // for index.
        return inputBean?.multiCameraInfo?.getOrNull(index)?.let {
            val outputPath = it.outputPath?.toLowerCase()
            outputPath?.endsWith(".mp4") == true || outputPath?.endsWith(".gif") == true
        } ?: false
    }

    /**
     * 当前录制文件类型是否为gif
     */
    fun isGifOutput(): Boolean {
        return inputBean?.multiCameraInfo?.getOrNull(index)?.let {
            it.outputPath?.toLowerCase()?.endsWith(".gif") == true
        } ?: false
    }

    companion object
}
