/*
 * Provides an input slot where the user picks a media file, crops it and sees a cover image of the
 * result. A tap on the cover or title goes through callback: with no videoData it opens the media
 * picker, otherwise a popup offers crop or replace. Picker results arrive in onActivityResult
 * under instanceId and go to onPathSelected, which starts the video or image cropper under
 * secondaryId. A crop result becomes videoData through applyVideoData, which refreshes the cover
 * and dispatches the change. A path set through setPendingPath is handled the same way on the next
 * onResume.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.component.bean.VideoData
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity
import com.ai.material.videoeditor3.widget.ImagePopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.widget.VeCornerImageView
import callback.BaseActionCallback
import java.io.File
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import saveme.Save
import com.yy.bi.videoeditor.util.VideoFrameUtils

open class InputVideoExComponent(context: Context, container: ViewGroup) : BaseInputComponent<String>(context, container) {

    /**
     * Action names passed to callback.performAction and matched in onAction.
     */
    val cropAction = "cropVideo"
    val chooseAction = "chooseVideo"
    @JvmField
    @Save
    var videoData: VideoData? = null
    @JvmField
    @Save
    var videoPath: String? = null
    @JvmField
    @Save
    var outputVideoFile: File? = null
    @JvmField
    @Save
    var cropImageFile: File? = null
    private var popupWindow: ImagePopupWindow? = null

    /**
     * Set from outside and consumed once on the next onResume.
     */
    private var pendingPath: String? = null

    private var rootView11: View? = null
    private var titleView: TextView? = null
    private var coverView: VeCornerImageView? = null

    private fun handleClick(v: View) {
        if (videoData == null) {
            callback.performAction(v, chooseAction)
        } else {
            coverView?.let {
                showPopup(it)
            }
        }
    }

    private val callback = object : BaseActionCallback() {

        override fun getContext(): Context {
            return fragment.requireContext()
        }

        // Choosing again resets the title to the plain inputBean title before the picker opens.
        override fun onAction(action: String) {
            if (action == chooseAction) {
                updateTitle(inputBean, true)
                pickVideo()
            } else if (action == cropAction) {
                videoData?.let {
                    if (it.isVideo) {
                        videoPath?.let {
                            startVideoCrop(it)
                        } ?: pickVideo()
                    } else {
                        videoPath?.let {
                            startImageCrop(it)
                        } ?: pickVideo()
                    }
                } ?: pickVideo()
            }
        }

        override fun hasContent(): Boolean {
            return videoData != null
        }

        override fun getInputBean(): InputBean {
            return inputBean
        }
    }

    /**
     * instanceId is passed here, and onActivityResult treats results with that request code as
     * picker results.
     */
    protected fun pickVideo() {
        mediaPicker.startMediaPickerForResult(
            fragment,
            inputBean.maxLength,
            inputBean.maxLength,
            arrayOf("mp4"),
            3,
            instanceId,
            false,
            false,
            0,
            9,
            ArrayList<String>(),
            null
        )
    }

    /**
     * Deletes the previous crop output first, so the exists check in onActivityResult only
     * succeeds if the cropper wrote a new file. Aspect ratio and output size both come from
     * inputBean width and height, and the result returns under secondaryId.
     */
    private fun startImageCrop(path: String) {
        val outFile = cropImageFile
        if (outFile != null && outFile.exists()) {
            outFile.delete()
        }

        inputBean.let {
            VEImageCropperActivity.CropOption().also { option ->
                option.aspectX = it.width
                option.aspectY = it.height
                option.outputX = it.width
                option.outputY = it.height
                option.outputFormat = 1
            }.let { option ->
                VEImageCropperActivity.start(
                    fragment,
                    Uri.fromFile(File(path)),
                    Uri.fromFile(cropImageFile),
                    option,
                    secondaryId
                )
            }
        }
    }

    private fun startVideoCrop(path: String) {
        val input = path

        val outInter = inputBean

        // For example, instanceId 3 and secondaryId 4 give "video_crop_3_4.mp4".
        val out = getResAbsolutePath("video_crop_${instanceId}_$secondaryId.mp4")

        mediaPicker.startVideoCropperForResult(
            fragment,
            input,
            out,
            outInter.maxLength.toLong(),
            outInter.width,
            outInter.height,
            0,
            inputBean.aspectRatioType,
            true,
            secondaryId
        )
    }

    /**
     * Open so subclasses can supply the data; isValidInput checks this method, not the field.
     */
    open fun findVideoData(): VideoData? {
        return videoData
    }

    open fun updateCover(isVideo: Boolean, filepath: String) {
        if (isVideo) {
            // Decode the video frame off the main thread, then show it on the main thread.
            fragmentLifecycleScope.launch(Dispatchers.IO) {
                val bitmap = VideoFrameUtils.getVideoFrameBitmap(filepath)
                if (bitmap != null) {
                    fragmentLifecycleScope.launch(Dispatchers.Main) {
                        coverView?.let {
                            Glide.with(it).load(bitmap).into(it)
                        }
                    }
                }
            }
        } else {
            coverView?.let {
                // Skips Glide's disk cache, because a new crop is written to the same
                // cropImageFile path.
                Glide.with(it)
                    .load(File(filepath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(it)
            }
        }
    }

    private fun isMp4(path: String?): Boolean {
        // Case-insensitive match on the extension: "A.MP4" is true, and null is false.
        return path?.lowercase(Locale.US)?.endsWith(".mp4") == true
    }

    /**
     * The data is stored before the cover is refreshed and before listeners are notified, so both
     * see the new value.
     */
    private fun applyVideoData(data: VideoData) {
        this.videoData = data
        onInputReady()
        dispatchInputChangeEvent()
    }

    private fun onPathSelected(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }

        // Kept so that a later crop action can re-crop from the original file rather than from the
        // cropped output.
        videoPath = path

        if (isMp4(path)) {
            startVideoCrop(path)
        } else {
            startImageCrop(path)
        }
    }

    open fun setPendingPath(path: String?) {
        pendingPath = path
    }

    private fun updateTitle(bean: InputBean, inc: Boolean) {
        if (inc) {
            titleView?.text = inputBean.title
        } else {
            // When the media interceptor's onCompress returns true, the title shows the
            // watch_ad_unlock string instead. With inc set to true, the plain title is always
            // shown.
            val title = if (!VeServices.getInstance().mediaInterceptor.onCompress(bean))
                inputBean.title
            else
                getString2(R.string.watch_ad_unlock)
            titleView?.text = title
        }
    }

    /**
     * The popup is created once; its callbacks keep the anchor from the first call.
     */
    protected fun showPopup(anchor: View) {
        if (popupWindow == null) {
            popupWindow = ImagePopupWindow(_appContext).apply {
                onClickListener = object : ImagePopupWindow.PopupCallback {
                    override fun onCrop(clickPara: Any?) {
                        callback.performAction(anchor, cropAction)
                    }

                    override fun onReplace(clickPara: Any?) {
                        callback.performAction(anchor, chooseAction)
                    }
                }
            }
        }
        popupWindow?.show(anchor)
    }

    override fun isValidInput(tips: Boolean): Boolean {
        // With ignoreValid set, the input always passes; otherwise missing data fails, with a
        // toast only when tips is true.
        if (inputBean.ignoreValid) {
            return true
        }

        if (findVideoData() == null) {
            if (tips) {
                VeServices.getInstance().toast.showText(inputBean.tips)
            }
            return false
        }

        return true
    }

    override fun onInputReady() {
        videoData?.let {
            updateCover(it.isVideo, it.filepath)
        }
    }

    override fun onResume() {
        super.onResume()


        if (pendingPath != null) {
            // Handled in a post to rootView rather than directly in onResume. A path whose file no
            // longer exists is dropped, and pendingPath is cleared in both cases.
            rootView.post {
                pendingPath?.let { path ->
                    val file = File(path)
                    if (file.exists()) {
                        onPathSelected(file.absolutePath)
                    }
                    pendingPath = null
                }
            }
        }
    }

    override fun onBindInput(bean: InputBean) {
        updateTitle(bean, false)

        // Output file paths are built once and kept. For example, instanceId 3 and secondaryId 4
        // give "video_wtp3_4_ok.mp4" and "image_wtp_3_4_crop.jpg"; !! throws if getResAbsolutePath
        // returns null.
        if (outputVideoFile == null) {
            outputVideoFile = File(getResAbsolutePath("video_wtp$instanceId" + "_" + "${secondaryId}_ok.mp4")!!)
        }

        if (cropImageFile == null) {
            cropImageFile = File(getResAbsolutePath("image_wtp_" + "${instanceId}_${secondaryId}_crop.jpg")!!)
        }

        onInputReady()
    }

    override fun initViews() {
        val listener = View.OnClickListener {
            handleClick(it)
        }
        coverView?.setOnClickListener(listener)
        titleView?.setOnClickListener(listener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        // Inflated with attachToRoot set to false, so the view is returned unattached.
        inflater.inflate(R.layout.video_editor_3_input_video_ex, container, false).let { view ->
            titleView = view.findViewById<TextView>(R.id.title_tv)
            coverView = view.findViewById<VeCornerImageView>(R.id.choose_tv)

            this@InputVideoExComponent.rootView11 = view
            return view
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for request codes this component did not issue, and true for its own
        // codes, even when the result was cancelled or empty.
        if (requestCode != instanceId && requestCode != secondaryId)
            return false

        if (requestCode == instanceId) {
            val result = mediaPicker.parseMediaResult(requestCode, resultCode, data)
            onPathSelected(result)
        } else if (requestCode == secondaryId) {
            // A parsed video crop result takes priority. Otherwise, a RESULT_OK with an existing
            // crop image file is stored as non-video data.
            val cropVideoFile = mediaPicker.parseVideoCropResult(requestCode, resultCode, data)
            if (cropVideoFile != null) {
                applyVideoData(VideoData.fromCropResult(cropVideoFile))
            } else if (resultCode == Activity.RESULT_OK) {
                cropImageFile?.let {
                    if (it.exists()) {
                        applyVideoData(VideoData(it.absolutePath, false))
                    }
                }
            }
        }
        return true
    }
}
