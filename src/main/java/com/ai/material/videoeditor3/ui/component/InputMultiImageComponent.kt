/*
 * Turns a template's multi-image slot list into a picked, ordered and padded image list. Picks
 * come back through onActivityResult. It routes them by request code to setSelectedImages,
 * applyCameraResult or applyPickedReplacement. Each of these rewrites selectedImages, rebuilds
 * resultImages with padToCount, refreshes the strip through onInputReady and dispatches a change
 * event. ImageSortAdapter, the popup and ImageActionListener share clickPosition, editPosition,
 * tempPath and the drag indices, so a tap or drag must set them before the matching action or
 * result reads them. createView has to run before onBindInput, which casts the RecyclerView's
 * layout params.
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity
import com.ai.material.videoeditor3.widget.ImagePopupWindow
import com.ai.material.videoeditor3.widget.ItemTouchCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.SharedPrefs
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MediaCropOption
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity
import com.yy.bi.videoeditor.utils.decodeBitmap
import com.yy.bi.videoeditor.utils.parseMultiSelectData
import com.yy.bi.videoeditor.widget.VeCornerImageView
import com.yy.bi.videoeditor.widget.VeShadowLayout
import callback.BaseActionCallback
import saveme.Save
import java.io.File
import java.util.Collections

/**
 * Input component whose value is a list of UriResource; the shown strip holds selectedImages,
 * while resultImages is what the form consumes.
 */
