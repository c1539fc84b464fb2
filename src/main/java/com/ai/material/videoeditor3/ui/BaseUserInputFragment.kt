/*
 * Builds and manages a fragment's user input components. It turns a list of InputBean descriptions
 * into components through ComponentFactory and keeps them in mInputComponentList. The list then
 * answers queries such as the first video path, the image paths, counts, the music bean and input
 * validity. The setters must run before init(), which throws VideoEditException when a required
 * value is missing and then lets the subclass place the views into getContainerView(). Every
 * component reports processing through the one shared mOnHandleListener. That listener drives a
 * progress dialog, forwards results to the OnUIChangedListener and offers a retry dialog on
 * errors.
 */
package com.ai.material.videoeditor3.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.collector.ModificationCollector
import com.ai.material.videoeditor3.ui.component.BaseInputComponent
import com.ai.material.videoeditor3.ui.component.ComponentListener
import com.ai.material.videoeditor3.ui.component.ComponentStage
import com.ai.material.videoeditor3.ui.component.InputImageComponent
import com.ai.material.videoeditor3.ui.component.InputMultiImageComponent
import com.ai.material.videoeditor3.ui.component.InputMultiVideoComponent
import com.ai.material.videoeditor3.ui.component.InputMusicComponent
import com.ai.material.videoeditor3.ui.component.InputVideoExComponent
import com.ai.material.videoeditor3.ui.component.RetryCallback
import com.yy.bi.videoeditor.VideoEditException
import com.yy.bi.videoeditor.bean.PresetInputData
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MusicBean
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.VideoInputBean

import app.log.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.ai.material.videoeditor3.ui.callback.OnUIChangedListener

import q1.ComponentFactory

/**
 * 用户界面输入框架：Component by Fragment
 *
 * (1) 设置输入参数
 * (2) init() 解析参数，初始化输入项
 */
abstract class BaseUserInputFragment : VEBaseFragment() {

    /**
     * 输入组件列表
     */
    val mInputComponentList = ArrayList<BaseInputComponent<*>>()
    var mInputBeanList: List<InputBean>? = null
    var mVideoInputBean: VideoInputBean? = null
    var mInputResourcePath: String? = null
    var mOnChangedListener: OnUIChangedListener? = null
    /**
     * Passed unchanged to ComponentFactory.createComponents in init(), so it must be set before
     * init() to take effect.
     */
    var mLayoutMode = 0
    var mMaterialId: String? = null
    var mMaterialName: String? = null
    /**
     * May stay null; init() hands it to the factory as it is.
     */
    var mPresetInputData: PresetInputData? = null

    /**
     * Returns as soon as it meets the first video-type component, even when that component holds
     * nothing. For example, if the first InputVideoExComponent has no video but a later
     * InputMultiVideoComponent has one, the result is still null. Data whose isVideo is false also
     * gives null.
     */
    fun getFirstVideoPath(): String? {
        // 只取第一个视频输入组件
        for (component in mInputComponentList) {
            if (component is InputVideoExComponent) {
                return component.videoData?.takeIf { it.isVideo }?.filepath
            } else if (component is InputMultiVideoComponent) {
                return component.videoList.firstOrNull()?.takeIf { it.isVideo }?.filepath
            }
        }
        return null
    }

    /**
     * 获取输入的图片。
     * @return 图片路径列表
     */
    fun getInputImages(): List<String> {
        // Paths are collected in component order: one path from each single-image component's
        // imageUri, then every result of each multi-image component. Null or empty paths are
        // skipped.
        val images: MutableList<String> = ArrayList()
        for (component in mInputComponentList) {
            if (component is InputImageComponent) {
                var imagePath: String? = null
                val resultUri = component.imageUri
                if (resultUri != null) {
                    imagePath = resultUri.path
                }
                if (!imagePath.isNullOrEmpty()) {
                    images.add(imagePath)
                }
            } else if (component is InputMultiImageComponent) {
                val list = component.resultImages
                list?.forEach {
                    val path = it.uri.path
                    if (!path.isNullOrEmpty()) {
                        images.add(path)
                    }
                }
            }
        }
        return images
    }

    /**
     * Counts only multi-image results, treating a null result list as 0. Single-image components
     * add nothing, so two multi-image components with 3 and 2 images give 5.
     */
    fun getInputMultiImageCount(): Int {
        var count = 0
        for (component in mInputComponentList) {
            if (component is InputMultiImageComponent) {
                count += component.resultImages?.size ?: 0
            }
        }
        return count
    }

    /**
     * Only the first music component is consulted. Its musicBean may itself be null, and later
     * music components are ignored.
     */
    fun getInputMusic(): MusicBean? {
        for (component in mInputComponentList) {
            if (component is InputMusicComponent) {
                return component.musicBean
            }
        }
        return null
    }

