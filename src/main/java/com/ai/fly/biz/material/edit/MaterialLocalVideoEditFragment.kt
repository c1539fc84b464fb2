/*
 * Once the view exists, the view model parses the template's lock, reports the start of making and
 * downloads the resources into the "localVideoEdit" cache directory. Its status live data then
 * drives the progress bar, the failure toast, or the creation of the engine fragment once the
 * resources are unpacked. buildEditOptions picks a timestamped output file that makeVideo exports
 * to, and that path is saved with the instance state alongside the engine fragment the child
 * fragment manager restores. Watermark state comes from the host's view model only when the host
 * is a MaterialEditActivity.
 */
package com.ai.fly.biz.material.edit

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.login.LoginService
import com.ai.material.videoeditor3.VideoEditorApi
import com.ai.material.videoeditor3.ui.VideoEditFragment
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.PresetInputData
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.EditorCallback
import export.ExportCallback
import app.log.Logger
import java.io.File
import tv.athena.core.axis.Axis
import tv.athena.util.toast.ToastUtil

/**
 * Editor of a local SDK template: downloads and unpacks the template's resources, then shows the
 * engine's edit fragment, built from the template's inputs, inside this one.
 */
open class MaterialLocalVideoEditFragment : MaterialVideoEditFragment(), EditorCallback {

    companion object {
        private const val TAG = "MaterialLocalVideoEdit"
        const val KEY_MATERIAL_ITEM = "key_material_item"
        const val KEY_SOURCE_FROM = "key_source_from"
        const val KEY_SEND_TO_PARAMS = "key_send_to_params"
        const val REQUEST_CODE_RESULT = 100
        /**
         * Saved with the instance state so a restored engine fragment still has its output file;
         * without it makeVideo returns at once.
         */
        private const val KEY_OUTPUT_VIDEO_PATH = "key_output_video_path"

        @JvmStatic
        fun newInstance(
            materialItem: MaterialItem,
            sourceFrom: Int,
            sendToParams: SystemSendToHelper.SendToParams?
        ): MaterialLocalVideoEditFragment {
            return MaterialLocalVideoEditFragment().apply {
                arguments = buildArguments(materialItem, sourceFrom, sendToParams)
            }
        }

        /**
         * Also used by MaterialLocalVideoEditFragment2.newInstance, which adds its own key to the
         * returned bundle.
         */
        @JvmStatic
        fun buildArguments(
            materialItem: MaterialItem,
            sourceFrom: Int,
            sendToParams: SystemSendToHelper.SendToParams?
        ): Bundle {
            return Bundle().apply {
                putSerializable(KEY_MATERIAL_ITEM, materialItem)
                putInt(KEY_SOURCE_FROM, sourceFrom)
                // A null sendToParams is stored as null, so buildEditOptions then sets no preset
                // input.
                putSerializable(KEY_SEND_TO_PARAMS, sendToParams)
            }
        }
    }

    /**
     * Assigned in onViewCreated; using it before then throws.
     */
    lateinit var viewModel: MaterialLocalVideoEditViewModel

    protected var templateItem: MaterialItem? = null

    /**
     * Null until the engine fragment is created or found after recreation; while null, makeVideo
     * and updateWatermarkVisibility do nothing.
     */
    protected var editFragment: VideoEditFragment? = null

    /**
     * Set by buildEditOptions or restored from the saved state; makeVideo needs it.
     */
    private var outputVideoPath: String? = null

