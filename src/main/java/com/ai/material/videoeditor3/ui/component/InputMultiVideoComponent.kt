/*
 * Lets the user fill a fixed number of video or image slots, reorder them by dragging, and replace
 * or crop any single slot. Flow: picker results come back through onActivityResult, become
 * VideoData entries in videoList, and refreshVideos redraws the horizontal list through
 * ImageGridAdapter. Taps on list cells open a popup whose replace and crop choices become action
 * strings for actionCallback. Its onAction launches the replace picker or a cropper, and the crop
 * result overwrites one entry. editIndex, pendingIndex and pendingOutputPath carry state between a
 * launch and its result, so they must be set before the matching activity starts.
 */
package com.ai.material.videoeditor3.ui.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.component.bean.VideoData
import com.ai.material.videoeditor3.ui.cropper.VEImageCropperActivity
import com.ai.material.videoeditor3.widget.ImagePopupWindow
import com.ai.material.videoeditor3.widget.ItemTouchCallback
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.mediapicker.MediaCropOption
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import com.yy.bi.videoeditor.utils.parseMultiSelectData
import com.yy.bi.videoeditor.widget.VeCornerImageView
import callback.BaseActionCallback
import saveme.Save
import java.io.File
import java.util.Collections
import java.util.Locale

open class InputMultiVideoComponent(context: Context, container: ViewGroup) :
    BaseInputComponent<ArrayList<VideoData>>(context, container) {

    /**
     * Selected media in slot order; index i pairs with inputBean.multiPath[i] whenever sizes, crop
     * settings or replacements are looked up.
     */
    @JvmField
    @Save
    var videoList = arrayListOf<VideoData>()

    /**
     * Slot last tapped in the grid; onCropResult and the replace flow write and read at this
     * index, and -1 means no cell has been tapped yet.
     */
    private var editIndex = -1
    /**
     * Slot chosen through the popup's crop entry; read only by the crop action.
     */
    private var pendingIndex: Int = 0

    /**
     * Copied from the bound InputBean and passed as the length limit to the multi-slot picker.
     */
    private var maxLength = 0
    private var pickLimit = 0

    /**
     * Width of one list cell in pixels, used to scroll the list toward its end after a refresh.
     */
    private val itemSize = DisplayUtil.dipToPixels(64.0f)

    /**
     * Adapter position where the current drag began, set in onItemSelected.
     */
    private var dragStartPosition = 0

    /**
     * Adapter position where the drag was released, set in onItemCleared; both drag fields reset
     * to 0 after onDragFinished.
     */
    private var dragEndPosition = 0

    /**
     * First source and latest target of the moves in one drag; -1 means no move since the last
     * reset in the move action.
     */
    private var moveFromPosition = -1
    private var moveToPosition = -1
    private var dragView: View? = null

    /**
     * Action keys passed to actionCallback.performAction and matched again in its onAction.
     */
    val chooseAction = "chooseVideo"
    val replaceAction = "replaceVideo"
    val cropAction = "cropVideo"
    val moveAction = "moveVideo"

    private var rootView7: View? = null
    private var titleView: TextView? = null
    private var chooseView: ImageView? = null
    private var recyclerView: RecyclerView? = null

    private var gridAdapter: ImageGridAdapter? = null


    /**
     * Destination file of the crop in progress; read back when the cropper returns without a
     * parsed result.
     */
    private var pendingOutputPath: String? = null

    /**
     * Relies on createView having already set rootView7; if it is still null, no click listener is
     * attached.
     */
    override fun initViews() {
        rootView7?.setOnClickListener { v ->
            actionCallback.performAction(v, chooseAction)
        }
    }

    /**
     * applyInputBean runs first, so maxLength still holds its previous value while the title and
     * layout are set. The first refresh shows the empty state before the preset videos are loaded.
     */
    override fun onBindInput(bean: InputBean) {
        applyInputBean(bean)
        maxLength = bean.maxLength
        onInputReady()
        loadInitialVideos()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.video_editor_3_input_multi_video, container, false)
        rootView7 = view
        titleView = view.findViewById(R.id.title_tv)
        chooseView = view.findViewById(R.id.choose_tv)
        recyclerView = view.findViewById(R.id.choose_gridview)
        val adapter = ImageGridAdapter()
        gridAdapter = adapter
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(_appContext, LinearLayoutManager.HORIZONTAL, false)
        return view
    }

    /**
     * The title comes from the passed bean, but the interceptor check reads the component's
     * inputBean. If the title contains %d, it is filled with the slot count: "Pick %d clips" with
     * 3 slots becomes "Pick 3 clips".
     */
    open fun applyInputBean(bean: InputBean) {
        if (!VeServices.getInstance().mediaInterceptor.onCompress(inputBean!!)) {
            if (bean.title.contains("%d")) {
                titleView?.text = String.format(bean.title, bean.multiPath.size)
            } else {
                titleView?.text = bean.title
            }
        } else {
            titleView?.text = getString2(R.string.watch_ad_unlock)
        }
        // A single slot gets no drag support, and its list is pinned to the parent's end with a
        // negative right margin. The cast requires the list to sit inside a RelativeLayout.
        if (bean.multiPath.size == 1) {
            val params = recyclerView?.layoutParams as RelativeLayout.LayoutParams
            params.topMargin = 0
            params.leftMargin = 0
            params.rightMargin = -DisplayUtil.dpToPx(12f)
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            gridAdapter?.let {
                // The adapter implements the callback's listener interface, so drag gestures reach
                // onItemSelected, onItemMove and onItemCleared.
                val itemCallback = ItemTouchCallback(it)
                ItemTouchHelper(itemCallback).attachToRecyclerView(recyclerView)
            }
        }
    }

    /**
     * Returns true for the three request codes this component starts activities with, and false so
     * other components can handle the rest.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            instanceId -> {
                mediaPicker.parseVideoResults(requestCode, resultCode, data)?.let {
                    setVideoList(it, true)
                }
                return true
            }

            secondaryId -> {
                val res = mediaPicker.parseVideoCropResult(requestCode, resultCode, data)
                if (res != null) {
                    onCropResult(VideoData.fromCropResult(res))
                } else if (resultCode == Activity.RESULT_OK) {
                    pendingOutputPath?.let { path ->
                        if (File(path).exists()) {
                            // getOrNull means an out-of-range editIndex gives a null bean, then
                            // null VideoData, then the "crop result invalid" toast.
                            val bean = inputBean!!.multiPath.getOrNull(editIndex)
                            onCropResult(createVideoData(path, bean))
                        }
                    }
                }
                return true
            }

            // Same request code that launchReplacePicker uses; the first picked item goes on to
            // cropping.
            1009 -> {
                val imageResults = mediaPicker.parseImageResults(requestCode, resultCode, data)
                imageResults?.firstOrNull()?.let { res ->
                    onImageResult(res)
                }
                return true
            }

            else -> {
                return false
            }
        }
    }

    private fun loadInitialVideos() {
        // Preset selections from the bean fill the list without dispatching a change event,
        // because this is not a user edit.
        inputBean!!.parseMultiSelectData()?.takeIf {
            it.isNotEmpty()
        }?.let {
            setVideoList(it, false)
        }
    }

    /**
     * Pairs each picked resource with the slot at the same index. A missing file, an empty path or
     * more resources than slots throws here, either from the !! or from the index. setVideoList
     * catches this and leaves videoList unchanged.
     */
    private fun buildVideoList(list: List<UriResource>): List<VideoData> {
        val result = arrayListOf<VideoData>()
        val multiPath = inputBean!!.multiPath
        for (i in list.indices) {
            val res = list[i]
            val bean = multiPath[i]
            result.add(createVideoData(res.uri?.path, bean)!!)
        }
        return result
    }

    /**
     * Each zero in the slot bean falls back to the component-wide value. Example: slot width 0
     * with inputBean width 720 gives outputWidth 720, and slot maxLength 5000 gives endTimeMs
     * 5000.
     */
    private fun createVideoData(path: String?, bean: InputMultiBean?): VideoData? {
        if (path.isNullOrEmpty() || !File(path).exists() || bean == null) {
            return null
        }
        val isVideo = isVideoPath(path)
        return VideoData(
            path, isVideo, outputWidth = bean.width.takeIf { it != 0 } ?: inputBean!!.width,
            outputHeight = bean.height.takeIf { it != 0 } ?: inputBean!!.height,
            endTimeMs = (bean.maxLength.takeIf { it != 0 } ?: inputBean!!.maxLength).toLong()
        )
    }

    /**
     * Case-insensitive extension test: "CLIP.MP4" is true, "a.png" is false and null is false;
     * everything not ending in .mp4 is cropped as an image.
     */
    private fun isVideoPath(path: String?) = path?.lowercase(Locale.US)?.endsWith(".mp4") ?: false

    /**
     * An empty result is ignored, so cancelling the picker keeps the current selection. A
     * successful build replaces the whole list.
     */
    private fun setVideoList(list: List<UriResource>, dispatch: Boolean) {
        if (list.isEmpty()) {
            return
        }

        val curList = try {
            buildVideoList(list)
        } catch (e: Exception) {
            VeServices.getInstance().toast.showText("VideoList contains error.")
            return
        }
        videoList.clear()
        videoList.addAll(curList)
        onInputReady()

        if (dispatch) {
            dispatchInputChangeEvent()
        }
    }

    /**
     * With more than one slot, each slot gets its own crop option, and current paths are passed as
     * the preselection. The single-slot branch uses the overall maxLength and no options.
     */
    fun launchMediaPicker() {
        val multiPath = inputBean!!.multiPath
        if (multiPath != null && multiPath.size > 1) {
            // Per-slot size and length use the same zero-means-inherit rule as createVideoData; a
            // non-empty mask name is resolved to an absolute path.
            val options = multiPath.map { bean ->
                MediaCropOption().apply {
                    aspectX = bean.width.takeIf { it != 0 } ?: inputBean!!.width
                    aspectY = bean.height.takeIf { it != 0 } ?: inputBean!!.height
                    outputX = bean.width.takeIf { it != 0 } ?: inputBean!!.width
                    outputY = bean.height.takeIf { it != 0 } ?: inputBean!!.height
                    maxLength = bean.maxLength.takeIf { it != 0 } ?: inputBean!!.maxLength
                    aspectRatioType = bean.aspectRatioType
                    bean.mask?.takeIf { it.isNotEmpty() }?.let {
                        maskFilePath = getResAbsolutePath(it)
                    }
                }
            }
            val initSelectPaths = videoList.map { it.filepath }
            mediaPicker.startMediaPickerForResult(
                fragment,
                maxLength,
                pickLimit,
                arrayOf("mp4"),
                3,
                instanceId,
                true,
                inputBean!!.minPathCount == inputBean!!.multiPath.size,
                inputBean!!.minPathCount,
                inputBean!!.multiPath.size,
                ArrayList(initSelectPaths),
                ArrayList(options)
            )
        } else {
            mediaPicker.startMediaPickerForResult(
                fragment,
                inputBean!!.maxLength,
                arrayOf("mp4"),
                3,
                instanceId,
                false
            )
        }
    }

    /**
     * Reads the length limit of the slot at editIndex, so a cell must have been tapped first.
     */
    private fun launchReplacePicker() {
        mediaPicker.startMediaPickerForResult(
            fragment,
            inputBean!!.multiPath[editIndex].maxLength,
            arrayOf("mp4"),
            3,
            1009,
            false
        )
    }

    /**
     * Output size equals the requested aspect numbers, so a 720 by 1280 slot yields a 720 by 1280
     * image.
     */
    private fun cropImage(aspectX: Int, aspectY: Int, srcPath: String, dstPath: String?) {
        if (dstPath.isNullOrEmpty()) {
            VeServices.getInstance().toast.showText("dstPath param error.")
            return
        }
        // Removes any old output so that an existing file afterward can only come from this crop.
        dstPath.let {
            val rawFile = File(it)
            if (rawFile.exists()) {
                rawFile.delete()
            }
        }

        val option = VEImageCropperActivity.CropOption()
        option.aspectX = aspectX
        option.aspectY = aspectY
        option.outputX = aspectX
        option.outputY = aspectY
        option.outputFormat = 1
        VEImageCropperActivity.start(
            fragment,
            Uri.fromFile(File(srcPath)),
            Uri.fromFile(File(dstPath)),
            option,
            secondaryId
        )
    }

    /**
     * Same guard and stale-file removal as cropImage; the result returns under secondaryId.
     */
    private fun cropVideo(
        aspectX: Int,
        aspectY: Int,
        duration: Long,
        srcPath: String,
        dstPath: String?
    ) {
        if (dstPath.isNullOrEmpty()) {
            VeServices.getInstance().toast.showText("dstPath param error.")
            return
        }
        dstPath.let {
            val rawFile = File(it)
            if (rawFile.exists()) {
                rawFile.delete()
            }
        }
        mediaPicker.startVideoCropperForResult(
            fragment,
            srcPath,
            dstPath,
            duration,
            aspectX, aspectY,
            0,
            inputBean!!.aspectRatioType,
            true,
            secondaryId
        )
    }

    /**
     * Takes a replacement picked for slot editIndex and sends it straight to the matching cropper.
     * The crop result then overwrites that slot.
     */
    private fun onImageResult(mediaInfo: UriResource) {
        val inputPath = mediaInfo.uri.path
        if (inputPath == null) {
            VeServices.getInstance().toast.showText("filepath invalid.")
            return
        }
        val index = editIndex
        val bean = inputBean!!.multiPath[index]
        val w = bean.width.takeIf { it != 0 } ?: inputBean!!.width
        val h = bean.height.takeIf { it != 0 } ?: inputBean!!.height
        val maxLength = bean.maxLength.takeIf { it != 0 } ?: inputBean!!.maxLength
        if (isVideoPath(inputPath)) {
            // File names include both request ids and the slot index, so each slot of each
            // component crops into its own file.
            pendingOutputPath = "imvc_vid_wtp_${instanceId}_${secondaryId}_${index}.mp4".run(::getResAbsolutePath)
            cropVideo(w, h, maxLength.toLong(), inputPath, pendingOutputPath)
        } else {
            pendingOutputPath = "imvc_img_wtp_${instanceId}_${secondaryId}_${index}.png".run(::getResAbsolutePath)
            cropImage(w, h, inputPath, pendingOutputPath)
        }
    }

    /**
     * Replaces only the entry at editIndex, then redraws and notifies listeners.
     */
    private fun onCropResult(mediaInfo: VideoData?) {
        if (mediaInfo == null) {
            VeServices.getInstance().toast.showText("crop result invalid.")
            return
        }
        videoList[editIndex] = mediaInfo
        onInputReady()
        dispatchInputChangeEvent()
    }

    /**
     * Only changes multi-slot titles; with checkAuth true, the plain multi-video title is shown
     * without asking the interceptor.
     */
    private fun updateTitle(checkAuth: Boolean) {
        if (inputBean!!.multiPath.size > 1) {
            if (checkAuth) {
                titleView?.text = getString2(R.string.video_editor_multi_video_title)
                return
            }
            val title = if (!VeServices.getInstance().mediaInterceptor.onCompress(inputBean!!)) {
                getString2(R.string.video_editor_multi_video_title)
            } else {
                getString2(R.string.watch_ad_unlock)
            }
            titleView?.text = title
        }
    }

    /**
     * An empty list shows the choose button instead of the grid. The delayed scroll moves size
     * times cell width, e.g. 3 videos at 64dp cells scrolls 192dp, toward the end of the list.
     */
    open fun refreshVideos(videoList: ArrayList<VideoData>) {
        if (!videoList.isEmpty()) {
            chooseView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        } else {
            chooseView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        }
        gridAdapter?.notifyDataSetChanged()
        rootView?.postDelayed({ recyclerView?.scrollBy(videoList.size * itemSize, 0) }, 100L)
    }

    /**
     * ignoreValid bypasses all checks; otherwise at least one video is required, and the tip toast
     * is shown only when asked.
     */
    override fun isValidInput(showTip: Boolean): Boolean {
        if (inputBean!!.ignoreValid) {
            return true
        }
        if (videoList.isEmpty()) {
            if (showTip) VeServices.getInstance().toast.showText(inputBean!!.tips)
            return false
        }
        return true
    }

    override fun onInputReady() {
        refreshVideos(videoList)
    }

    /**
     * Returns the live list, not a copy, so later edits are visible to the caller.
     */
    open fun getSelectedVideos(): List<VideoData> = videoList

    /**
     * Single place where popup, click and drag actions are turned into picker, cropper or list
     * updates.
     */
    private val actionCallback: BaseActionCallback = object : BaseActionCallback() {

        override fun getInputBean(): InputBean? {
            return this@InputMultiVideoComponent.inputBean
        }

        override fun hasContent(): Boolean = videoList.isNotEmpty()

        override fun getContext(): Context = fragment.requireContext()

        override fun onAction(type: String) {
            when (type) {
                chooseAction -> {
                    updateTitle(true)
                    launchMediaPicker()
                }

                replaceAction -> {
                    launchReplacePicker()
                }

                // Uses the index from the popup rather than editIndex, and crops the current file
                // of that slot in place. Its result still lands at editIndex.
                cropAction -> {
                    val index = pendingIndex
                    val multiPath = inputBean!!.multiPath
                    val bean = multiPath[index]
                    val inputPath = videoList[index].filepath
                    val w = bean.width.takeIf { it != 0 } ?: inputBean!!.width
                    val h = bean.height.takeIf { it != 0 } ?: inputBean!!.height
                    val maxLength = bean.maxLength.takeIf { it != 0 } ?: inputBean!!.maxLength
                    if (isVideoPath(inputPath)) {
                        pendingOutputPath = "imvc_vid_wtp_${instanceId}_${secondaryId}_${index}.mp4".run(::getResAbsolutePath)
                        cropVideo(w, h, maxLength.toLong(), inputPath, pendingOutputPath)
                    } else {
                        pendingOutputPath = "imvc_img_wtp_${instanceId}_${secondaryId}_${index}.png".run(::getResAbsolutePath)
                        cropImage(w, h, inputPath, pendingOutputPath)
                    }
                }

                // Reached only when onItemCleared saw a real drag; a move that returned to its
                // origin skips the redraw and event.
                moveAction -> {
                    if (moveFromPosition != moveToPosition) {
                        gridAdapter?.notifyDataSetChanged()
                        dispatchInputChangeEvent()
                    }
                    moveFromPosition = -1
                    moveToPosition = -1
                }

            }
        }

        // Replays single-step moves that carry the item at dragEndPosition back to
        // dragStartPosition. Example: start 0, end 2 calls onItemMove(2,1) then (1,0); start 2,
        // end 0 calls onItemMove(0,1) then (1,2).
        fun onDragFinished() {
            if (dragStartPosition == dragEndPosition) return
            //模拟一下拖拽效果
            if (dragEndPosition > dragStartPosition) {
                val toPos = dragEndPosition
                val formPos = dragStartPosition
                for (i in 1..(toPos - formPos)) {
                    gridAdapter?.onItemMove(toPos - i + 1, toPos - i)
                }
            } else {
                val toPos = dragEndPosition
                val formPos = dragStartPosition
                for (i in -1 downTo toPos - formPos) {
                    gridAdapter?.onItemMove(toPos - i - 1, toPos - i)
                }
            }
            dragStartPosition = 0
            dragEndPosition = 0
        }

        override fun onDismiss() {
            onDragFinished()
        }
    }

    /**
     * Shows one cell per selected video plus a trailing add cell while slots remain free.
     */
    inner class ImageGridAdapter : RecyclerView.Adapter<MultiResourceViewHolder>(), ItemTouchCallback.ItemTouchListener {

        private var popupWindow: ImagePopupWindow? = null

        /**
         * Example: 3 slots and 2 videos give 3 cells, and position 2 is the add cell; with 3
         * videos there are exactly 3.
         */
        override fun getItemCount(): Int {
            return if (videoList.size < inputBean!!.multiPath.size) {
                videoList.size + 1
            } else videoList.size
        }

        override fun onBindViewHolder(holder: MultiResourceViewHolder, position: Int) {
            val imageView = holder.imageView
            // The position is captured at bind time, so it is correct only until the data is next
            // rebound.
            imageView.setOnClickListener {
                if (position == videoList.size && videoList.size < inputBean!!.multiPath.size) {
                    launchMediaPicker()
                } else {
                    editIndex = position
                    showPopup(holder.itemView, position)
                }
            }

            // The add cell has no edit badge, and thumbnails load from the file path with center
            // crop.
            if (position == videoList.size) {
                if (inputBean!!.multiPath.size == videoList.size) {
                    imageView.background = null
                    imageView.setImageDrawable(null)
                } else {
                    //添加
                    imageView.setBackgroundResource(R.drawable.video_editor_img_add_normal)
                    imageView.setImageResource(R.drawable.video_editor_ic_choose_img_add)
                    holder.ivEditTip.visibility = View.GONE
                }
            } else {
                Glide.with(imageView).load(File(videoList[position].filepath)).centerCrop().into(imageView)
                holder.ivEditTip.visibility = View.VISIBLE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiResourceViewHolder {
            val inflater = VeServices.getInstance().getInflater(_appContext)
            val view = inflater.inflate(R.layout.video_editor_3_simple_img_item, parent, false)
            return MultiResourceViewHolder(view)
        }

        /**
         * The popup is built once and reused; its listener keeps the anchor view from the first
         * call.
         */
        private fun showPopup(view: View, position: Int) {
            if (popupWindow != null) {
                popupWindow!!.show(view, position)
            } else {
                ImagePopupWindow(fragment.context)
                    .apply { onClickListener = PopupActionListener(this@InputMultiVideoComponent, view) }.apply {
                        this.show(view, position)
                        this@ImageGridAdapter.popupWindow = this
                    }
            }
        }

        /**
         * ItemTouchHelper reports adapter positions, and the add cell has no list entry. Example:
         * 2 videos in 3 slots and a target of 2 becomes 1, the last video.
         */
        override fun onItemMove(from: Int, to: Int) {
            var target = to
            // the trailing add slot is not part of the video list
            if (videoList.size < inputBean!!.multiPath.size) {
                if (target >= videoList.size) target -= 1
            }
            // Keeps the origin of the whole drag while the target follows each step.
            if (moveFromPosition == -1) moveFromPosition = from
            moveToPosition = target
            // Adjacent swaps shift every video between from and target by one slot, keeping their
            // order, rather than exchanging just the two ends.
            if (from < target) {
                for (i in from until target) {
                    Collections.swap(videoList, i, i + 1)
                }
            } else {
                for (i in from downTo target + 1) {
                    Collections.swap(videoList, i, i - 1)
                }
            }
            notifyItemMoved(from, target)
        }

        /**
         * Ends a drag gesture; a drop at its start position triggers nothing.
         */
        override fun onItemCleared(position: Int, view: View) {
            dragEndPosition = position
            if (dragStartPosition == dragEndPosition) return
            dragView = view
            actionCallback.performAction(view, moveAction)
        }

        override fun onItemSelected(viewHolder: RecyclerView.ViewHolder) {
            dragStartPosition = viewHolder.adapterPosition
        }

        private inner class PopupActionListener(
            private val component: InputMultiVideoComponent,
            private val anchor: View
        ) : ImagePopupWindow.PopupCallback {
            override fun onReplace(extra: Any?) {
                component.actionCallback.performAction(anchor, component.replaceAction)
            }

            /**
             * Only an Int extra is treated as a slot index; anything else is ignored.
             */
            override fun onCrop(extra: Any?) {
                if (extra is Int) {
                    component.pendingIndex = extra
                    component.actionCallback.performAction(anchor, component.cropAction)
                }
            }
        }
    }

    /**
     * Holds the thumbnail view and the edit badge that marks filled cells.
     */
    inner class MultiResourceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView: VeCornerImageView = itemView.findViewById(R.id.img)
        var ivEditTip: ImageView = itemView.findViewById(R.id.image_edit_tip_iv)
    }

    companion object {
    }
}