    /**
     * 获取多视频输入组件中的视频总数
     */
    fun inputMultiVideoCount(): Int {
        // Sums the whole videoList of every multi-video component without filtering on isVideo, so
        // it can differ from what getFirstVideoPath considers a video.
        var count = 0
        for (component in mInputComponentList) {
            if (component is InputMultiVideoComponent) {
                count += component.videoList.size
            }
        }
        return count
    }

    /**
     * The container handed to the factory for building component views.
     */
    abstract fun getContainerView(): ViewGroup

    fun setLayoutMode(layoutMode: Int) {
        mLayoutMode = layoutMode
    }

    /**
     * 初始化UI控件
     */
    fun init() {
        // Runs before the list is cleared, so a missing required value throws and leaves any
        // earlier components in place.
        checkNull()
        val componentFactory = ComponentFactory(this, appContext)
        // Clearing first means a second init() replaces the components instead of appending
        // duplicates.
        mInputComponentList.clear()
        val beanList = mInputBeanList ?: return
        val containerView = getContainerView()
        val resourcePath = mInputResourcePath ?: return
        val videoInputBean = mVideoInputBean ?: return
        // Each created component receives the same mOnHandleListener, so they all share one
        // progress dialog and one cancel flag.
        mInputComponentList.addAll(
            componentFactory.createComponents(
                beanList, containerView, resourcePath, mOnHandleListener, mPresetInputData,
                videoInputBean, mLayoutMode
            )
        )
        // The subclass is asked to add views only after the list is filled.
        addViewToContainer()
    }

