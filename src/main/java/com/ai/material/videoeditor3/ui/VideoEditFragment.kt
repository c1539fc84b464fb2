/*
 * Hosts a video player child fragment and a user input child fragment, driving both from a
 * VideoEditViewModel loaded with the VideoEditOptions passed in the arguments. onCreate loads the
 * options and onViewCreated looks up the two children and sets up the player timeline. When the
 * view model's prepare() result arrives, the input fragment is configured and playback starts.
 * Input changes come back through OnUIChangedListener, which pauses playback, rebuilds the
 * affected filters or audio, then resumes. Export and the pro editor both run only after the input
 * values pass validation, and the pro editor's state returns through onActivityResult under
 * request code 1859.
 */
package com.ai.material.videoeditor3.ui

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.file.replaceSlashes
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.ai.material.videoeditor3.ui.playerview.VideoPlayerFragment
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.EditorCallback
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MusicBean
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.skymedia.SkyEffect
import export.ExportCallback
import app.log.Logger
import com.ai.material.videoeditor3.ui.callback.OnUIChangedListener
import java.io.File
import java.security.InvalidParameterException
import java.util.HashMap
import java.util.HashSet
import kotlin.jvm.JvmStatic

class VideoEditFragment : VEBaseFragment(), EditorCallback {

    /**
     * The options are stored under the key "EDIT_OPTIONS", the key onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(editOption : VideoEditOptions) : VideoEditFragment {
            return VideoEditFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("EDIT_OPTIONS", editOption)
                }
            }
        }
    }

    /**
     * 文件播放
     */
    var playerFragment: VideoPlayerFragment? = null

    var inputFragment : UserInputFragment? = null

