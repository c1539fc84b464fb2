/*
 * Lets the user pick one image or MP4 as an input, sends videos through a cropper, and turns the
 * cropped clip into a set of frame images. A click calls pickMedia, and the picker result comes
 * back through onActivityResult. An image is shown and stored at once. An MP4 goes to cropVideo,
 * and the crop result starts extractFramesAsync on a worker thread. ExtractProgressListener then
 * posts loadFrames and a refresh to the main thread. uriResources is the state these steps share.
 * createView must run before bindBean and bindListeners, or their view calls do nothing.
 */
package com.yy.bi.videoeditor.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.FileCopyUtil
import com.zalsaza.api.process.ConcatListener
import com.zalsaza.api.process.MediaProbe
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.SequenceFrameCfg
import com.yy.bi.videoeditor.util.FfmpegHelper
import com.yy.bi.videoeditor.utils.CommonUtils2
import java.io.File

/**
 * 输入图片及视频的taking pic container.
 */
class InputFrameComponent : BaseInputComponent<ArrayList<String>> {

    /**
     * Built in cropVideo and handed to the cropper; the crop branch of onActivityResult reads the
     * result's outputPath instead of this field.
     */
    private var cropOutputPath: String? = null

    /**
     * Cleared and refilled on each pick, then replaced by the extracted frames in loadFrames;
     * getUriResources returns this same list.
     */
    private var uriResources: ArrayList<UriResource> = ArrayList()

    /**
     * This and the two views below stay null until createView, so the ?. calls elsewhere skip
     * their work until then.
     */
    private var rootView: View? = null

    private var titleView: TextView? = null

    private var chooseView: ImageView? = null

    constructor(
        context: Context,
        container: ViewGroup,
        index: Int
    ) : super(
        context,
        container,
        index
    ) {
    }

    fun pickMedia(sfc: SequenceFrameCfg?) {
        // 1000 is the fallback minimum length when there is no frame config; toInt truncates
        // larger Long values.
        var minLen = 1000L
        if (sfc != null) {
            minLen = sfc.minVideoLen
        }
        getMediaPicker()?.let {
            it.justSingleMediaPickerForResult(getHost(), getPickRequestCode(), arrayOf("jpg", "png", "mp4"), minLen.toInt())
        }
    }

    private fun cropVideo(originUrl: String, sfc: SequenceFrameCfg) {
        // For example, pick code 3 and crop code 4 give "video_wtp3_4.mp4" under the input
        // resource path, so each new crop reuses that file name.
        cropOutputPath =
            VideoEditOptions.getResAbsolutePath(getInputResPath(), "video_wtp" + getPickRequestCode() + "_" + getCropRequestCode() + ".mp4")
        getInputBean().apply {
            getMediaPicker().startVideoCropperForResult(
                getHost(),
                originUrl,
                cropOutputPath,
                sfc.minVideoLen,
                sfc.maxVideoLen,
                width,
                height,
                0,
                aspectRatioType,
                getCropRequestCode()
            )
        }
    }

    private fun extractFramesAsync(videoPath: String, sfc: SequenceFrameCfg?) {
        // Probing and extraction block, so they run off the main thread; extractFrames posts its
        // results back.
        ThreadUtil.submitRunnable {
            extractFrames(this, videoPath, sfc)
        }
    }

    fun getUriResources(): List<UriResource> {
        return uriResources
    }

    override fun validate(showErrorMsg: Boolean): Boolean {
        // Fails only when nothing is selected and the bean does not ask to skip validation; the
        // tip toast appears only if showErrorMsg is true.
        if (getInputBean().selectData == null && !getInputBean().ignoreValid) {
            if (getInputBean() != null && showErrorMsg) {
                VeServices.getInstance().toast.show(getInputBean().tips)
            }
            return false
        }
        return true
    }

    override fun getRootView(): View? {
        return rootView
    }

    override fun bindBean(bean: InputBean) {
        titleView?.text = bean.title
    }