    /**
     * Shared callback for all components. Its canceled flag is marked volatile so a value written
     * on the UI thread is seen by callers on other threads, such as work started on
     * Dispatchers.IO.
     */
    private val mOnHandleListener = object : ComponentListener {

        @Volatile
        private var canceled = false

        // Marks the start of processing. It resets the cancel flag, then shows the wait dialog on
        // the UI thread and calls preChanged. The retry path calls it again to show the dialog for
        // the new attempt.
        override fun onComplete() {
            Logger.info("UserInputFragment", "onPreHandle")
            canceled = false
            runOnUiThread {
                if (isDetached) {
                    return@runOnUiThread
                }
                if (isAdded && context != null) {
                    val waitText = getString(R.string.video_editor_progress_wait)
                    // Dismissing the dialog only sets the flag. After that, isCanceled() reports
                    // true and a later onError shows no retry dialog.
                    showProgressDialog(waitText) {
                        setCanceled(true)
                    }
                    mOnChangedListener?.preChanged()
                }
            }
        }


        // Hides the progress dialog and passes the collected modifications on so the caller can
        // refresh and rebuild.
        override fun onSuccess(
            component: BaseInputComponent<*>,
            handler: ComponentStage<*>,
            modificationCollector: ModificationCollector
        ) {
            Logger.info("UserInputFragment", "$component Handle Success!")
            runOnUiThread {
                // 刷新UI，重新制作
                hideProgressDialog()
                mOnChangedListener?.onChanged(modificationCollector)
            }
        }

        override fun onError(
            component: BaseInputComponent<*>,
            e: VideoEditException,
            retryCallback: RetryCallback?
        ) {
            // Logging, statistics and the report event happen even when the work was canceled or
            // the fragment is detached.
            Logger.error("UserInputFragment", "$component Handle Failed!", e)
            VeServices.getInstance().statistics.recordValue("MaterialLocalVideoInputComponentFail", "$e")
            VeServices.getInstance().report.reportEvent("素材本地化视频制作UI输入器操作", mMaterialName, "$e")
            // Checked before posting to the UI thread, so a canceled or detached run ends without
            // any dialog.
            if (isDetached || canceled) {
                return
            }
            runOnUiThread {
                // 弹窗提示用户是否重试
                hideProgressDialog()
                // UI提示用户发生错误
                showRetryDialog(e.uiTips) { _, _ ->
                    if (retryCallback != null) {
                        onComplete()
                        lifecycleScope.launch(Dispatchers.IO) {
                            retryCallback.onRetry()
                        }
                    } else {
                        // 内部组件重新触发处理一次
                        component.reHandle()
                    }
                }
            }
        }


        // True once the fragment is detached or the user dismissed the progress dialog.
        override fun isCanceled(): Boolean {
            return isDetached || canceled
        }

        override fun onCancel() {
            Logger.info("UserInputFragment", "OnHandleListener onCancel()")
            runOnUiThread { mOnChangedListener?.onCancel() }
        }

        // The dialog text becomes the raw percentage, for example 42 shows "42%". Nothing happens
        // when no dialog exists.
        override fun onProgress(progress: Int) {
            runOnUiThread {
                progressDialog?.run {
                    setMessage("$progress%")
                }
            }
        }

        fun setCanceled(canceled: Boolean) {
            this.canceled = canceled
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 将输入组件的视图添加到容器中
     */
    abstract fun addViewToContainer()

    /**
     * 检查输入的值是否有效
     * @param strict 是否严格校验每个组件的输入值
     * @return true 符合条件
     */
    fun checkInputValuesValidity(strict: Boolean): Boolean {
        // An empty list counts as invalid, so the check fails before init() or when no components
        // were created. Otherwise the first failing component stops the loop.
        if (mInputComponentList.isEmpty()) return false
        for (component in mInputComponentList) {
            if (!component.isValidInput(strict)) {
                return false
            }
        }
        return true
    }

    /**
     * The "(1)", "(2)" and "(3)" suffixes on the user tip tell which of the three values was
     * missing.
     */
    private fun checkNull() {
        if (mInputBeanList == null) {
            throw VideoEditException(
                getString(R.string.video_editor_input_params_null) + "(1)",
                "inputBeanList is null, You should setup before init()."
            )
        }
        if (mVideoInputBean == null) {
            throw VideoEditException(
                getString(R.string.video_editor_input_params_null) + "(2)",
                "videoInputBean is null, You should setup before init()."
            )
        }
        if (mInputResourcePath == null) {
            throw VideoEditException(
                getString(R.string.video_editor_input_params_null) + "(3)",
                "inputResourcePath is null, You should setup before init()."
            )
        }
    }

    /**
     * 恢复之前用户选择的数据
     */
    fun restoreComponentState(savedState: Bundle?) {
        // Keys are matched by list index, the same "input_component_<index>" scheme used by
        // saveComponentState. The components must therefore be rebuilt in the same order before
        // restoring. onInputReady() is called only for components that had a saved bundle.
        if (savedState == null) return
        mInputComponentList.forEachIndexed { index, component ->
            val savedComponentState = savedState.getBundle("input_component_${index}")
            if (savedComponentState != null) {
                component.restoreState(savedComponentState)
                component.onInputReady()
            }
        }
    }

    /**
     * Save user input
     */
    fun saveComponentState(outState: Bundle) {
        // Every component gets its own bundle, written even if the component saves nothing into
        // it.
        mInputComponentList.forEachIndexed { index, component ->
            val bundle = Bundle()
            component.saveState(bundle)
            outState.putBundle("input_component_$index", bundle)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatch stops at the first component that returns true, so later components never see
        // that result.
        for (component in mInputComponentList) {
            if (component.onActivityResult(requestCode, resultCode, data)) {
                break
            }
        }
    }

    /**
     * The stored name is later sent with error reports in onError.
     */
    fun setMaterialInfo(materialId: String, materialName: String) {
        Logger.info("UserInputFragment", "setMaterialInfo materialId:%s, materialName:%s", materialId, materialName)
        mMaterialId = materialId
        mMaterialName = materialName
    }

    /**
     * 是否显示专业剪辑入口
     */
    var mShowProEditEntry = false
    /**
     * Set together with mShowProEditEntry through setShowProEditEntry.
     */
    var mOnProEditEntryClickListener: View.OnClickListener? = null


    fun setInputList(inputBeanList: List<InputBean>) {
        this.mInputBeanList = inputBeanList
    }

    fun setInputResourcePath(path: String) {
        this.mInputResourcePath = path
    }

    fun setOnUIChangedListener(onChangedListener: OnUIChangedListener?) {
        this.mOnChangedListener = onChangedListener
    }

    fun setPresetInputData(presetInputData: PresetInputData?) {
        this.mPresetInputData = presetInputData
    }

    fun setVideoInputBean(videoInputBean: VideoInputBean?) {
        this.mVideoInputBean = videoInputBean
    }

    fun setShowProEditEntry(showProEditEntry: Boolean, listener: View.OnClickListener) {
        this.mShowProEditEntry = showProEditEntry
        this.mOnProEditEntryClickListener = listener
    }

    /**************功能方法************************/
    fun showRetryDialog(tips: String?, positiveListener: DialogInterface.OnClickListener?) {
        // Returns silently when there is no activity or it is finishing or destroyed. The cancel
        // button has no listener and only closes the dialog.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
        builder.setMessage(tips)
        builder.setNegativeButton(R.string.video_editor_cancel, null)
        builder.setPositiveButton(R.string.video_editor_retry, positiveListener)
        builder.show()
    }

}