    val editViewModel by viewModels<VideoEditViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument and a value of another type both end in InvalidParameterException, so
        // the fragment needs to be built through newInstance or with the same key.
        val editOption = arguments?.getSerializable("EDIT_OPTIONS")
                                       .let { if ( it is VideoEditOptions ) it else  null }
                                       ?: throw InvalidParameterException("VideoEditOptions param can not be null" )
        editViewModel.load( editOption )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated with VeServices' inflater for this fragment, not with the
        // inflater passed in.
        return VeServices.getInstance()
                        .getFragmentInflater(this)
                        .inflate(R.layout.video_editor_3_video_edit_fragment, container, false )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null exception means preparation succeeded. If setting up the inputs fails, playback
        // is not started. On a failure, only the exception's uiTips are shown.
        editViewModel.prepare()
            .observe(viewLifecycleOwner){ exception ->
                if (exception == null) {
                    if (!initUserInputFragment()) {
                        // 初始化失败，不往下走
                        return@observe
                    }
                    onFinish()
                } else {
                    showToast( exception.uiTips )
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any export running in the player is cancelled before the view model's timeline use is
        // popped.
        cancelExport()
        // 释放Timeline
        editViewModel.popTimelineUse()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These are non-null casts, so the layout must contain child fragments with both tags or
        // the cast throws.
        inputFragment = childFragmentManager.findFragmentByTag( "user_input_fragment" ) as UserInputFragment
        playerFragment = childFragmentManager.findFragmentByTag( "video_player_fragment" ) as VideoPlayerFragment
        playerFragment?.initTimeline(
            editViewModel.skyTimelineJSON,
            editViewModel.timelineConfig,
            editViewModel.inputResourcePath
        )
        // The player's current timeline is serialized against inputResourcePath and written to
        // timeline0.sky. The !! requires getResAbsolutePath to return a path here.
        if (editViewModel.hasTimeline()) {
	        val videoEditOptions = editViewModel.editOption
            val modificationController = playerFragment?.timeline
            val skyTimeline = modificationController?.timeline
            if (skyTimeline != null) {
                val timelineFilePath = videoEditOptions.getResAbsolutePath("timeline0.sky")!!
                FileUtils.writeString(timelineFilePath, skyTimeline.saveToJson(editViewModel.inputResourcePath))
            }
        }

        val editOption = editViewModel.editOption
        playerFragment?.setWatermarkBtnVisible(editOption.isShowWaterMaterBtn, editOption.watermarkBtnListener)
    }

    fun setWatermarkBtnVisible(visible: Boolean, listener: View.OnClickListener?) {
        playerFragment?.setWatermarkBtnVisible(visible, listener)
    }

    /**
     * 初始化输入参数界面
     */
    private fun initUserInputFragment() : Boolean {
        // If inputFragment is null the run block is skipped and this still returns true. Only a
        // VideoEditException makes it return false, after logging it and showing its tips.
        var success = false
        try {
            inputFragment?.run {
                setInputList(editViewModel.inputBeanList)
                setInputResourcePath(editViewModel.inputResourcePath)
                setVideoInputBean(editViewModel.editOption.videoInputBean)
                setMaterialInfo( editViewModel.materialId, editViewModel.materialName )
                setPresetInputData(editViewModel.editOption.presetInputData)
                // preChanged pauses playback, and onChanged applies the modifications and resumes
                // it. onCancel resumes only while this fragment is still added.
                setOnUIChangedListener(object : OnUIChangedListener {

                    override fun preChanged() {
                        onCancel2()
                    }

                    override fun onChanged(modificationCollector: ModificationCollector) {
                        handleModification(modificationCollector)
                    }

                    override fun onCancel() {
                        if ( isAdded ) {
                            onFinish()
                        }
                    }

                })
                // The pro edit entry is shown only when showProEditEntry equals exactly 1.
                if( editViewModel.editOption.showProEditEntry == 1 ) {
                    setShowProEditEntry( true ) {
                        openProEdit()
                    }
                }
                // init is called only after every setter above has run.
                init()
            }
            success = true
        } catch ( e : VideoEditException ) {
            Logger.d("VideoEditFragment", "initUserInputFragment failed", e)
            showToast( e.uiTips )
        }
        return success
    }

    override fun onFinish() {
        playerFragment?.startPlay()
    }

    override fun onCancel2() {
        playerFragment?.pause()
    }

    fun exportVideo(
        outputVideo: File,
        writeMetadata: Boolean,
        listener: ExportCallback?
    ) {
        // 获取输入的参数，如果无效，不做处理
        if (inputFragment?.checkInputValuesValidity( true ) != true) return
        playerFragment?.let {
            // playerFragment!! is the same object as it, and the encoding parameters are built
            // from the timeline that fragment currently holds.
            val startEncodingParams = editViewModel.createEncodingParams(playerFragment!!.timeline.timeline)
            it.exportVideo(
                outputVideo,
                startEncodingParams,
                writeMetadata,
                ExportListenerWrapper(listener, editViewModel.editOption)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun isPlayerVisible(rect: Rect? = Rect()) : Boolean {
        // getGlobalVisibleRect fills rect with the visible area. The result is true only if the
        // player view exists, has some visible area, and this fragment is visible.
        val playerViewVisible = playerFragment?.view?.getGlobalVisibleRect(rect) == true
        return playerViewVisible && isVisible
    }

    /**
     * 打开专业版编辑
     */
    private fun openProEdit() {
        inputFragment?.let {
            // The input state is saved into a Bundle and handed to the pro editor. The click is
            // recorded in statistics after the editor is started.
            if ( !it.checkInputValuesValidity( true )) return
            val inputState = Bundle()
            it.saveComponentState( inputState )
            VeServices.getInstance().proEditor.startEditor( this, editViewModel.editOption, inputState, 1859 )
            VeServices.getInstance().statistics.recordValue("MaterialProEditEntryClick", editViewModel.materialId)
        }
    }

    /**
     * 动画参数更新
     */
    private fun handleModification(collector: ModificationCollector) {
        // For test material the preview is not rebuilt. If the player is visible, playback is
        // paused and restarted. If not, it is paused and seeked to 0, so it stays paused.
        if (editViewModel.editOption.isTestMaterial) {
            val isVisible = isPlayerVisible()
            if (isVisible) {
                onCancel2()
                onFinish()
            } else {
                onCancel2()
                playerFragment?.seekTo(0)
            }
        } else {
            updatePreview(collector)
            onFinish()
        }
    }

    /**
     * 更新预览效果
     */
    private fun updatePreview(collector: ModificationCollector) {
        val player = playerFragment ?: return

        // filterSet makes each found filter get reloaded once, by the first modification that
        // names it. For example, if A and B both name filter f1, only A is kept for f1. Names with
        // no matching filter instead reload sky resources and audio at once, once for each such
        // name.
        val filterSet = HashSet<SkyEffect>()
        val modifications = HashSet<Modification>()
        for (modification in collector.getModifications()) {
            val resBean = editViewModel.getResBean(modification.srcPath)
            // Modifications whose srcPath has no resource bean are skipped entirely.
            if (resBean == null) {
                continue
            }
            // skyName is assigned even when skyNames is null, and in that case the inner loop does
            // nothing.
            modification.skyName = resBean.skyNames
            resBean.skyNames?.forEach {name ->
                val filter = player.findFilterByName(name)
                if (filter != null) {
                    if (!filterSet.contains(filter)) {
                        filterSet.add(filter)
                        modifications.add(modification)
                    }
                } else {
                    player.reloadSkyResByNames(modification)
                    // 重新加载音频
                    reloadAudioClips(modification,player)
                }
            }
        }
        // The second pass reloads each kept modification's filters, with the whole collector and
        // the UI info map.
        for (modification in modifications) {
            player.reloadFilterByNames(
                modification,
                collector,
                editViewModel.getUiInfoMap() as Map<String, com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf>
            )
        }
    }

    /**
     * 重新加载音频
     */
    private fun reloadAudioClips(modification: Modification, player: VideoPlayerFragment) {
        val uiInfoMap = editViewModel.getUiInfoMap()
        if (uiInfoMap.isNotEmpty()) {
            // Only the first value of the UI info map is consulted.
            val uiConfig = uiInfoMap.values.firstOrNull()
            if (uiConfig?.videoConfig != null) {
                val videos = uiConfig.videoConfig.videos
                if (videos != null && videos.isNotEmpty()) {
                    for (video in videos) {
                        if (video.audioEnable) {
                            val videoPath = video.filePath
                            // The match is a substring test. A filePath of v/a.mp4 matches a
                            // srcPath ending in /v/a.mp4, and every audio-enabled video that
                            // matches gets its audio reloaded.
                            if (videoPath?.isNotBlank() == true && modification.srcPath.contains(videoPath)) {
                                player.reloadSkyAudioClipByVideoPath(replaceSlashes(videoPath), modification)
                            }
                        }
                    }
                }
            }
        }
    }

    fun cancelExport() {
	    playerFragment?.cancelExport()
    }

	/**
	 * These getters return null until onViewCreated has assigned inputFragment.
	 */
	val firstVideoPath: String?
		get() = inputFragment?.getFirstVideoPath()
	val inputImages: List<String>?
		get() = inputFragment?.getInputImages()
	val inputMusic: MusicBean?
		get() = inputFragment?.getInputMusic()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1859 is the request code used in openProEdit. The result is parsed and restored whatever
        // resultCode is.
        if ( requestCode == 1859 ) {
            // 接收专业版编辑的返回值
            val parseResult = VeServices.getInstance().proEditor.parseEditorResult(resultCode, data)
            inputFragment?.restoreComponentState( parseResult )
        }
    }

    /**
     * ExportCallback的包装类
     */
    class ExportListenerWrapper(val wrapped : ExportCallback?,
                                val options : VideoEditOptions) : ExportCallback {

        /**
         * The ?: Unit lets each forwarding override return Unit when no listener is wrapped.
         */
        override fun onCancelExport() = wrapped?.onCancelExport() ?: Unit

        override fun onError(code: Int, reason: String) = wrapped?.onError(code, reason) ?: Unit

        override fun onPreExport() = wrapped?.onPreExport() ?: Unit

        override fun onProgress(progress: Int) = wrapped?.onProgress(progress) ?: Unit

        override fun onSuccess(file: File) {
            // 成功回调
            wrapped?.onSuccess(file)
            // 统计上报
            val map = HashMap<String, String>()
            map["material_name"] = options.materialName
            map["material_id"] = options.materialId
            map["sdkEngine"] = "1"
            map["from"] = "material_edit"
            map["material_source_from"] = options.sourceFrom.toString()
            VeServices.getInstance().statistics.onEvent( "MaterialLocalVideoEditResultSuccess", map )
        }

    }

}
