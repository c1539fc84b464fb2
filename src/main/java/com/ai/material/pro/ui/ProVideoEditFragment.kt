/*
 * Hosts the video editing page: it finds three child fragments (player, main panel, adjust layer)
 * and links them through activity-scoped view models. Panel and adjust-layer actions go to the
 * view model, which changes the player's timeline and posts results as LiveData. This fragment
 * observes that LiveData and updates both child UIs. Export runs in two stages: the player exports
 * the video and reports back through the ExportCallback methods, which drive the progress dialog;
 * on success the view model builds the config and resource package, and its result opens the
 * result page. Closing either discards pushed edits after a prompt or saves custom effects and
 * returns the user input data as the activity result.
 */
package com.ai.material.pro.ui

import com.yy.bi.videoeditor.pojo.uiinfo.UIInfoConf
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.ai.material.pro.bean.EffectContext
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.pro.getProCallback
import com.ai.material.pro.playerview.VideoPlayerProFragment
import com.ai.material.pro.ui.adjust.ProAdjustFragment
import com.ai.material.pro.ui.panel.ProEffectMainViewModel
import com.ai.material.pro.ui.panel.ProMainPanelFragment
import com.ai.material.proeditor.R
import com.ai.material.videoeditor3.ui.collector.Modification
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import tv.athena.util.toast.ToastUtil
import com.yy.bi.videoeditor.interfaces.ProgressDialog2
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.utils.CommonUtils2
import com.yy.bi.videoeditor.utils.FileUtils
import com.yy.skymedia.SkyEffect
import export.ExportCallback
import app.log.Logger
import app.stats.StatisticsReporter2
import com.ai.material.videoeditor3.ui.callback.OnUIChangedListener
import java.io.File

/**
 * 视频pro编辑主页面
 * @property viewModel ProVideoEditViewModel
 *
 */
