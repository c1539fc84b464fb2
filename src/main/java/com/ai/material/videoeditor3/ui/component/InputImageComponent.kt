/*
 * Lets the user pick an image for one template input, crop it, and see a preview of the result.
 * Control runs from a tap, through the action callback, to the media picker. onActivityResult
 * sends the picker result (request code instanceId) through face checks, a background copy into
 * originalFile and a crop launch. It sends the crop result (request code secondaryId) to
 * applyCroppedImage, which points imageUri at tmpCropFile and refreshes the preview. onBindInput
 * has to run before any pick or crop, because it creates the originalFile and tmpCropFile paths
 * that the copy and the croppers write to.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity
import com.ai.material.videoeditor3.widget.ImagePopupWindow
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity
import com.yy.bi.videoeditor.utils.recycleBitmap
import com.yy.bi.videoeditor.utils.decodeBitmap
import com.yy.bi.videoeditor.utils.SegmentCacheUtils
import com.yy.bi.videoeditor.utils.parseSelectData
import com.yy.bi.videoeditor.widget.VeCornerImageView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import callback.BaseActionCallback

import saveme.Save

import com.yy.bi.videoeditor.utils.FileUtils

open class InputImageComponent(context: Context, container: ViewGroup) : BaseInputComponent<String>(context, container) {
    /**
     * 显示文案的view
     */
    private var titleView: TextView? = null
    /**
     * 显示的图片选择view
     */
    private var chooseView: VeCornerImageView? = null
    /**
     * 是否选择／获取，需要抠图的图片
     */
    @Save
    @JvmField
    var needsMatting = false
    /**
     * 原图片URI，有可能已经被裁减，如果使用的原图，那应该复制一份文件来备份这个文件
     */
    @Save
    @JvmField
    var imageUri: Uri? = null
    /**
     * 复制的原图的文件
     */
    @Save
    @JvmField
    var originalFile: File? = null
    /**
     * 临时裁减的文件
     */
    @Save
    @JvmField
    var tmpCropFile: File? = null
    /**
     * 默认素材
     */
    @Save
    @JvmField
    var pendingPath: String? = null
    /**
     * 是否刚从系统相册返回
     */
    private var waitingForPicker = false
    /**
     * 选择图片弹出窗口
     */
    private var popupWindow: ImagePopupWindow? = null
    /**
     * 选择资源声明
     */
    val chooseType = "chooseImage"
    /**
     * 裁减照片声明
     */
    val cropType = "cropImage"
    /**
     * 监听popup的点击回调
     */
    private val listener = object : BaseActionCallback() {
        // requireContext throws if the fragment is not attached, so popup actions only work while
        // the component's fragment is attached.
        override fun getContext(): Context = fragment.requireContext()

        override fun hasContent(): Boolean {
            // Any image that has been picked, cropped or applied as a default sets imageUri, which
            // switches the image view from direct picking to the popup menu.
            return null != imageUri
        }

        override fun getInputBean(): InputBean? {
            return inputBean
        }

        // A choose action resets the title to the plain input title and opens the picker. A crop
        // action re-crops, starting from the backed-up originalFile so the user works from the
        // uncropped image rather than the previous crop output held in imageUri.
        override fun onAction(type: String) {
            if (type == chooseType) {
                refreshTitle(inputBean, true)
                startImagePicker()
            } else if (type == cropType) {
                val file = originalFile
                // Falls back to imageUri when the backup is missing, for example after a failed
                // crop deleted it or while the background copy has not yet finished.
                val uri = if (file != null && file.exists()) {
                    Uri.fromFile(file)
                } else {
                    imageUri
                }
                if (uri != null) {
                    startCrop(uri)
                }
            }
        }
    }

    open fun getSelectedImageUri(): Uri? = imageUri

    open fun setDefaultResourcePath(path: String?) {
        pendingPath = path
    }

    /**
     * Every assignment in this class builds imageUri with Uri.fromFile, so its path is a local
     * file path; a null or empty path shows the add-image placeholder.
     */
    override fun onInputReady() {
        val path = imageUri?.path
        if (path.isNullOrEmpty()) {
            loadPreview(null)
        } else {
            loadPreview(File(path))
        }
    }

    override fun onResume() {
        super.onResume()
        // 去处理默认素材
        pendingPath?.let { path ->
            rootView.post {
                val inputFile = File(path)
                if (inputFile.exists()) {
                    backupOriginalFileAsync(inputFile.absolutePath)
                    val uri = Uri.fromFile(inputFile)
                    startCrop(uri)
                }
                pendingPath = null
            }
        }
    }

    override fun initViews() {
        // 绑定事件，若是首没选择图片，则点击后即选择，若选择过，则点击后有菜单
        val clickListener: View.OnClickListener = View.OnClickListener {
            listener.performAction(it, chooseType)
        }
        rootView.setOnClickListener(clickListener)
        titleView?.setOnClickListener(clickListener)
        // Only the image view depends on imageUri; taps on rootView and the title always go
        // straight to the picker.
        chooseView?.setOnClickListener { view ->
            if (imageUri == null) {
                listener.performAction(view, chooseType)
            } else {
                showPopup(view)
            }
        }
    }

    override fun createView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.video_editor_3_input_image, container, false)
        titleView = view.findViewById(R.id.title_tv)
        chooseView = view.findViewById(R.id.choose_tv)
        return view
    }

    override fun onBindInput(input: InputBean) {
        // 标题设置
        refreshTitle(input, false)
        // 复制出原始文件
        if (null == originalFile) {
            // The file name combines instanceId and secondaryId, so each component gets its own
            // backup file, and it takes the input's path extension. It is only assigned when null,
            // which keeps a value restored through @Save. The !! throws if getResAbsolutePath
            // returns null.
            val originalPath = getResAbsolutePath("/tmp_img_abc_original_${instanceId}_${secondaryId}${inputBean.pathExtension()}")
            originalFile = File(originalPath!!)
        }
        // 生成用于裁减的文件
        ensureTmpCropFile()
        // 跟新显示
        onInputReady()
        // 自动设置素材
        applyDefaultResource()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // instanceId is the picker request code and secondaryId is the crop request code, both
        // passed to the launches below; other codes return false so that something else can handle
        // them.
        if (requestCode != instanceId && requestCode != secondaryId) {
            return false
        }
        if (requestCode == instanceId) {
            // This flag marks that the next crop came straight from the picker, so a cancelled
            // crop reopens the picker. A re-crop started from the popup clears the flag, so
            // cancelling that crop just returns to the form.
            waitingForPicker = true
            handlePickerResult(requestCode, resultCode, data)
        } else if (requestCode == secondaryId) {
            if (resultCode == Activity.RESULT_OK) {
                // 给这个URI赋值
                applyCroppedImage()
            } else {
                // 裁减失败后，要把原图删除
                originalFile?.delete()
                if (waitingForPicker) {
                    // 重开图片选择
                    startImagePicker()
                    waitingForPicker = false
                }
            }
        }
        return true
    }

    override fun isValidInput(showErrorTips: Boolean): Boolean {
        // With ignoreValid the input always passes; otherwise it is valid only when imageUri is
        // set, and the tips toast appears only when showErrorTips is true.
        if (inputBean.ignoreValid == true) {
            return true
        }
        if (null == imageUri) {
            if (showErrorTips) {
                VeServices.getInstance().getToast().showText(inputBean.tips)
            }
            return false
        }
        return true
    }

    open fun handlePickerResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uriResource = mediaPicker.parseImageResult(requestCode, resultCode, data)
        // 检测图片是否有人脸
        if (uriResource != null && uriResource.uri != null) {
            val uri = uriResource.uri
            // When face detection is required and the picked image has none, nothing is applied;
            // the dialog's positive button reopens the picker.
            if (inputBean.needFaceDetect() && !hasFace(uri)) {
                // 图片没有人脸
                showFaceDialog(
                    _appContext.getString(R.string.video_editor_select_a_face_photo),
                    _appContext.getString(R.string.video_editor_okay)
                ) { _, _ ->
                    startImagePicker()
                }
                return
            }
        }
        if (null != uriResource) {
            // 为第三方头像，可以直接使用
            if (uriResource.isThirdPartyAvatar() && uriResource.uri != null) {
                applyResource(uriResource, true)
                return
            }
            if (null != uriResource.uri) {
                // needsMatting becomes false when SegmentCacheUtils reports the path as a segment
                // cache file, which makes startCrop choose startModel 0.
                needsMatting = !SegmentCacheUtils.isSegmentCacheFile(uriResource.uri.path)
                // 复制出来
                backupOriginalFileAsync(uriResource.uri.path)
                // 开始编辑
                startCrop(uriResource.uri)
            }
        }
    }

    /**
     * Uses the mask cropper when the input has an existing mask file or a segment type, and the
     * plain cropper otherwise. Both write to tmpCropFile and report back under secondaryId.
     */
    private fun startCrop(uri: Uri) {
        // 确保这个临时文件存在
        ensureTmpCropFile()
        if (hasMaskFile() || isSegmentType()) {
            val mv = inputBean.width
            val mh = inputBean.height
            // The crop rectangle starts at the origin and spans the input size; for example, width
            // 720 and height 1280 give Rect(0, 0, 720, 1280).
            val cropC = Rect(0, 0, mv, mh)
            val src = uri
            // mask and maskBg are resolved only when they are set; a set value whose path does not
            // resolve throws at !!.
            val mask = if (!inputBean.mask.isNullOrEmpty()) Uri.fromFile(
                File(getResAbsolutePath(inputBean.mask)!!)
            ) else null
            val maskBg = if (!inputBean.maskBg.isNullOrEmpty()) Uri.fromFile(
                File(getResAbsolutePath(inputBean.maskBg)!!)
            ) else null
            // Example: with needsMatting false the result is 0 for every type. With needsMatting
            // true and type "HeadSegmentImage", the case-insensitive match gives 2. A mask-only
            // input whose type is not a segment type gives 0.
            val startModel = when {
                !needsMatting -> {
                    // 不抠图
                    0
                }
                "segmentimage".equals(inputBean.type, true) -> {
                    // 抠人像
                    1
                }
                "headsegmentimage".equals(inputBean.type, true) -> {
                    // 头像
                    2
                }
                "catdogsegment".equals(inputBean.type, true) -> {
                    // 猫狗
                    3
                }
                else -> {
                    0
                }
            }
            VEMaskImageCropperActivity.launchInternal(fragment, src, mask, maskBg, cropC, tmpCropFile!!.absolutePath, startModel, secondaryId)
        } else {
            val intent = VEImageCropperActivity
            val option = VEImageCropperActivity.CropOption()
            // Aspect ratio and output size both come from the input size, so 720 by 1280 gives a
            // 720:1280 aspect and a 720x1280 output.
            option.aspectX = inputBean.width
            option.aspectY = inputBean.height
            option.outputX = inputBean.width
            option.outputY = inputBean.height
            // Only an exact ".jpg" extension selects format 2; every other value, including
            // ".jpeg" or ".JPG", selects 1.
            if (inputBean.pathExtension() == ".jpg")
                option.outputFormat = 2
            else
                option.outputFormat = 1
            val outputUri = Uri.fromFile(tmpCropFile)
            intent.start(fragment, uri, outputUri, option, secondaryId)
        }
    }

    /**
     * Created lazily once and then reused, so each crop overwrites the previous output, and
     * imageUri keeps pointing at this same path.
     */
    private fun ensureTmpCropFile() {
        if (null == tmpCropFile) {
            val cropPath = getResAbsolutePath("/tmp_img_abc_ttt_${instanceId}_${secondaryId}${inputBean.pathExtension()}")
            tmpCropFile = File(cropPath!!)
        }
    }

    private fun hasMaskFile(): Boolean {
        val mask = inputBean.mask
        // A mask counts only when its resolved path exists as a regular file; a configured but
        // missing mask falls back to the plain cropper unless the input is a segment type.
        return if (mask.isNullOrEmpty()) {
            false
        } else {
            val maskUri = File(getResAbsolutePath(inputBean.mask)!!)
            maskUri.exists() && maskUri.isFile
        }
    }

    private fun isSegmentType(): Boolean {
        return "segmentimage".equals(inputBean.type, true) || "headsegmentimage".equals(inputBean.type, true) || "catdogsegment".equals(
            inputBean.type,
            true
        )
    }

    open fun showPopup(v: View) {
        // The popup is built on the first call, and its callbacks capture the v from that call;
        // later calls only reuse the popup to show it anchored at the new view.
        if (null == popupWindow) {
            popupWindow = ImagePopupWindow(_appContext)
            popupWindow?.onClickListener = object : ImagePopupWindow.PopupCallback {
                override fun onReplace(data: Any?) {
                    listener.performAction(v, chooseType)
                }

                override fun onCrop(data: Any?) {
                    waitingForPicker = false
                    listener.performAction(v, cropType)
                }
            }
        }
        popupWindow?.show(v)
    }

    private fun showFaceDialog(message: String, actionName: String, listener: DialogInterface.OnClickListener) {
        // The dialog appears only when the activity is alive and not finishing; otherwise the
        // rejected pick is dropped without feedback, and Cancel just dismisses.
        val activity = fragment.activity?.takeIf {
            !(it.isFinishing || it.isDestroyed)
        }
        if (activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
            builder.setMessage(message)
            builder.setNegativeButton(R.string.video_editor_cancel, null)
            builder.setPositiveButton(actionName, listener)
            builder.show()
        }
    }

    /**
     * 启动图片选择器
     */
    fun startImagePicker() {
        // Segment types pass the segment cache directory; other types pass whether useThirdAvatar
        // is positive. Both use instanceId as the request code that comes back to
        // onActivityResult.
        if (isSegmentType()) {
            mediaPicker.startImagePickerForResult(fragment, 11, SegmentCacheUtils.getSegmentCacheDir(), inputBean.photoTipsUrl, instanceId, getFaceDetectionFlags())
        } else {
            mediaPicker.startImagePickerForResult(fragment, 11, instanceId, false, inputBean.photoTipsUrl, inputBean.useThirdAvatar > 0, getFaceDetectionFlags())
        }
    }

    private fun refreshTitle(input: InputBean, isChooseTitle: Boolean) {
        // When the choose flag is set, the input title is always shown. Otherwise the unlock text
        // replaces it whenever the media interceptor's onCompress returns true for the input; the
        // title text itself is read from inputBean, not from input.
        titleView?.text = if (isChooseTitle) {
            inputBean.title
        } else {
            if (!VeServices.getInstance().getMediaInterceptor().onCompress(input)) {
                inputBean.title
            } else {
                getString2(R.string.watch_ad_unlock)
            }
        }
    }

    private fun backupOriginalFileAsync(path: String?) {
        // Returns without copying when the path is null or originalFile has not been created. The
        // copy overwrites the target on the IO dispatcher inside the fragment's lifecycle scope,
        // and failures are only printed.
        if (null == path) {
            return
        }
        val target = originalFile ?: return
        fragmentLifecycleScope.launch(Dispatchers.IO) {
            try {
                val input = File(path)
                input.copyTo(target, true)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private fun applyResource(uriResource: UriResource, needsRefresh: Boolean) {
        try {
            // 复制出来，如果是用于裁减的文件，那么应该另存为一个文件，而保留原来的文件
            val filePath = uriResource.uri.path
            backupOriginalFileAsync(filePath)
            val input = File(filePath!!)
            // 复制，以这个作为裁减的源
            FileUtils.copyFile(input, tmpCropFile)
            imageUri = Uri.fromFile(tmpCropFile)
            onInputReady()
            if (needsRefresh) {
                // 自动发起窗口刷新
                dispatchInputChangeEvent()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // 裁减完成后，使用裁减得到的临时文件作为图片
    open fun applyCroppedImage(): Boolean {
        // Returns false, and leaves imageUri and the preview unchanged, when no crop output file
        // exists.
        tmpCropFile?.takeIf { it.exists() }?.let {
            imageUri = Uri.fromFile(it)
            app.log.Logger.info("InputImageComponent", "setImageURI %s", imageUri)
            onInputReady()
            dispatchInputChangeEvent()
            return true
        }
        return false
    }

    // 是否有脸
    fun hasFace(fileUri: Uri): Boolean {
        var bitmap: Bitmap? = null
        try {
            // The image is decoded with 1080 and 1080 as size arguments, and the bitmap is
            // recycled in finally even if face detection throws.
            bitmap = decodeBitmap(_appContext, fileUri, 1080, 1080)
            return if (bitmap == null) {
                false
            } else {
                VeServices.getInstance().getVenus().hasFace(bitmap)
            }
        } finally {
            recycleBitmap(bitmap)
        }
    }

    private fun applyDefaultResource() {
        val uriResource = inputBean.parseSelectData()
        if (uriResource != null) {
            // Applies preselected data without dispatching a change event, because this runs
            // during binding rather than from user action.
            applyResource(uriResource, false)
        }
    }

    open fun loadPreview(file: File?) {
        // Caching is disabled because tmpCropFile keeps the same path across crops, so a cached
        // copy would show the previous image.
        if (null != file && file.exists()) {
            chooseView?.let {
                Glide.with(it)
                    .load(file)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(it)
            }
        } else {
            chooseView?.setImageDrawable(VeServices.getInstance().getThemeDrawable(R.attr.video_editor_input_add_image))
        }
    }
}