open class InputMultiImageComponent(context: Context, container: ViewGroup) :
    BaseInputComponent<ArrayList<UriResource>>(context, container) {

    /**
     * Inflated root row; taps on it start the choose action, and updateView changes its bottom
     * margin.
     */
    private var rootView5: View? = null
    private var titleView: TextView? = null
    private var chooseIcon: ImageView? = null
    private var longPressTips: View? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: ImageSortAdapter? = null

    /**
     * Absolute path of the crop output, set by the crop action and read back by applyCameraResult
     * when the secondaryId result arrives.
     */
    private var tempPath: String? = null // 当前正在剪切的图片

    private var selectedItemView: View? = null
    /**
     * Set from the popup's crop tag and used to pick both the slot size and the source image to
     * crop.
     */
    private var editPosition = 0 // 当前编辑图片的 position
    /**
     * Adapter position at drag start (onItemSelected) and at drop (onItemCleared); commitMove
     * compares the two.
     */
    private var dragFrom = 0
    private var dragTo = 0
    /**
     * Pixel width of one tile, used to scroll the strip to its end.
     */
    private val itemWidth = DisplayUtil.dipToPixels(64f) // 一张照片的宽度

    /**
     * Images in display order; the adapter's item count is its size.
     */
    @Save
    @JvmField
    var selectedImages: ArrayList<UriResource> = ArrayList()

    /**
     * selectedImages padded to the slot count; getSelectedResult returns it and isValidInput
     * checks it.
     */
    @Save
    @JvmField
    var resultImages: ArrayList<UriResource> = ArrayList()

    /**
     * Stays -1 until a tile is tapped, which makes the crop and replace result handlers do
     * nothing.
     */
    private var clickPosition = -1 // 当前选中图片的 position
    /**
     * First source and latest target of one drag; TYPE_MOVE dispatches a change only when they
     * differ, then resets both to -1.
     */
    private var moveFrom = -1
    private var moveTo = -1

    /**
     * Action keys passed to performAction and matched again in ImageActionListener.onAction.
     */
    val TYPE_CHOOSE = "chooseImage"
    val TYPE_REPLACE = "replaceImage"
    val TYPE_CROP = "cropImage"
    val TYPE_MOVE = "moveImage"

    private val actionListener = ImageActionListener()

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView  = inflater.inflate(R.layout.video_editor_3_input_multi_img, container, false)
        rootView5 = rootView
        titleView = rootView.findViewById(R.id.title_tv) as TextView?
        chooseIcon = rootView.findViewById(R.id.choose_tv) as ImageView?
        longPressTips = rootView.findViewById(R.id.long_press_tips)
        recyclerView = rootView.findViewById(R.id.choose_gridview) as RecyclerView?
        adapter = ImageSortAdapter()
        recyclerView?.adapter = adapter
        // Horizontal list so the tiles form one scrollable row.
        recyclerView?.layoutManager = LinearLayoutManager(_appContext,LinearLayoutManager.HORIZONTAL, false)
        return rootView
    }

    override fun initViews() {
        // Tapping anywhere on the row goes through the action callback as a choose action.
        rootView5?.setOnClickListener {
            actionListener.performAction(it, TYPE_CHOOSE)
        }
    }

    /**
     * ignoreValid skips the check. Otherwise the input is valid only once resultImages holds at
     * least one image, and the tips toast appears only when showTips is set.
     */
    override fun isValidInput(showTips: Boolean): Boolean {
        if (inputBean.ignoreValid) {
            return true
        }

        if (resultImages.isEmpty()) {
            if (showTips) {
                VeServices.getInstance().toast.showText(inputBean.tips)
            }
            return false
        }
        return true
    }

    open fun getSelectedResult(): List<UriResource>? {
        return resultImages
    }

    override fun onInputReady() {
        updateView(selectedImages)
    }

    /**
     * Sets the title, lays out the strip for one slot or many, draws the current selection and
     * then applies any saved selection without dispatching a change.
     */
    override fun onBindInput(inputBean: InputBean) {
        updateTitle(inputBean, false)

        // 单张照片的时候右对齐
        if (inputBean.multiPath.size == 1) {
            // With a single slot the strip is right-aligned and wrap-content, and no drag helper
            // is attached, so nothing can be reordered.
            val layoutParams = recyclerView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = 0
            layoutParams.leftMargin = 0
            // The negative 12dp right margin places the strip 12dp beyond the parent's end edge.
            layoutParams.rightMargin = -DisplayUtil.dpToPx(12f)
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            adapter?.let {
                // With several slots, an ItemTouchHelper driven by ItemTouchCallback over the
                // adapter supplies the drag hooks onItemSelected, onItemMove and onItemCleared.
                val callback: ItemTouchHelper.Callback = ItemTouchCallback(it)
                val itemTouchHelper = ItemTouchHelper(callback)
                itemTouchHelper.attachToRecyclerView(recyclerView)
            }
        }

        onInputReady()
        restoreSelection()
    }

    /**
     * Only called here with checkLock false. In that path mediaInterceptor.onCompress on the bound
     * inputBean decides whether the unlock string replaces the title. Otherwise a title such as
     * "Pick %d photos" with 3 slots becomes "Pick 3 photos".
     */
    private fun updateTitle(inputBean: InputBean, checkLock: Boolean) {
        if (checkLock) {
            if (inputBean.title?.contains("%d") == true) {
                titleView?.let {
                    it.text = String.format(inputBean.title, inputBean.multiPath.size)
                }
            } else {
                titleView?.text = inputBean.title
            }
        } else {
            val vips = VeServices.getInstance().mediaInterceptor.onCompress(this.inputBean)
            if (inputBean.title?.contains("%d") == true) {
                titleView?.let {
                    it.text = if (!vips) {
                        String.format(inputBean.title, inputBean.multiPath.size)
                    } else {
                        getString2(R.string.watch_ad_unlock)
                    }
                }
            } else {
                titleView?.text = if (!vips) inputBean.title else getString2(R.string.watch_ad_unlock)
            }
        }
    }

    /**
     * Saved selection goes through setSelectedImages, so it passes the same equality and face
     * checks as a fresh pick.
     */
    private fun restoreSelection() {
        inputBean.parseMultiSelectData()?.let {
            if (it.isNotEmpty()) {
                setSelectedImages(it, false)
            }
        }
    }

    /**
     * Non-empty: arrow icon, the fixed multi-image title (overwriting updateTitle's text), visible
     * strip and a -10dp bottom margin on the root. Empty: themed add icon and hidden strip.
     */
    open fun updateView(selectImages: List<UriResource>) {
        if (selectImages.isNotEmpty()) {
            chooseIcon?.setImageResource(R.drawable.video_editor_ic_input_right_arrow)
            titleView?.setText(R.string.video_editor_multi_image_title)
            recyclerView?.visibility = View.VISIBLE

            val p = rootView5?.layoutParams as ViewGroup.MarginLayoutParams
            p.bottomMargin = -DisplayUtil.dpToPx(10f)
            rootView5?.layoutParams = p
        } else {
            chooseIcon?.setImageDrawable(VeServices.getInstance().getThemeDrawable(R.attr.video_editor_input_add_image))
            recyclerView?.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()

        // Waits 100ms so the rebinding can lay out first, then scrolls by count times tile width
        // (3 images → 192dp) so the last image is in view; scrollBy stops at the content end.
        recyclerView?.postDelayed(100L) {
            recyclerView?.scrollBy(selectedImages.size * itemWidth, 0)
        }

        // The reorder hint is shown once per install: only with several slots and more than one
        // image, after which the SharedPrefs flag stays true.
        if (!SharedPrefs.getBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", false)) {
            if (inputBean.multiPath.size != 1 && selectedImages.size > 1) {
                longPressTips?.visibility = View.VISIBLE
                SharedPrefs.putBoolean("SHAREDPREF_SHOWED_REORDER_TIPS", true)
            }
        }
    }

    /**
     * The third picker argument (instanceId here, GET_NEW_IMAGE in launchPickerForNew) is the code
     * onActivityResult compares requestCode against. With no slots or a single slot this opens a
     * plain picker without crop options.
     */
    fun chooseImages(scope: List<UriResource>? = null) {
        if (inputBean.multiPath == null || inputBean.multiPath.size <= 1) {
            mediaPicker.startImagePickerForResult(
                fragment,
                GET_MULTI_IMAGES,
                instanceId,
                false,
                null,
                false,
                getFaceDetectionFlags()
            )
        } else {
            // 多张照片
            val cropOptions = ArrayList<MediaCropOption>()
            // One crop option per slot, sized to the slot and carrying its mask path when the slot
            // has one.
            for (multipath in inputBean.multiPath) {
                cropOptions.add(MediaCropOption().apply {
                    aspectX = multipath.width
                    aspectY = multipath.height
                    outputX = multipath.width
                    outputY = multipath.height

                    if (!multipath.mask.isNullOrEmpty()) {
                        maskFilePath = getResAbsolutePath(multipath.mask)
                    }
                })
            }

            // scope is the face-bearing subset from the face dialog, so those images stay
            // preselected; entries without a URI path are dropped.
            val paths = (scope ?: selectedImages).mapNotNullTo(ArrayList()) { it.uri?.path }
            // Allows 1 to slot-count images, preselects paths, and passes true for the flag
            // argument when minPathCount equals the slot count.
            mediaPicker.startImagePickerForResult(
                fragment,
                GET_MULTI_IMAGES,
                instanceId,
                true,
                inputBean.minPathCount == inputBean.multiPath.size,
                1,
                inputBean.multiPath.size,
                paths,
                cropOptions,
                getFaceDetectionFlags()
            )
        }
    }

    /**
     * Only RESULT_OK results are handled. instanceId means a new selection, secondaryId means a
     * crop output and GET_NEW_IMAGE means a single replacement. The return value is true only when
     * the selection actually changed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var changed = false
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == instanceId) {
                val selectImages: List<UriResource>? = mediaPicker.parseImageResults(requestCode, resultCode, data)
                if (selectImages != null && setSelectedImages(selectImages, true)) {
                    changed = true
                }
            } else if (requestCode == secondaryId) {
                if (applyCameraResult()) {
                    changed = true
                }
            } else if (requestCode == GET_NEW_IMAGE) {
                val selectImages: List<UriResource>? = mediaPicker.parseImageResults(requestCode, resultCode, data)
                if (selectImages != null && applyPickedReplacement(selectImages)) {
                    changed = true
                }
            }
        }

        return changed
    }

    /**
     * Handles both crop launchers' results, which return on secondaryId. The file at tempPath
     * replaces the item at clickPosition (not editPosition); a missing file or no tapped tile
     * leaves everything unchanged.
     */
    private fun applyCameraResult(): Boolean {
        if (!tempPath.isNullOrEmpty()) {
            val tmpFile = File(tempPath!!)
            if (tmpFile.exists()) {
                val itemUri = tmpFile.toUri()

                if (clickPosition >= 0 && selectedImages.size > 0) {
                    val tmpSelected = UriResource(itemUri, 10000)
                    selectedImages[clickPosition] = tmpSelected
                    resultImages.clear()
                    resultImages.addAll(padToCount(selectedImages, inputBean.multiPath.size))

                    onInputReady()
                    dispatchInputChangeEvent()
                    return true
                }
            }
        }
        return false
    }

    /**
     * ArrayList.hashCode is content-based, so re-picking the same URIs in the same order returns
     * false without any work.
     */
    private fun setSelectedImages(selectImages: List<UriResource>, dispatch: Boolean): Boolean {
        if (selectedImages.hashCode() != selectImages.hashCode()) {
            val detectImages: ArrayList<UriResource> = ArrayList()
            // If a face-required slot received an image with no face, the selection is left
            // untouched. The dialog's OK button reopens the picker with the face-bearing images
            // preselected.
            if (collectFaceImages(inputBean.multiPath, selectImages, detectImages)) {
                showConfirmDialog(
                    _appContext.getString(R.string.video_editor_select_a_face_photo),
                    _appContext.getString(R.string.video_editor_okay)
                ) { _, _ -> chooseImages(detectImages) }
                return false
            }

            selectedImages.clear()
            selectedImages.addAll(selectImages)
            resultImages.clear()
            resultImages.addAll(padToCount(selectedImages, inputBean.multiPath.size))

            onInputReady()
            if (dispatch) {
                dispatchInputChangeEvent()
            }
            return true
        }

        return false
    }

    /**
     * Only the first picked image is used; it overwrites the tapped tile.
     */
    private fun applyPickedReplacement(selectImages: List<UriResource>): Boolean {
        if (clickPosition >= 0 && selectedImages.size > 0 && selectImages.isNotEmpty()) {
            selectedImages[clickPosition] = selectImages[0]
            resultImages.clear()
            resultImages.addAll(padToCount(selectedImages, inputBean.multiPath.size))
            onInputReady()
            dispatchInputChangeEvent()
            return true
        }
        return false
    }

    // 不足 maxSize 时循环重复已选图片补齐
    private fun <E> padToCount(source: ArrayList<E>, maxSize: Int): ArrayList<E> {
        if (source.size > 0 && source.size < maxSize) {
            var padding: ArrayList<E> = ArrayList()
            padding.addAll(source)
            var paddingIndex = 0
            for (i in 0 until maxSize - source.size) {
                padding.add(source[paddingIndex])
                paddingIndex++
                paddingIndex %= source.size
            }
            return padding
        } else {
            return source
        }
    }

    /**
     * Does nothing when the fragment has no live activity; Cancel only dismisses, and OK runs
     * okCall.
     */
    private fun showConfirmDialog(message: String, okBtnTxt:String, okCall: DialogInterface.OnClickListener?) {
        val activity = fragment.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        val builder = AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)

        builder.setMessage(message)
        builder.setNegativeButton(R.string.video_editor_cancel, null)
        builder.setPositiveButton(okBtnTxt, okCall)
        builder.show()
    }

    /**
     * Output size equals the slot size, and the result returns on secondaryId into
     * applyCameraResult.
     */
    private fun cropImage(width: Int, height: Int, from: Uri, outputPath: String) {
        val cropOption = VEImageCropperActivity.CropOption().apply {
            this.aspectX = width
            this.aspectY = height
            this.outputX = width
            this.outputY = height
            this.outputFormat = 1
        }

        val out = File(outputPath)
        VEImageCropperActivity.start(fragment, from, out.toUri(), cropOption, secondaryId)
    }

    /**
     * The crop rect spans the full slot size; the mask must resolve to a path, and the result
     * returns on secondaryId.
     */
    private fun cropWithMask(maskPath: String, width: Int, height: Int, from: Uri, outputPath: String?) {
        val rect = Rect(0, 0, width, height)
        val path: String = getResAbsolutePath(maskPath)!!
        val maskFile = File(path)
        val maskFileUri = maskFile.toUri()
        VEMaskImageCropperActivity.launchWithMask(fragment, from, maskFileUri, rect, outputPath, secondaryId)
    }

    /**
     * True only when the slot names a mask and the resolved file exists and is readable; otherwise
     * the crop action falls back to cropImage.
     */
    private fun isMaskReadable(multiPath: InputMultiBean): Boolean {
        if (multiPath.mask.isNullOrEmpty()) {
            return false
        }

        val maskFile = File(getResAbsolutePath(multiPath.mask)!!)
        if (!maskFile.exists() || !maskFile.canRead()) {
            return false
        }

        return true
    }

    /**
     * Decodes a downscaled copy bounded by 1080x1080 and asks the venus service for a face. The
     * finally block recycles the bitmap even if hasFace throws, and a failed decode counts as no
     * face.
     */
    private fun hasFaceInImage(uri: Uri): Boolean {
        var bitmap:Bitmap? = null
        try {
            bitmap = decodeBitmap(_appContext, uri, 1080, 1080)
            if (bitmap != null) {
                val venus = VeServices.getInstance().venus
                return venus.hasFace(bitmap)
            }
        } finally {
            bitmap?.let {
                if (!it.isRecycled) {
                    it.recycle()
                }
            }
        }
        return false
    }

    /**
     * Pairs slot i with image i; images beyond the slot count and slots without an image are
     * skipped. Example: slots 0 and 1 need faces and only A of [A,B] has one: faceImages becomes
     * [A] and the result is true.
     */
    private fun collectFaceImages(multiPath: List<InputMultiBean>?,
                                  selectImages: List<UriResource>?,
                                  faceImages: MutableList<UriResource>) : Boolean {
        var needFace = false
        if (selectImages != null && selectImages.isNotEmpty() && multiPath != null && multiPath.isNotEmpty()) {
            val pathSize = multiPath.size
            for (i in 0 until pathSize) {
                val path = multiPath[i]
                if (i < selectImages.size) {
                    val image = selectImages[i]
                    val uri = image.uri
                    if (path.needFaceDetect()) {
                        if (uri != null) {
                            val hasFace = hasFaceInImage(uri)
                            if (hasFace) {
                                faceImages.add(image)
                            } else if (!needFace) {
                                needFace = true
                            }
                        }
                    }
                }
            }
        }
        return needFace
    }

    /**
     * Backed directly by selectedImages; ItemTouchListener receives drag events that reorder that
     * list in place.
     */
    inner class ImageSortAdapter : RecyclerView.Adapter<MultiImageViewHolder>(), ItemTouchCallback.ItemTouchListener {
        private var popupWindow: ImagePopupWindow? = null;

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiImageViewHolder {
            val view = VeServices.getInstance().getInflater(_appContext)
                .inflate(R.layout.video_editor_3_simple_img_item, parent, false)
            return MultiImageViewHolder(view)
        }

        override fun getItemCount() = selectedImages.size

        override fun onBindViewHolder(holder: MultiImageViewHolder, position: Int) {
            // Any tile tap hides the reorder hint, records clickPosition and opens the
            // replace/crop popup for that position.
            holder.imageView.setOnClickListener {
                longPressTips?.isVisible?.let { isVisible ->
                    if (isVisible) {
                        longPressTips?.visibility = View.GONE
                    }
                }
                if (position == selectedImages.size && selectedImages.size < inputBean.multiPath.size) {
                    chooseImages()
                } else {
                    clickPosition = position
                    showPopup(holder.itemView, position)
                }
            }

            // Images are center-cropped to fill the rounded tile.
            Glide.with(holder.imageView).load(selectedImages[position].uri).centerCrop().into(holder.imageView)
            holder.ivEditTip.visibility = View.VISIBLE
        }

        /**
         * The popup is created once and reused; its callbacks capture the anchor from the first
         * call, so later shows still pass that first anchor to performAction.
         */
        private fun showPopup(anchor: View, position: Int) {
            if (popupWindow != null) {
                popupWindow?.show(anchor, position)
            } else {
                val tmpPopup = ImagePopupWindow(fragment.context)

                tmpPopup?.onClickListener = object : ImagePopupWindow.PopupCallback {
                    override fun onReplace(tag: Any?) {
                        actionListener.performAction(anchor, TYPE_REPLACE)
                    }

                    override fun onCrop(tag: Any?) {
                        if (tag is Int) {
                            editPosition = tag
                            actionListener.performAction(anchor, TYPE_CROP)
                        }
                    }
                }

                tmpPopup?.show(anchor, position)
                popupWindow = tmpPopup
            }
        }

        /**
         * Fires on drop; a drag that ends where it started triggers no move action.
         */
        override fun onItemCleared(position: Int, itemView: View) {
            dragTo = position
            if (dragFrom != dragTo) {
                selectedItemView = itemView
                actionListener.performAction(itemView, TYPE_MOVE)
            }
        }

        /**
         * Bubbles the item with adjacent swaps, so a move from 0 to 2 on [A,B,C] gives [B,C,A].
         * The target is pulled back one when it lands at or beyond the filled count while slots
         * remain unfilled. resultImages is rebuilt on every step.
         */
        override fun onItemMove(from: Int, to: Int) {
            var newTo = to
            if (selectedImages.size < inputBean.multiPath.size && newTo >= selectedImages.size) {
                newTo--
            }
            if (moveFrom == -1) {
                moveFrom = from
            }
            moveTo = newTo

            if (from < newTo) {
                for (i in from until newTo) {
                    Collections.swap(selectedImages, i, i + 1)
                }
            } else {
                for (i in from downTo newTo + 1) {
                    Collections.swap(selectedImages, i, i - 1)
                }
            }

            resultImages.clear()
            resultImages.addAll(padToCount(selectedImages, inputBean.multiPath.size))

            notifyItemMoved(from, newTo)
        }

        /**
         * Raises the picked tile with a shadow; TYPE_MOVE clears it on drop.
         */
        override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
            dragFrom = viewHolder.getAdapterPosition()
            if (viewHolder is MultiImageViewHolder) {
                viewHolder.shadowView.dy = DisplayUtil.dpToPx(4f).toFloat()
                viewHolder.shadowView.cornerRadius = DisplayUtil.dpToPx(6f).toFloat()
                viewHolder.shadowView.shadowRadius = DisplayUtil.dpToPx((6f)).toFloat()
                viewHolder.shadowView.shadowColor = 0x80000000.toInt()
                viewHolder.shadowView.isInvalidateShadowOnSizeChanged = true
                viewHolder.shadowView.invalidateShadow()
            }
        }

    }

    /**
     * Supplies context, inputBean and content state to BaseActionCallback and carries out its
     * action keys.
     */
    inner class ImageActionListener : BaseActionCallback() {
        override fun getContext(): Context {
            return this@InputMultiImageComponent.fragment.requireContext()
        }

        override fun getInputBean(): InputBean? {
            return this@InputMultiImageComponent.inputBean
        }

        override fun hasContent(): Boolean {
            return this@InputMultiImageComponent.resultImages.isNotEmpty()
        }

        /**
         * Undoes a drag by stepping the item back one slot at a time. After dragFrom 0 and dragTo
         * 2 turned [A,B,C] into [B,C,A], the calls onItemMove(2,1) then (1,0) restore [A,B,C]. It
         * then resets all drag indices.
         */
        fun commitMove() {
            if (dragFrom != dragTo) {
                if (dragTo > dragFrom) {
                    for (i in 1..dragTo - dragFrom) {
                        adapter?.onItemMove(dragTo - i + 1, dragTo - i)
                    }
                } else {
                    for (i in -1 downTo dragTo - dragFrom) {
                        adapter?.onItemMove(dragTo - i - 1, dragTo - i)
                    }
                }
                dragFrom = 0
                dragTo = 0
                moveFrom = -1
                moveTo = -1
            }
        }

        /**
         * Whenever BaseActionCallback reports a dismiss, any pending drag is rolled back.
         */
        override fun onDismiss() {
            commitMove()
        }

        override fun onAction(type: String) {
            when (type) {
                TYPE_CHOOSE -> {
                    longPressTips?.isVisible?.let { isVisible ->
                        if (isVisible) {
                            longPressTips?.visibility = View.GONE
                        }
                    }
                    chooseImages()
                }

                TYPE_REPLACE -> {
                    launchPickerForNew()
                }

                TYPE_CROP -> {
                    // An edit position with no matching slot aborts the crop.
                    val clipData = inputBean.multiPath.getOrNull(editPosition) ?: return
                    val uri = selectedImages[editPosition].uri
                    // The output name combines the source URI's hash and the slot index, so each
                    // image and slot gets its own file.
                    tempPath = getResAbsolutePath("/tmp_img_abc_ttt_${uri.hashCode()}_${editPosition}.png")
                    if (isMaskReadable(clipData)) {
                        cropWithMask(clipData.mask, clipData.width, clipData.height, uri, tempPath)
                    } else {
                        cropImage(clipData.width, clipData.height, uri, tempPath!!)
                    }
                }
                // Clears the drag shadow, then redraws and dispatches only if the drag produced a
                // net move.
                TYPE_MOVE -> {
                    longPressTips?.isVisible?.let { isVisible ->
                        if (isVisible) {
                            longPressTips?.visibility = View.GONE
                        }
                    }

                    selectedItemView?.findViewById<VeShadowLayout>(R.id.shadow_view)?.let { shadowLayout ->
                        shadowLayout.dy = 0f
                        shadowLayout.cornerRadius = 0f
                        shadowLayout.shadowRadius = 0.0f
                        shadowLayout.shadowColor = 0
                        shadowLayout.isInvalidateShadowOnSizeChanged = true
                        shadowLayout.invalidateShadow()
                    }

                    if (moveFrom != moveTo) {
                        adapter?.notifyDataSetChanged()
                        dispatchInputChangeEvent()
                    }
                    moveFrom = -1
                    moveTo = -1
                }
            }
        }


    }

    /**
     * Single-image picker whose result returns on GET_NEW_IMAGE and replaces the tapped tile.
     */
    fun launchPickerForNew() {
        mediaPicker.startImagePickerForResult(fragment, GET_MULTI_IMAGES, GET_NEW_IMAGE, false, null, false, getFaceDetectionFlags())
    }

    class MultiImageViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView: VeCornerImageView = itemView.findViewById(R.id.img)
        var shadowView: VeShadowLayout = itemView.findViewById(R.id.shadow_view)
        var ivEditTip: ImageView = itemView.findViewById(R.id.image_edit_tip_iv)
    }

    companion object {
        /**
         * GET_MULTI_IMAGES is passed as the picker's second argument; GET_NEW_IMAGE doubles as the
         * replacement request code.
         */
        private const val GET_MULTI_IMAGES = 11
        private const val GET_NEW_IMAGE = 1001
    }

}