class ProVideoEditFragment : ProBaseFragment(), OnUIChangedListener, ProAdjustFragment.Callback,
    ProMainPanelFragment.OnCustomEffectCallback, ExportCallback {
    companion object {
        const val TAG = "ProVideoEditFragment"
        @JvmStatic
        fun newInstance() = ProVideoEditFragment()
    }

    /**
     * Created lazily by showSaveProgress on the first export and reused afterwards; the update and
     * dismiss helpers do nothing while it is null.
     */
    private var saveProgressDialog: ProgressDialog2? = null
    /**
     * Set just before the result page is opened after a successful export; onResume clears it so
     * playback restarts only once, on the next resume.
     */
    private var needPlayWhenResume: Boolean = false
    /**
     * Kept in step by the panel's appear and disappear callbacks; onBackPressed reads it before
     * the panel handles the back press.
     */
    private var catePanelShowing: Boolean = false

    /**
     * Both models come from activityViewModels, so other fragments of the same activity asking for
     * these types get the same instances and LiveData.
     */
    private val viewModel: ProVideoEditViewModel by activityViewModels() // 跟Activity共享生命周期
    private val effectCateViewModel: ProEffectMainViewModel by activityViewModels() // 跟Activity共享生命周期
    /**
     * The three child fragments are assigned in initFragments; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adjustFragment: ProAdjustFragment
    private lateinit var panelFragment: ProMainPanelFragment
    private lateinit var playerFragment: VideoPlayerProFragment

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated with the inflater VeServices supplies for this fragment rather than
        // the passed-in one; attachToRoot is false because the fragment manager attaches it.
        return VeServices.getInstance().getFragmentInflater(this)
            .inflate(R.layout.material_pro_fragment_video_edit, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters: initFragments assigns the lateinit children from the inflated layout, and
        // initListeners uses them.
        initViews()
        initFragments()
        initListeners()
    }

    override fun onResume() {
        super.onResume()
        if (needPlayWhenResume) {
            needPlayWhenResume = false
            playerFragment.startPlay()
        }
    }

    private fun initViews() {
        // Undo and redo start invisible, though their click handlers are still set below.
        view?.findViewById<ImageButton>(R.id.undoBtn)?.visibility = View.INVISIBLE
        view?.findViewById<ImageButton>(R.id.redoBtn)?.visibility = View.INVISIBLE
        view?.findViewById<ImageButton>(R.id.backBtn)?.setOnClickListener { close() }
        view?.findViewById<TextView>(R.id.makeBtn)?.setOnClickListener { exportVideo() }
        view?.findViewById<ImageButton>(R.id.undoBtn)?.setOnClickListener { undo() }
        view?.findViewById<ImageButton>(R.id.redoBtn)?.setOnClickListener { redo() }
    }

    private fun initFragments() {
        // A plain as cast throws if the layout has no fragment at this id or one of another type.
        panelFragment = childFragmentManager.findFragmentById(R.id.panel_fragment) as ProMainPanelFragment

        playerFragment = childFragmentManager.findFragmentById(R.id.player_fragment) as VideoPlayerProFragment
        adjustFragment = childFragmentManager.findFragmentById(R.id.adjust_fragment) as ProAdjustFragment
        // The timeline has to exist before the adjust fragment reads the video width and height
        // from it.
        playerFragment.initTimeline(
            viewModel.skyTimelineJSON,
            viewModel.timelineConfig,
            viewModel.getInputResourcePath()
        )
        adjustFragment.setIsMoveSelectedLayerToTop(true)
        adjustFragment.setVideoSize(
            playerFragment.timeline.getVideoWidth(),
            playerFragment.timeline.getVideoHeight()
        )
        // Play and touch-to-pause are turned off on the player itself because play and pause are
        // driven by the panel's play button, wired in initListeners.
        playerFragment.setEnablePlayButton(false)
        playerFragment.setEnableTouchToPause(false)
        playerFragment.startPlay()
    }

    /**
     * 退出当前页面
     *
     */
    private fun close() {
        playerFragment.pause()
        val act = activity
        if (act == null || act.isDestroyed || act.isFinishing) {
            return
        }
        // Each confirmed edit pushes a state, so a count above 1 means at least one edit exists;
        // for example, one confirmEdit gives 2 and the discard prompt. Choosing yes gives up the
        // work and finishes without setting a result here.
        if (playerFragment.rebackList.getStateCount() > 1) {
            val builder = AlertDialog.Builder(act)
            builder.setMessage(R.string.video_editor_give_up)
                .setNegativeButton(R.string.video_editor_cancel, null)
                .setPositiveButton(
                    R.string.video_editor_yes
                ) { _, _ ->
                    playerFragment.giveupWork()
                    act.finish()
                }
                .show()
        } else {
            // With no pushed edits the custom effects are saved; a failed save only shows a toast,
            // and the page still finishes with RESULT_OK.
            if (!viewModel.saveCustomEffect()) {
                showToast("Failed to save config file.")
            }
            val intent = Intent()
            intent.putExtra(
                "ProVideoEditActivity.extra_user_input_data",
                panelFragment.getUserInputData()
            )
            act.setResult(Activity.RESULT_OK, intent)
            act.finish()
        }
    }

    /**
     * 导出视频
     *
     */
    private fun exportVideo() {
        viewModel.reportMakeClick()
        // isExportingVideo is nullable, so the comparison with true treats null as no export
        // running.
        if (viewModel.isExportingVideo() != true) {
            //没有导出任务在执行
            val videoOps = viewModel.proVideoOptions
            val videoOutputDir = videoOps.outputVideoDir
            // The file is named from the current time string inside the configured output
            // directory; saveVideo deletes any file already at that path.
            val path = File(videoOutputDir, CommonUtils2.getCurrentTimeString() + ".mp4").absolutePath
            saveVideo(path, videoOps.needProWatermark)
        } else {
            //提示已有任务在执行
            VeServices.getInstance().toast.showResText(R.string.video_editor_please_wait)
        }
    }

    /**
     * 撤销
     *
     */
    private fun undo() {
        playerFragment.resetToPrevious()
    }

    /**
     * 重做
     *
     */
    private fun redo() {
        playerFragment.resetToNext()
    }

    /**
     * 初始化监听
     *
     */
    private fun initListeners() {
        panelFragment.setConfirmEditListener(object : ProMainPanelFragment.ProEffectPanelListener{
            override fun confirmEdit() {
                // Pushing the current state is what raises the state count that close checks.
                playerFragment.push()
            }

            override fun catePanelDidAppear() {
                catePanelShowing = true
                view?.findViewById<ImageButton>(R.id.backBtn)?.visibility = View.INVISIBLE
                view?.findViewById<TextView>(R.id.makeBtn)?.visibility = View.INVISIBLE
            }

            override fun catePanelDidDisAppear() {
                catePanelShowing = false
                view?.findViewById<ImageButton>(R.id.backBtn)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.makeBtn)?.visibility = View.VISIBLE
            }

        })
        // If the panel has no play button, no toggle is wired.
        panelFragment.getPlayButton()?.setOnClickListener {
            if (playerFragment.isPlaying) {
                playerFragment.pause()
            } else {
                playerFragment.startPlay()
            }
        }
        playerFragment.isPlayingLiveData.observeBy {
            // Keeps the panel's button in step with the player; null counts as not playing.
            panelFragment.setPlayButtonState(it ?: false)
        }
        //添加动效成功的回调，更新UI
        viewModel.addEffectResult.observeBy {
            it ?: return@observeBy
            addEffectToUI(it)
        }
        //移除动效成功的回调
        viewModel.removeEffectsResult.observeBy {
            // Each removed wrapper leaves both the panel list and the adjust layer; a null or
            // empty list changes nothing.
            if (it != null && it.isNotEmpty()) {
                for (wrapperSub in it) {
                    panelFragment.removeCustomEffect(wrapperSub)
                    adjustFragment.removeEffect(wrapperSub)
                }
            }
        }

        // 点击效果项后添加效果
        viewModel.effectItemClickResult.observeBy {
            it ?: return@observeBy
            // The result is posted to addEffectResult, whose observer above puts the effect into
            // the UI through addEffectToUI.
            viewModel.addEffect(playerFragment.timeline, it, viewModel.addEffectResult)
        }

        //动效更新loading状态
        viewModel.showAddEffectLoading.observeBy {
            // Only true shows the spinner; false or null sets it to GONE.
            view?.findViewById<ProgressBar>(R.id.loadingView)?.visibility =
                if (it == true) View.VISIBLE else View.GONE
        }

        //配置、资源压缩包生成完成的回调
        viewModel.exportSaveConfZipResult.observeBy {
            // This log line runs for every result, successful or not.
            Logger.i(
                TAG,
                "proEditExportParam Error:${it?.toString()}"
            )
            // An export only counts as complete when both the result video path and the material
            // local path are non-empty. Otherwise the failure is reported, the dialog is dismissed
            // and the method returns before the result page is opened.
            if (it?.effectResultVideoPath.isNullOrEmpty() ||
                it?.proMaterialLocalPath.isNullOrEmpty()) {
                VeServices.getInstance().statistics.onEvent("ProEditExportConfError")
                val map = HashMap<String, String>()
                map["material_id"] = viewModel.proVideoOptions.materialId
                map["material_name"] = viewModel.proVideoOptions.materialName
                map["from"] = "pro_edit"
                map["sdkEngine"] = "1"
                map["reason"] = "导出配置失败"
                StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoSaveFailed", "", map)
                ToastUtil.showMessage("export param error !")
                dismissSaveProgressDialog()
                return@observeBy
            }
            // On success the dialog is closed and the success is reported before leaving the page.
            dismissSaveProgressDialog()
            viewModel.reportMakeSuccess()

            // Set before navigation so the player resumes when the user comes back from the result
            // page.
            needPlayWhenResume = true
            //拿到导出视频和资源压缩包后，跳结果页面
            activity?.let { act ->
                VeServices.getInstance().getProCallback()?.gotoResultActivity(
                    act,
                    ProMaterialPostParam(it)
                )
            }
        }

        // When the session opens (true), saved custom effects are restored into the view model,
        // and each one is added to the adjust layer and panel and recorded in effectCateViewModel
        // under its effect type.
        viewModel.openEditSession().observeBy {
            if (it == true) {
                //更新ViewModel中已加效果的数据
                viewModel.restoreCustomEffect()

                viewModel.getAllEffectContext()?.forEach {
                    it.let {
                        addEffectToUI(it)
                        effectCateViewModel.saveSingleActionEffectItem(it.config.item.effType, it.wrapper)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Closes the session that initListeners opened through openEditSession.
        viewModel.closeEditSession()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Maps each modification to its resource bean by source path and writes the bean's sky names
     * onto it. Each name is then looked up in the player: a missing effect triggers
     * reloadSkyResByNames right away, and a found one is recorded once in the set. For example, if
     * two modifications both name effect A, only the first is queued for A. Each queued
     * modification then reloads its filters once.
     */
    private fun updatePreview(collector: ModificationCollector) {
        val set = HashSet<SkyEffect>()
        val modificationSet = HashSet<Modification>()
        for (modification in collector.getModifications()) {
            val resBean = viewModel.getResBean(modification.srcPath) ?: continue
            // Assigned before the null check below, so a null name list is also written onto the
            // modification.
            modification.skyName = resBean.skyNames
            // 查找是否存在特效
            val skyNames = resBean.skyNames
            if (skyNames == null) {
                continue
            }
            for (skyResName in skyNames) {
                val effect = playerFragment.findFilterByName(skyResName)
                if (effect == null) {
                    // Runs once per missing name, so a modification with two missing effects
                    // triggers two reloads.
                    playerFragment.reloadSkyResByNames(modification)
                    continue
                }

                // 保证每个特效只被记录一次
                if (!set.contains(effect)) {
                    set.add(effect)
                    modificationSet.add(modification)
                }
            }
        }

        // 更新预览
        for (modification in modificationSet) {
            // uiInfoMap is cast unchecked to Map<String, UIInfoConf>.
            playerFragment.reloadFilterByNames(modification, collector, viewModel.uiInfoMap as Map<String, UIInfoConf>)
        }
    }

    override fun preChanged() {
        // preChanged and onChanged bracket a UI change: playback pauses, the preview is rebuilt,
        // then play resumes.
        playerFragment.pause()
    }

    override fun onChanged(modificationCollector: ModificationCollector) {
        updatePreview(modificationCollector)
        playerFragment.startPlay()
    }

    private fun saveVideo(path: String, needWatermark: Boolean) {
        playerFragment.pause()
        val file = File(path)
        //如果文件已经存在，先删除文件
        FileUtils.deleteFileSafely(file)
        // This fragment is passed as the ExportCallback, so the player reports every export stage
        // to the overrides below.
        playerFragment.exportVideo(file, viewModel.getExportEncodingParams(), needWatermark, this)
    }

    private fun showSaveProgress() {
        val act: Activity? = activity
        // With no live activity no dialog is made; on a first export this leaves the field null,
        // so later progress and dismiss calls do nothing.
        if (null == act || act.isDestroyed) {
            return
        }
        var progressDialog: ProgressDialog2? = saveProgressDialog
        if (progressDialog == null) {
            progressDialog =
                VeServices.getInstance().proEditor.createProgressDialog(act)
            //设置进度弹窗的关闭按钮是否可显示以及显示的延时时长
            progressDialog.setShowCloseBtnDelay(viewModel.proVideoOptions.showCloseBtnDelay)
            progressDialog.setCanceledOnTouchOutside(false)
            saveProgressDialog = progressDialog
        }
        // Message and progress are reset on every call so a reused dialog starts again at 0.
        progressDialog.setMessage(R.string.video_editor_please_wait)
        progressDialog.setProgress(0)
        // The cancel listener is replaced on each call; cancelling closes the dialog, stops both
        // export stages and reports the click.
        progressDialog.setOnCancelListener {
            dismissSaveProgressDialog()
            cancelExportAndConf()
            VeServices.getInstance().statistics.onEvent("MaterialLocalVideoSaveCancelClick")
        }
        saveProgressDialog?.show()
    }

    //取消导出及配置压缩
    private fun cancelExportAndConf() {
        // Both stages are cancelled because the dialog stays open through the video export and the
        // config and zip step that onSuccess starts.
        playerFragment.cancelExport()
        viewModel.cancelExportSaveConfAndZip()
        val map = HashMap<String, String>()
        map["material_id"] = viewModel.proVideoOptions.materialId
        map["material_name"] = viewModel.proVideoOptions.materialName
        map["from"] = "pro_edit"
        map["sdkEngine"] = "1"
        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoSaveCancelClick", "", map)
    }

    private fun onUpdateSaveProgressDialog(progress: Int) {
        val dialog: ProgressDialog2? = saveProgressDialog
        // Progress is applied only while the dialog is showing and the fragment is still added.
        if (dialog != null && dialog.isShowing && isAdded) {
            dialog.setProgress(progress)
        }
    }

    private fun dismissSaveProgressDialog() {
        val dialog: ProgressDialog2? = saveProgressDialog
        if (dialog != null && dialog.isShowing) {
            // Any exception from dismiss is swallowed, and the field keeps the dialog for reuse.
            try {
                dialog.dismiss()
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onEffectChanged(effectWrapper: EffectWrapper) {
        Logger.debug(TAG, "onEffectChanged():" + effectWrapper.skyEffectTrackId)
        // An edit made in the adjust layer is applied to the timeline through the view model.
        viewModel.updateEffect(playerFragment.timeline, effectWrapper)
    }

    override fun onEffectReplaced(effectWrapper: EffectWrapper) {
        Logger.debug(TAG, "onEffectReplaced():" + effectWrapper.skyEffectTrackId)
    }

    override fun onEffectDeleted(effectWrapper: EffectWrapper) {
        Logger.debug(TAG, "onEffectDeleted():" + effectWrapper.skyEffectTrackId)
        // Removed from the adjust layer at once; the removeEffectsResult observer later removes
        // each returned wrapper from the panel and the adjust layer again.
        adjustFragment.removeEffect(effectWrapper)
        viewModel.removeEffect(playerFragment.timeline, effectWrapper, viewModel.removeEffectsResult)
    }

    override fun onEffectEdit(effectWrapper: EffectWrapper) {
        Logger.debug(TAG, "onEffectEdit():" + effectWrapper.skyEffectTrackId)
    }

    override fun onEffectClone(effectWrapper: EffectWrapper) {
        Logger.debug(TAG, "onEffectClone():" + effectWrapper.skyEffectTrackId)
    }

    override fun onEffectSelected(effectWrapper: EffectWrapper?) {
        Logger.debug(TAG, "onEffectSelected():" + effectWrapper?.skyEffectTrackId)
        // effectWrapper may be null, in which case null is posted as the selected item and a null
        // track id is passed on.
        viewModel.editEffectSelectResult.postValue(
            viewModel.getEffectContext(effectWrapper)?.config?.item
        )
        //更新效果面板中增加动效里item的选中状态
        panelFragment.setCurrSelectedCustomEffect(effectWrapper)
        //将当前编辑的effectTrackId 移到track数组的最上层
        viewModel.moveProTrackIndex(playerFragment.timeline, effectWrapper?.skyEffectTrackId)
    }

    override fun onCancel() {
        // Resumes the playback paused by preChanged.
        playerFragment.startPlay()
    }

    //自定义特效面板删除回调
    override fun onCustomEffectDelete(effectContext: EffectContext) {
        // Deleting from the panel's custom list uses the same path as deleting in the adjust
        // layer.
        onEffectDeleted(effectContext.wrapper)
    }

    override fun onCustomEffectClick(effectContext: EffectContext) {
        adjustFragment.setSelectedEffect(effectContext.wrapper)
    }

    private fun addEffectToUI(context: EffectContext) {
        // inputType 1 or 2 gives dialog type 0 and any other value gives 1; for example inputType
        // 3 gives 1.
        val dialogType = if (context.config.inputType == 1 || context.config.inputType == 2) {
            0
        } else {
            1
        }
        val wrapper = context.wrapper
        adjustFragment.addEffect(wrapper, dialogType)
        panelFragment.addCustomEffect(context)
    }

    override fun onPreExport() {
        Logger.info(TAG, "onPreExport()")
        // exportVideoStatus is set at each export stage: PRE, PROGRESS, ERR, SUCCESS, or NONE when
        // cancelled.
        viewModel.exportVideoStatus = ProVideoEditViewModel.ExportStatus.EXPORT_PRE
        showSaveProgress()
    }

    override fun onProgress(progress: Int) {
        Logger.info(TAG, "onProgress() progress:$progress")
        viewModel.exportVideoStatus = ProVideoEditViewModel.ExportStatus.EXPORT_PROGRESS
        onUpdateSaveProgressDialog(progress)
    }

    override fun onError(code: Int, reason: String) {
        Logger.info(TAG, "onError() code:$code,reason:$reason")
        viewModel.exportVideoStatus = ProVideoEditViewModel.ExportStatus.EXPORT_ERR
        // On error the dialog closes and the failure is recorded with its code and reason; no
        // package stage starts.
        dismissSaveProgressDialog()
        VeServices.getInstance().statistics.recordValue("ProEditExportVideoError", code.toString())
        val map = HashMap<String, String>()
        map["material_id"] = viewModel.proVideoOptions.materialId
        map["material_name"] = viewModel.proVideoOptions.materialName
        map["from"] = "pro_edit"
        map["sdkEngine"] = "1"
        map["reason"] = "code:$code,reason:$reason"
        StatisticsReporter2.getInstance().onEventWithParams("MaterialLocalVideoSaveFailed", "", map)
    }

    override fun onSuccess(lastFile: File) {
        Logger.debug(TAG, "onSuccess() absoluteFile:${lastFile.absoluteFile}")
        viewModel.exportVideoStatus = ProVideoEditViewModel.ExportStatus.EXPORT_SUCCESS
        val timeline = playerFragment.timeline
        val outPutPath = lastFile.absolutePath
        //导出视频后继续导出配置及资源压缩包
        viewModel.exportSaveConfAndZip(timeline,outPutPath,viewModel.exportSaveConfZipResult)
        // Progress is held at 99 until the package result arrives.
        onUpdateSaveProgressDialog(99)
    }

    override fun onCancelExport() {
        Logger.debug("ProVideoEditFragment", "onCancelExport")
        // Cancelling resets the status to NONE.
        viewModel.exportVideoStatus = ProVideoEditViewModel.ExportStatus.EXPORT_NONE
        dismissSaveProgressDialog()
    }

    fun onBackPressed() {
        // The panel handles the back press first, such as closing an open category panel. The page
        // runs its close flow only when no category panel was open.
        val catePanelOpen = catePanelShowing
        panelFragment.onBackPressed()
        if (catePanelOpen) {
            return
        }
        close()
    }
}