    override fun bindListeners(context: Context) {
        // The title and the root share this listener, which ignores clicks throttled by the 500
        // window; the choose view's own listener below has no throttle.
        val listener = View.OnClickListener {
            if (!CommonUtils2.shouldThrottle(500L)) {
                val frm: InputBean? = getInputBean()
                pickMedia(frm?.sequenceFrameCfg)
            }
        }
        titleView?.apply {
            setOnClickListener(listener)
        }
        rootView?.apply {
            setOnClickListener(listener)
        }
        chooseView?.apply {
            setOnClickListener {
                val frm: InputBean? = getInputBean()
                pickMedia(frm?.sequenceFrameCfg)
            }
        }
    }

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup) {
        // The third argument false means the view is not attached here; the caller is left to add
        // rootView to the container.
        rootView = layoutInflater.inflate(R.layout.video_editor_input_img, container, false)
        titleView = rootView?.findViewById(R.id.title_tv)
        chooseView = rootView?.findViewById(R.id.choose_tv)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false for foreign request codes, cancellations or empty results lets other
        // handlers try; true means this component consumed the result.
        if (requestCode != getPickRequestCode().toInt() && requestCode != getCropRequestCode().toInt()) {
            return false
        }
        if (resultCode != Activity.RESULT_OK) {
            return false
        }
        var cropResultUrl: String? = null
        if (requestCode == getPickRequestCode().toInt()) {
            // Cleared before parsing, so a failed pick leaves the list empty rather than stale.
            uriResources.clear()
            val gotRes =
                getMediaPicker().parseImageResults(requestCode, resultCode, data) ?: return false
            uriResources.addAll(gotRes)
            if (uriResources.isEmpty()) {
                return false
            }
            var resultUrl: String? = uriResources[0]?.uri?.path
            if (resultUrl.isNullOrEmpty()) {
                return false
            }
            // Only the first resource decides the path taken; an MP4 without a sequenceFrameCfg
            // returns false and is not cropped.
            if (isMp4Path(resultUrl)) {
                getInputBean().sequenceFrameCfg?.let {
                    cropVideo(resultUrl!!, it)
                } ?: return false
            } else {
                val urlList = ArrayList<String>()
                uriResources.forEach { it?.uri?.path?.let { path -> urlList.add(path) } }
                showThumbnail(urlList)
                updateSelectData(urlList)
                // Images notify at once, while the video path notifies only after frame
                // extraction, through scheduleRefresh.
                notifyChanged()
            }
        } else {
            val gotRes =
                getMediaPicker().parseVideoCropResult(requestCode, resultCode, data)
            cropResultUrl = gotRes?.outputPath
            if (cropResultUrl.isNullOrEmpty()) {
                return false
            }
            // The thumbnail and the selected data come from uriResources as the pick step left
            // them; the crop output only feeds frame extraction.
            val urlList = ArrayList<String>()
            uriResources.forEach { it?.uri?.path?.let { path -> urlList.add(path) } }
            showThumbnail(urlList)
            updateSelectData(urlList)
            if (isMp4Path(cropResultUrl)) {
                extractFramesAsync(cropResultUrl, getInputBean().sequenceFrameCfg)
            }

        }
        return true
    }

    private fun isMp4Path(path: String?): Boolean {
        // Case-insensitive, so "clip.MP4" counts as a video; a null path gives false.
        return path?.toLowerCase()?.endsWith(".mp4") ?: false
    }

    private fun scheduleRefresh() {
        // Posted to the main thread because it is called from the extraction callbacks.
        ThreadUtil.postToMain {
            notifyChanged()
        }
    }

    private fun showThumbnail(urls: List<String>?) {
        if (urls.isNullOrEmpty()) {
            return
        }
        val url = urls[0]
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Disk and memory caching are off, so a file rewritten at the same path is loaded fresh.
        chooseView?.apply {
            Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).centerCrop()
                .into(this)
        }
    }

    companion object {

        /**
         * Extracts frames spread evenly over the cropped video into the "vframe" folder.
         */
        private fun extractFrames(
            component: InputFrameComponent,
            videoPath: String,
            sfc: SequenceFrameCfg?
        ) {
            // A null resource path ends extraction without a refresh.
            component.getInputResPath()?.let {
                val frameDir = it + File.separator + "vframe"
                // An existing folder is emptied first so old frames do not mix with new ones; if
                // mkdirs fails, extraction stops.
                if (!File(frameDir).exists()) {
                    val ret = File(frameDir).mkdirs()
                    if (!ret) {
                        return
                    }
                } else {
                    FileCopyUtil.deleteDir(frameDir, false)
                }
                val vi = MediaProbe.getMediaInfo(videoPath, false)
                val durationS = vi?.duration ?: 0.0
                // A missing or zero duration ends here before any listener is set, so no frames
                // load and no refresh is posted.
                if (durationS <= 0) {
                    return
                }
                val ffmpegHelper = FfmpegHelper()
                ffmpegHelper.setMediaListener(ExtractProgressListener(ffmpegHelper, component, frameDir))

                // The duration is divided by the number of frame paths, or by 1 with no config or
                // list: a 10.0 s clip with 5 paths passes 2.0.
                val extractFps = (durationS / (sfc?.framePathList?.size ?: 1)).toFloat()
                // videoPath is the crop output returned by the cropper.
                ffmpegHelper.extractFpsImages(videoPath, extractFps, frameDir)
            }
        }

        fun onExtractEnd(component: InputFrameComponent) {
            component.scheduleRefresh()
        }

        fun loadFrameDir(component: InputFrameComponent, frameDir: String) {
            component.loadFrames(frameDir)
        }


    }

    /**
     * Releases the helper on both end and error; on error no frames load and no refresh happens.
     */
    class ExtractProgressListener(
        private val helper: FfmpegHelper,
        private val component: InputFrameComponent,
        private val frameDir: String
    ) : ConcatListener {
        override fun onProgress(p: Float) {
        }

        override fun onExtraInfo(code: Int, s: String) {
        }

        /**
         * Frames are loaded on the main thread before the refresh posted after them runs there, so
         * notifyChanged sees the new uriResources.
         */
        override fun onEnd() {
            ThreadUtil.postToMain {
                loadFrameDir(component, frameDir)
            }
            helper.release()
            onExtractEnd(component)
        }

        override fun onError(code: Int, s: String) {
            helper.release()
        }

    }

    /**
     * Runs on the main thread via loadFrameDir; a missing or empty folder leaves uriResources as
     * it was.
     */
    private fun loadFrames(frameExtractPath: String) {
        val objects = File(frameExtractPath).listFiles()
        objects?.let {
            if (it.isNotEmpty()) {
                uriResources.clear()
                // Sorting by name length before name keeps unpadded numbers in numeric order, so
                // "2.jpg" comes before "10.jpg".
                for (obj in it.sortedWith(compareBy<File>({ f -> f.name.length }, { f -> f.name }))) {
                    // The frames are listed in the order of their numbered file names.
                    val uriRes = UriResource(Uri.fromFile(obj), 0, 1)
                    uriResources.add(uriRes)
                }

            }
        }
    }

}