    override fun getRootLayoutId(): Int = R.layout.fragment_material_local_video_edit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument gives null, so the return below leaves the screen
        // with observers but no make button listener and no download.
        templateItem = arguments?.getSerializable(KEY_MATERIAL_ITEM) as? MaterialItem
        viewModel = ViewModelProviders.of(this).get(MaterialLocalVideoEditViewModel::class.java)
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer { onDownloadStateChanged(it) })
        // a watched reward ad makes the next video free of the watermark
        (activity as? MaterialEditActivity)?.viewModel?.getWatermarkFreeState?.observe(viewLifecycleOwner, Observer { updateWatermarkVisibility() })

        val item = templateItem ?: return
        view.findViewById<View>(R.id.makeBtn).setOnClickListener { makeVideo() }
        // After recreation the child fragment manager has already restored the engine fragment, so
        // the download is skipped and the saved output path reused.
        editFragment = childFragmentManager.findFragmentById(R.id.editContainer) as? VideoEditFragment
        if (editFragment != null) {
            outputVideoPath = savedInstanceState?.getString(KEY_OUTPUT_VIDEO_PATH)
            view.findViewById<View>(R.id.downloadLayout).visibility = View.GONE
            view.findViewById<View>(R.id.makeBtn).visibility = View.VISIBLE
            return
        }
        viewModel.parseLock(item)
        viewModel.reportMakeMaterialStart(item.biId)
        // The result arrives through statusLiveData, which is observed above before this call
        // starts.
        viewModel.downloadResource(item.sdkEngine, 0, item.resourceURL(), item.resourcePath(),
            resourceDir().absolutePath)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_OUTPUT_VIDEO_PATH, outputVideoPath)
    }

    /**
     * The !! throws if the cache helper returns null for the directory.
     */
    private fun resourceDir(): File = AppCacheFileUtil.getDirFileByName("localVideoEdit")!!

    /**
     * Status 1 is download progress, 0 the unpacked resources, 2 a failed download.
     */
    private fun onDownloadStateChanged(state: ResultState?) {
        // Updates arriving without a view are dropped.
        val root = view ?: return
        // Statuses other than 0, 1 and 2, and a null state, are ignored.
        when (state?.status) {
            1 -> {
                // Progress is a fraction truncated to a percent: 0.456 becomes 45.
                val percent = (state.progress * 100).toInt()
                root.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = percent
                root.findViewById<TextView>(R.id.downloadProgressTv).text =
                    getString(R.string.material_local_edit_downloading, percent)
            }
            0 -> {
                root.findViewById<View>(R.id.downloadLayout).visibility = View.GONE
                showEditFragment()
            }
            2 -> {
                // The download layout stays visible and no engine fragment is made; nothing here
                // retries.
                Logger.error(TAG, "download resource failed", state.throwable)
                ToastUtil.showMessage(getString(R.string.material_local_edit_download_failed))
            }
        }
    }

    /**
     * The engine's options for this template: its inputs, the unpacked resources and the output
     * file, plus the text, picture or video shared into the app when it came that way.
     */
    protected open fun buildEditOptions(item: MaterialItem): VideoEditOptions {
        val options = VideoEditOptions()
        options.materialId = item.biId
        options.materialName = item.biName
        options.materialUrl = item.resourceURL()
        options.coverUrl = item.biImg
        // getInt gives 0 when the bundle lacks the key; -1 is used only when there are no
        // arguments at all.
        options.sourceFrom = arguments?.getInt(KEY_SOURCE_FROM) ?: -1
        options.inputResourcePath = resourceDir().absolutePath
        options.fontResourcePath = AppCacheFileUtil.getDirFileByName(".localVideoLibFont")!!.absolutePath
        // The name is the template id plus the current millis, e.g. "abc_5000.mp4", so each call
        // makes a new file name.
        options.outputVideoPath = File(AppCacheFileUtil.getDirFileByName("result_video"),
            "${item.biId}_${System.currentTimeMillis()}.mp4").absolutePath
        // Storing the path here is what lets makeVideo export to the same file the engine was
        // given.
        outputVideoPath = options.outputVideoPath
        options.setInputBeanList(item.inputList)
        options.videoInputBean = item.videoInput
        options.videoOutputBean = item.videoOutput
        (arguments?.getSerializable(KEY_SEND_TO_PARAMS) as? SystemSendToHelper.SendToParams)?.let {
            options.presetInputData = PresetInputData(it.data, it.type)
        }
        // Only the initial state; updateWatermarkVisibility changes it later.
        options.isShowWaterMaterBtn = isWatermarkShown()
        options.watermarkBtnListener = View.OnClickListener {
            (activity as? MaterialEditActivity)?.showWatermarkDelDialogIfNotMember(0)
        }
        return options
    }

    private fun showEditFragment() {
        val item = templateItem ?: return
        val fragment: Fragment = try {
            VideoEditorApi.createEditFragment(requireContext(), buildEditOptions(item))
        } catch (e: VideoEditException) {
            Logger.error(TAG, "create edit fragment failed", e)
            ToastUtil.showMessage(e.uiTips)
            return
        }
        // If the engine returns another Fragment type it is still shown, but editFragment stays
        // null and making is not possible.
        editFragment = fragment as? VideoEditFragment
        childFragmentManager.beginTransaction().replace(R.id.editContainer, fragment)
            .commitAllowingStateLoss()
        view?.findViewById<View>(R.id.makeBtn)?.visibility = View.VISIBLE
    }

    /**
     * Exports the filled template into the options' output file behind the making dialog, then
     * opens the result screen with the video, the first picture, the first video and the music.
     */
    private fun makeVideo() {
        val item = templateItem ?: return
        val fragment = editFragment ?: return
        val output = outputVideoPath ?: return
        val dialog = MaterialMakingDialog(requireActivity())
        // Closing the dialog cancels the export; the engine then calls onCancelExport, which hides
        // the dialog.
        dialog.setCloseClickListener(View.OnClickListener { fragment.cancelExport() })
        val start = SystemClock.elapsedRealtime()
        // Read once before export, so a reward state change during export does not alter whether
        // this export uses up the free video.
        val rewardedFree = (activity as? MaterialEditActivity)?.viewModel?.getWatermarkFreeState?.value == true
        // The watermark flag is fixed at the start of export.
        fragment.exportVideo(File(output), isWatermarkShown(), object : ExportCallback {
            override fun onPreExport() {
                dialog.show()
            }

            override fun onProgress(progress: Int) {
                dialog.updateProgress(progress)
            }

            override fun onSuccess(file: File) {
                dialog.hideDialog()
                // The spend time runs from start, taken before the export call, so it includes
                // dialog setup.
                viewModel.reportExportSpendTime(start, item.biId, item.sdkEngine)
                // the reward's free video is used up: it counts against the day's free times
                if (rewardedFree) (activity as? MaterialEditActivity)?.viewModel?.setWatermarkFreePending(true)
                // A detached fragment skips the result screen, but the report and free-video
                // bookkeeping above still happen.
                val host = activity ?: return
                MaterialEditResultActivity.startVideoResult(host, item, file.absolutePath,
                    fragment.inputImages?.firstOrNull(), fragment.firstVideoPath, fragment.inputMusic,
                    REQUEST_CODE_RESULT)
            }

            override fun onError(code: Int, msg: String) {
                dialog.hideDialog()
                Logger.error(TAG, "export failed: $code $msg")
                viewModel.onSaveFailed(item)
                activity?.let { ToastUtil.showMessage(it.getString(R.string.fb_unable_to_make)) }
            }

            override fun onCancelExport() {
                dialog.hideDialog()
            }
        })
    }

    /**
     * Members, and a video made free by a watched reward ad, are made without the watermark, so
     * they get no watermark button.
     */
    protected fun isWatermarkShown(): Boolean {
        // A missing login service counts as not a member, and a host that is not
        // MaterialEditActivity counts as no reward, so the watermark is shown unless membership or
        // the reward is positively true.
        return Axis.getService(LoginService::class.java)?.isMember() != true
                && (activity as? MaterialEditActivity)?.viewModel?.getWatermarkFreeState?.value != true
    }

    fun updateWatermarkVisibility() {
        // Called on each reward state change; does nothing before the engine fragment exists.
        editFragment?.setWatermarkBtnVisible(isWatermarkShown(), View.OnClickListener {
            (activity as? MaterialEditActivity)?.showWatermarkDelDialogIfNotMember(0)
        })
    }

    override fun onMaterialParamsReady(params: HashMap<String, String>?) {
    }

    /**
     * Editor callbacks are forwarded to the engine fragment when there is one.
     */
    override fun onFinish() {
        editFragment?.onFinish()
    }

    override fun onCancel2() {
        editFragment?.onCancel2()
    }
}
