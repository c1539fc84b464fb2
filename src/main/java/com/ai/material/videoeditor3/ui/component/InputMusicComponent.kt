/*
 * Lets the user replace a template's default music with a picked track, and keeps the template's
 * original audio, lyric and segment files so they can be restored. Picking a track first backs up
 * those originals and then opens the music picker. onActivityResult passes the result to
 * applyMusic, which copies the chosen audio to a fixed per-input wav path and starts a lyric
 * download. Restoring points musicFilePath at the audio backup and copies the saved lyric and
 * segment files back over the current ones. The fields marked @Save hold the chosen-music state,
 * and updateMusicView and updateLyricViews keep the views in step with it.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.lrc.LyricDownloader
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MusicBean
import com.yy.bi.videoeditor.pojo.InputBean
import app.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import saveme.Save
import tv.athena.util.common.FileUtils
import java.io.File

/**
 * The view references below stay null until createView assigns them, so every UI access goes
 * through a safe call.
 */
open class InputMusicComponent(
    context: Context,
    container: ViewGroup
) : BaseInputComponent<MusicBean>(context, container) {

    private var titleView: TextView? = null
    private var clearView: TextView? = null
    private var chooseImage: ImageView? = null
    private var lyricButton: TextView? = null
    /**
     * Set in onBindInput from whether the template's own lyric file exists; updateLyricViews shows
     * the lyric button only when this is true.
     */
    private var hasLyric = false // true if a music lyric can be found

    // 这个是原音乐的备份文件
    private val backupMusicFile: File by lazy {
        // The name includes the input type and id, so each music input of a material gets its own
        // backup; being lazy, it needs inputBean bound before first use.
        File(getResAbsolutePath("backup_original_wtp_${inputBean.type}_${inputBean.id}.wav")!!)
    }
    // 原音乐歌词的备份文件
    private val backupMusicLyricFile: File by lazy {
        // Sits beside the template lyric file with a ".bak" suffix.
        File(inputBean.getMusicLyric(inputResourcePath) + ".bak")
    }
    /**
     * Null when the input has no segment path; the segment backup and restore then only log a
     * warning.
     */
    private val backupMusicSegmentsFile: File? by lazy {
        if (!inputBean.segmentRelativePath.isNullOrEmpty()) {
            File(getResAbsolutePath(inputBean.segmentRelativePath + ".bak")!!)
        } else {
            null
        }
    }

    // 原音乐的歌词文件
    private val currMusicLyricFile: File by lazy {
        File(inputBean.getMusicLyric(inputResourcePath))
    }
    // 原音乐分段的匹配信息
    private val currMusicSegmentsFile: File? by lazy {
        if (!inputBean.segmentRelativePath.isNullOrEmpty()) {
            File(getResAbsolutePath(inputBean.segmentRelativePath)!!)
        } else {
            null
        }
    }

    /**
     * Null means the default music is in use; hasMusic and updateMusicView depend on this.
     */
    @Save
    @JvmField
    var musicBean: MusicBean? = null
    @Save
    @JvmField
    var musicFilePath: String? = null
    @Save
    @JvmField
    var sourcePath: String? = null
    fun hasMusic() = musicBean != null

    fun getSourcePath(): String? {
        return sourcePath
    }

    open fun getMusicFilePath(): String? {
        return musicFilePath
    }

    @Save
    @JvmField
    var lyricPath = ""

    fun getLyricPath(): String {
        return lyricPath
    }

    @Save
    @JvmField
    var backupLyricPath = ""
    override fun isValidInput(force: Boolean): Boolean {
        return true
    }

    override fun onBindInput(bean: InputBean) {
        hasLyric = FileUtils.isFileExists(
            inputBean.getMusicLyric(inputResourcePath)
        )
        onInputReady()
    }

    /**
     * The title, the choose image and the whole root view all open the picker.
     */
    override fun initViews() {

        val onClickListener = View.OnClickListener {
            onMusicPickClick(it)
        }
        titleView?.setOnClickListener(onClickListener)
        chooseImage?.setOnClickListener(onClickListener)
        rootView.setOnClickListener(onClickListener)
        titleView?.setOnClickListener(onClickListener)

        clearView?.setOnClickListener {
            onRestoreDefaultClick(it)
        }

        lyricButton?.setOnClickListener {
            onLyricToggleClick(it)
        }
    }

    /**
     * The originals are backed up before the picker opens, so they still exist when a result
     * replaces the music; only the audio copy runs asynchronously.
     */
    private fun onMusicPickClick(v: View) {
        backupDefaultMusicAsync()
        switchLyricFiles(false)
        switchSegmentsFiles(false)
        mediaPicker.startMusicPickerForResult(fragment, inputBean.maxLength, arrayOf("mp3", "aac"), instanceId)

        VeServices.getInstance().statistics.recordValue(
            "MaterialLocalVideoSelectMusic",
            materialId
        )
    }

    private fun onRestoreDefaultClick(v: View) {
        clearView?.visibility = View.GONE
        titleView?.text = inputBean.title

        resetToDefaultMusic()
        VeServices.getInstance().statistics.recordValue(
            "MaterialLocalVideoRestoreDefaultMusic",
            materialId
        )
    }


    /**
     * Tag 0 means the lyric is shown. Example: with tag 0, a click sets tag 1, shows the "show"
     * text and stashes the lyric path. updateLyricViews sets the tag before the button becomes
     * visible, so the Int cast finds a value.
     */
    private fun onLyricToggleClick(it: View) {
        // 显示的时候点击，变为隐藏; 隐藏的时候点击变为显示
        val flag = lyricButton?.tag as Int
        if (flag == 1) {
            lyricButton?.tag = 0
            lyricButton?.setText(R.string.video_editor_hide_lyric)
            toggleLyric(true)
        } else {
            lyricButton?.tag = 1
            lyricButton?.setText(R.string.video_editor_show_lyric)
            toggleLyric(false)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_editor_3_input_music, container, false)
        titleView = view.findViewById(R.id.title_tv)
        clearView = view.findViewById(R.id.clear_tv)
        chooseImage = view.findViewById(R.id.choose_image)
        lyricButton = view.findViewById(R.id.lyric_btn)
        // 计算最大宽度
        titleView?.maxWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(160F)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Results for other request codes return false so other components can handle them.
        // Results for secondaryId are consumed without being parsed.
        if (requestCode != instanceId && requestCode != secondaryId) return false
        if (requestCode == instanceId) {
            val bean = mediaPicker.parseMusicResult(requestCode, resultCode, data)
            var valid = bean != null && (bean.path?.isNotEmpty() ?: false)
            if (valid) {
                applyMusic(bean!!)
            }
        }
        return true
    }

    private fun applyMusic(bean: MusicBean) {
        // The full source file has to exist even when a clip is used, because its path becomes
        // sourcePath.
        val bigMusic = File(bean.path).let {
            if (it.exists() && it.isFile) it else null
        }
        if (bigMusic == null) {
            VeServices.getInstance().toast.showText(
                getString2(R.string.video_editor_music_path_error, bean.path)
            )
            return
        }
        sourcePath = bean.path

        lyricPath = "" // 先清空歌词文件
        val inputBean = inputBean
        // The clip is preferred when clipPath is set; otherwise the full file is used.
        val partialMusic = if (bean.clipPath.isNullOrEmpty()) {
            bigMusic
        } else {
            File(bean.clipPath).let {
                if (it.exists() && it.isFile) it else null
            }
        }
        if (partialMusic == null) {
            VeServices.getInstance().toast.showText(
                getString2(R.string.video_editor_music_path_error, bean.path)
            )
            return
        }

        musicBean = bean
        // The same target name is used for every pick, so each new track overwrites the previous
        // copy.
        musicFilePath = getResAbsolutePath("music_wtp_${inputBean.type}_${inputBean.id}.wav")
        try {
            partialMusic.copyTo(File(musicFilePath!!), true)
        } catch (e: Exception) {
            Logger.error(TAG, "applyMusic copyFile error", e)
            VeServices.getInstance().toast.showText(
                getString2(R.string.video_editor_music_path_error, bean.path)
            )
            sourcePath = null
            // A failed copy falls back to the default music, so musicFilePath never points at a
            // partial file.
            resetToDefaultMusic()
            onInputReady()
            return
        }
        onInputReady()

        // 如果有歌词文件，就使用歌词文件
        LyricDownloader.getInstance().download(LOAD_LYRIC_TAG, bean.lyricUrl) {
            // Drops a late callback from an earlier pick once the user has chosen another track or
            // restored the default.
            if (musicBean !== bean) return@download
            lyricPath = it
            updateLyricViews()
            Logger.info(TAG, "download Lyric complete(2)")
            dispatchInputChangeEvent()
        }

    }

    override fun onInputReady() {
        updateMusicView(musicBean)
    }

    // backup原音乐，在替换新音乐之前，只会备份一次
    protected fun backupDefaultMusicAsync() {
        // The check runs again inside the coroutine because a directory at the backup path has to
        // be removed before the copy.
        if (backupMusicFile.exists() && backupMusicFile.isFile) {
            return // 已经有备份文件了
        }
        // The copy runs on the IO dispatcher within the fragment's lifecycle scope.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            try {
                if (backupMusicFile.exists() && !backupMusicFile.isFile) {
                    backupMusicFile.deleteRecursively()
                }
                getResAbsolutePath(inputBean.path)!!.let {
                    val bigMusic = File(it)
                    bigMusic.copyTo(backupMusicFile, true)
                }
            } catch (e: Exception) {
                Logger.error(TAG, "backupDefaultMusic copyFile error", e)
                try {
                    // Removes a partial copy so the early-return check does not treat it as a
                    // valid backup on the next pick.
                    backupMusicFile.delete()
                } catch (e: Exception) {

                }
            }
        }
    }

    protected fun switchLyricFiles(isRestore: Boolean){
        if (isRestore) {
            restoreLyric()
        } else {
            backupLyric()
        }
    }

    // 备份原音乐的歌词
    private fun backupLyric() {
        // Copies only when no backup exists yet, so the first original lyric survives repeated
        // picks.
        if (currMusicLyricFile.exists() && !backupMusicLyricFile.exists()) {
            try {
                currMusicLyricFile.copyTo(backupMusicLyricFile, true)
            } catch (e: Exception) {
                Logger.error(TAG, "backupMusicLyric fail", e)
            }
        } else {
            Logger.warn(TAG, "backupMusicLyric fail: lrcFile not found | lrcBak is exist")
        }
    }

    // 还原原音乐的歌词
    private fun restoreLyric() {
        // 恢复歌词文件
        if (backupMusicLyricFile.exists()) {
            try {
                // Overwrites the current lyric file; the .bak file is kept for later restores.
                backupMusicLyricFile.copyTo(currMusicLyricFile, true)
            } catch (e: Exception) {
                Logger.error(TAG, "restoreMusicLyric fail", e)
            }
        } else {
            Logger.warn(TAG, "restoreMusicLyric fail: backupMusicLyricFile not found")
        }
    }

    private fun backupSegments(){
        // Copies the current segment file over its .bak on every call.
        if(currMusicSegmentsFile != null && currMusicSegmentsFile!!.exists()) {
            try {
                currMusicSegmentsFile?.copyTo(backupMusicSegmentsFile!!, true)
            } catch (e: Exception) {
                Logger.error(TAG, "backupMusicSegments fail", e)
            }
        } else {
            Logger.warn(TAG, "backup MusicSegments fail: segmentsFile not found")
        }
    }

    private fun restoreSegments() {
        if (backupMusicSegmentsFile != null && backupMusicSegmentsFile!!.exists()) {
            try {
                backupMusicSegmentsFile?.copyTo(currMusicSegmentsFile!! ,true)
            } catch (e: Exception) {
                Logger.error(TAG, "restoreMusicSegments fail", e)
            }
        } else {
            Logger.warn(TAG, "restoreMusicSegments fail: bak not found")
        }
    }

    // 备份或还原原音乐的分段信息
    protected fun switchSegmentsFiles(isRestore: Boolean) {
        if (isRestore) {
            restoreSegments()
        } else {
            backupSegments()
        }
    }

    // 是否关闭歌词
    private fun toggleLyric(isPlay: Boolean) {
        // isPlay true moves the stashed path back; false stashes it. Example: lyricPath "a.lrc"
        // hidden gives backup "a.lrc" and lyric ""; showing it again reverses that.
        if (isPlay) {
            if (backupLyricPath.isNotEmpty()) {
                lyricPath = backupLyricPath
                backupLyricPath = ""
            } else {
                Logger.debug(TAG, "close music lyric fail: lrcBakFile not found")
            }
        } else {
            if (lyricPath.isNotEmpty()) {
                backupLyricPath = lyricPath
                lyricPath = ""
            } else {
                Logger.debug(TAG, "close music lyric fail: lrcFile not found")
            }
        }

        // Listeners are notified even when nothing was swapped.
        dispatchInputChangeEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending lyric download by its tag, so the callback does not run after
        // destruction.
        LyricDownloader.getInstance().cancel(LOAD_LYRIC_TAG)
    }

    open fun updateLyricViews() {
        // The lyric button takes the place of the choose image only when both conditions hold.
        if (hasLyric && lyricPath.isNotEmpty()) {
            lyricButton?.tag = 0
            lyricButton?.setText(R.string.video_editor_hide_lyric)
            lyricButton?.visibility = View.VISIBLE
            chooseImage?.visibility = View.GONE
        } else {
            lyricButton?.visibility = View.GONE
            chooseImage?.visibility = View.VISIBLE
        }
    }

    private fun resetToDefaultMusic() {
        // Clearing musicBean makes hasMusic false, and musicFilePath now names the backup of the
        // original audio.
        musicFilePath = backupMusicFile.absolutePath
        lyricPath = "" // 先清空歌词文件
        musicBean = null
        switchLyricFiles(true)
        switchSegmentsFiles(true)
        updateLyricViews()
        dispatchInputChangeEvent()
    }

    open fun updateMusicView(bean: MusicBean?) {
        // A null bean counts as default too. Example: an unnamed bean with path "/x/song.mp3"
        // shows "song.mp3", while a null bean shows the input's title.
        val isDefault = bean?.name.isNullOrEmpty()
        if (isDefault) {
            if (bean?.path != null) {
                val file = File(bean.path)
                titleView?.text = if (TextUtils.isEmpty(bean.name)) file.name else bean.name
                clearView?.visibility = View.VISIBLE
            } else {
                titleView?.text = inputBean.title
                clearView?.visibility = View.GONE
            }
        } else {
            titleView?.text = bean?.name
            clearView?.visibility = View.VISIBLE
        }
        // A visible clear button marks custom music; only then is the lyric button considered.
        if (clearView?.visibility == View.VISIBLE) {
            updateLyricViews()
        } else {
            lyricButton?.visibility = View.GONE
            chooseImage?.visibility = View.VISIBLE
        }
    }


    companion object {
        private const val TAG = "InputMusicComponent"
        /**
         * Tag shared by download and cancel in LyricDownloader.
         */
        private const val LOAD_LYRIC_TAG = "load_lyric_tag"
    }
}
