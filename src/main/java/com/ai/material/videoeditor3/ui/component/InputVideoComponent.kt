/*
 * Lets the user choose one video input. A click opens the media picker under instanceId, the
 * picked path goes to the cropper under secondaryId with cropVideoFile as output, and a finished
 * crop is renamed onto inputVideoFile. Binding points inputVideoFile at a default path, then at a
 * previously selected file if that file exists, and each accepted file gets a cover frame decoded
 * off the main thread. isValidInput and getInputVideoPath treat the input as set only while that
 * file exists.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ai.material.videoeditor3.R
import com.bumptech.glide.Glide
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.parseSelectData
import com.yy.bi.videoeditor.widget.VeCornerImageView

import com.yy.bi.videoeditor.util.VideoFrameUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class InputVideoComponent : BaseInputComponent<String> {

    private var titleView: TextView? = null
    private var coverView: VeCornerImageView? = null
    var itemView: View? = null
    /**
     * Crop output path, resolved on first access by CropVideoFileInitializer; startCrop deletes
     * any old file there before cropping.
     */
    val cropVideoFile: File by lazy(
        CropVideoFileInitializer(this)
    )
    /**
     * Set by onBindInput, so reading it earlier throws; getInputVideoPath checks isInitialized
     * first.
     */
    lateinit var inputVideoFile: File

    constructor(context: Context, container: ViewGroup) : super(context, container)

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_editor_3_input_video, container, false)
        titleView = view.findViewById(R.id.title_tv)
        coverView = view.findViewById(R.id.choose_tv)
        itemView = view
        return view
    }

    override fun initViews() {
        val clickListener = View.OnClickListener {
            onChooseClicked(it)
        }
        coverView?.setOnClickListener(clickListener)
        titleView?.setOnClickListener(clickListener)
    }

    override fun isValidInput(showTip: Boolean): Boolean {
        if (inputBean.ignoreValid) {
            return true
        }
        val inputPath = getInputVideoPath()
        if (inputPath == null) {
            if (showTip) {
                VeServices.getInstance().toast.showText(inputBean.tips)
            }
            return false
        }
        return true
    }

    override fun onBindInput(bean: InputBean) {
        titleView?.text = bean.title
        // Default target that onCropFinished later fills.
        inputVideoFile = File(getResAbsolutePath("video_wtp${instanceId}_${secondaryId}_ok.mp4")!!)
        val selectData = bean.selectData
        // A selectData string naming an existing file replaces the default; loadPickedVideo may
        // then replace it again from parseSelectData.
        if (selectData is String) {
            val file = File(selectData)
            if (file.exists()) {
                inputVideoFile = file
                updatePreviewImage(file.absolutePath)
            }
        }
        loadPickedVideo()
    }

    override fun onInputReady() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode == instanceId || requestCode == secondaryId) {
            // A reply to instanceId comes from the picker and starts a crop of the picked uri's
            // path. A reply to secondaryId comes from the cropper and counts only when the crop
            // file exists. Both codes are consumed even when nothing is parsed.
            if (requestCode == instanceId) {
                val uriResource = mediaPicker.parseVideoResult(requestCode, resultCode, data)
                if (uriResource != null) {
                    val path = uriResource.uri?.path
                    startCrop(path)
                }
            } else if (requestCode == secondaryId) {
                val uriResource = mediaPicker.parseVideoCropResult(requestCode, resultCode, data)
                if (uriResource != null) {
                    if (cropVideoFile.exists()) {
                        onCropFinished(cropVideoFile)
                    }
                }
            }
            return true
        }
        return false
    }

    private fun onChooseClicked(view: View) {
        mediaPicker.startVideoPickerForResult(
            fragment,
            inputBean.maxLength,
            arrayOf("mp4"),
            instanceId
        )
    }

    private fun startCrop(inputPath: String?) {
        if (inputPath.isNullOrEmpty()) return
        if (cropVideoFile.exists()) {
            cropVideoFile.delete()
        }
        mediaPicker.startVideoCropperForResult(
            fragment,
            inputPath,
            cropVideoFile.absolutePath,
            inputBean.maxLength.toLong(),
            inputBean.width,
            inputBean.height,
            0,
            inputBean.aspectRatioType,
            false,
            secondaryId,
        )
    }

    /**
     * 裁剪完成
     */
    private fun onCropFinished(cropFile: File) {
        // The cropped file takes over the input file's path
        val outputFile = inputVideoFile
        // The old file is deleted first so the rename can take its name; the cover update and
        // change event follow the move.
        outputFile.delete()
        cropFile.renameTo(outputFile)
        updatePreviewImage(outputFile.absolutePath)
        dispatchInputChangeEvent()
    }

    private fun loadPickedVideo() {
        val uriResource = inputBean.parseSelectData()
        if (uriResource != null) {
            // Uses the uri path as a local file path; a missing file leaves inputVideoFile as it
            // was.
            val file = File(uriResource.uri!!.path!!)
            if (file.exists()) {
                inputVideoFile = file
                updatePreviewImage(file.absolutePath)
            }
        }
    }

    fun updatePreviewImage(videoPath: String) {
        // Frame decoding runs on the IO dispatcher and the image load switches to Main, both in
        // the fragment's lifecycle scope; a null bitmap leaves the cover unchanged.
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            val bitmap = VideoFrameUtils.getVideoFrameBitmap(videoPath)
            if (bitmap != null) {
                fragmentLifecycleScope.launch(Dispatchers.Main) {
                    coverView?.apply {
                        Glide.with(this).load(bitmap).into(this)
                    }
                }
            }
        }
    }

    /**
     * Returns the absolute path only when inputVideoFile is set and exists on disk; otherwise
     * returns null.
     */
    open fun getInputVideoPath(): Any? {
        if (!::inputVideoFile.isInitialized) return null
        val inputFile = inputVideoFile
        return if (!inputFile.exists()) {
            null
        } else {
            inputFile.absolutePath
        }
    }

    fun getCoverView(): VeCornerImageView? {
        return coverView
    }
}
