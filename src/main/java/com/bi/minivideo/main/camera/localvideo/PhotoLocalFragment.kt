/*
 * Shows the device's images in a four-column grid and lets the user pick photos into a selection
 * held by a `MultiClipViewModel` that belongs to the activity. `onViewCreated` starts an Rx query
 * off the main thread, and `showResult` hands the mapped rows to `LocalAdapter`. The adapter calls
 * back through `LocalAdapter.ItemListener` for selection state, taps and deselection. Every
 * selection change goes to the view model first, and only then is the grid told which cells to
 * rebind. Removal events arriving through `onItemRemove` reuse the same deselect path, so the grid
 * stays in step with selections changed elsewhere.
 */
package com.bi.minivideo.main.camera.localvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.utils.MediaStoreUtils
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.ai.fly.view.GridItemDecoration
import com.bi.baseui.utils.ToastUtil
import com.bi.baseui.widget.WrapGridLayoutManager
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.event.IVideoItemRemoveEvent
import com.bi.minivideo.main.camera.localvideo.multiclip.ClipLimitConfig
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.mobile.util.FP
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.log.MLog
import gallery.LocalImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import tv.athena.annotation.MessageBinding
import com.bi.minivideo.utils.ImageScaleUtils
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

class PhotoLocalFragment : BaseLinkFragment(), LocalAdapter.ItemListener {

    /**
     * Set in `onCreateView`, so callers that may run earlier check `isInitialized` first.
     */
    private lateinit var mAdapter: LocalAdapter
    lateinit var recyclerView: RecyclerView

    private lateinit var model: MultiClipViewModel
    /**
     * Replaced in `onCreateView` by the image limit when `model.isReady()` is true, and by the
     * video limit otherwise.
     */
    private var maxSelectCount = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
            R.layout.fragment_video_local_list_new,
            container, false
        )
        recyclerView = view.findViewById(R.id.album_grid)

        val spacing = DisplayUtil.dpToPx(2f)
        recyclerView.addItemDecoration(
            GridItemDecoration(spacing, 0).apply {
                setIncludeEdge(false)
            })
        recyclerView.layoutManager = WrapGridLayoutManager(context, 4)

        // Scoped to the activity, so every fragment in that activity asking for
        // `MultiClipViewModel` gets this same instance and shares its selection lists.
        model = ViewModelProviders.of(requireActivity())[MultiClipViewModel::class.java]
        maxSelectCount = if (model.isReady()) {
            ClipLimitConfig.getImageLimit()
        } else {
            ClipLimitConfig.getVideoLimit()
        }

        mAdapter = LocalAdapter(this, model, maxSelectCount, 1, this)
        recyclerView.adapter = mAdapter

        return view
    }

    override fun isDurationVisible(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadPhoto()
    }

    private fun loadPhoto() {
        // Only images whose `_size` column is at or below the bound value are returned, and the
        // value is passed as a string bind argument.
        LocalImageLoader.queryImages(true, " _size <= ? ", arrayOf("20971520"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                MLog.info("PhotoLocalFragment", "getAllImagesObservable ", it);
                // Each row becomes an unselected `LocalMediaInfo` with its path used as both the
                // path and the thumbnail, and a time of 0.
                showResult(it.map {
                    LocalMediaInfo().apply {
                        path = it.path
                        thumb = it.path
                        uri = it.uri
                        time = 0
                        select = false
                    }
                })
            }, {
                MLog.error("PhotoLocalFragment", "getAllImagesObservable ", it);
                // On query failure the empty list makes `showResult` show the not-found status.
                showResult(emptyList())
            })
    }

    fun refresh() {
        if (!isAdded) {
            return
        }
        // `refresh` can be called from outside before the view exists, and then it does nothing.
        if (!this::mAdapter.isInitialized)
            return
        // Runs on the main context 300 ms later, so `scrollToTop` scrolls before this rebind
        // happens.
        TaskFactory.newTask {
            val count = mAdapter.itemCount
            if (count > 0) {
                // Payload 1 asks the adapter for a partial rebind of every cell instead of a full
                // rebind; an empty grid is reloaded from the query instead.
                mAdapter.notifyItemRangeChanged(0, count, 1)
            } else {
                loadPhoto()
            }
            count
        }
            .setWorkContext(CoroutinesTask.mainContext)
            .executeWithDelay(300)

    }

    fun scrollToTop() {
        if (!isAdded) {
            return
        }
        refresh()
        recyclerView.scrollToPosition(0)
    }

    private fun showResult(images: List<LocalMediaInfo>) {
        MLog.info("PhotoLocalFragment", "showResult result = ${images.size}");
        // On an empty result the status view is shown but the adapter's old items are left in
        // place.
        if (FP.empty(images)) {
            showStatus(0, R.string.local_photo_not_found)
        } else {
            hideStatus()
            if (::mAdapter.isInitialized)
                mAdapter.replaceItems(images)
        }
    }

    override fun onItemPreview(info: LocalMediaInfo, time: Long, position: Int) {
        val path = info.path
        MLog.info("PhotoLocalFragment", "selectVideo path=$path")
        val activity = activity ?: return

        // The count is taken before the new image is added, and the `(selectedCount + 1)` check
        // below relies on that.
        val selectedCount = if (model.isReady()) {
            getSelectedPhotoCount()
        } else {
            getTotalSelectedCount()
        }
        if (model.isReady()) {
            if (selectedCount >= maxSelectCount) {
                ToastUtil.showToast(
                    resources.getString(
                        R.string.local_video_photo_tips_d,
                        maxSelectCount
                    )
                )
                return
            }
        } else if (selectedCount >= maxSelectCount) {
            ToastUtil.showToast(
                resources.getString(
                    R.string.local_video_select_tips_d,
                    maxSelectCount
                )
            )
            return
        }

        val file = File(path)
        // Files larger than 1024 × 1024 × 1024 bytes are rejected before their dimensions are
        // read.
        if (file.length() > 1024 * 1024 * 1024) {
            ToastUtil.showToast(R.string.resource_not_valid)
            return
        }

        val size = if (MediaStoreUtils.isBelowQ()) {
            ImageScaleUtils.getImageSize(path)
        } else {
            MediaStoreUtils.getImageSize(info.uri.toString())
        }
        // The image is rejected only when both sides exceed 5000 or either side is 0. For example,
        // 6000×4000 passes, but 6000×6000 and 0×800 are rejected.
        if ((size[0] > 5000 && size[1] > 5000) || size[0] == 0 || size[1] == 0) {
            ToastUtil.showToast(R.string.resource_not_valid)
            return
        }

        // A tap on an image already in `selectedImages` passes every check and then does nothing.
        if (isSelected(path)) {
            return
        }
        model.addSelectedImage(LocalInfo(path, LocalInfo.TYPE_PHOTO, index = position, localMediaInfo = info))
        //数量+1
        if ((selectedCount + 1) == maxSelectCount) {
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.notifyItemChanged(position, listOf(1))
        }
    }

    fun getSelectedPhotoCount(): Int {
        // The `!!` throws if the LiveData value is still null.
        return model.countImages() + model.selectedImages.value!!.size
    }

    fun getTotalSelectedCount(): Int {
        return model.countVideos() + model.selectedImages.value!!.size + model.selectedVideos.value!!.size
    }

    override fun getSelectIndex(path: String): Int {
        // Returns the 1-based place of `path` in `selectedItems`, or 0 when it is absent.
        model.selectedItems.value!!.forEachIndexed { index, it ->
            if (path == it.path) {
                return index + 1
            }
        }
        return 0
    }

    /**
     * Only `selectedImages` is searched, so a path present only in `selectedVideos` counts as
     * unselected.
     */
    override fun isSelected(path: String): Boolean {
        model.selectedImages.value!!.forEach {
            if (path == it.path) {
                return true
            }
        }
        return false
    }

    override fun onItemSelected(info: LocalMediaInfo, index: Int, iterator: Iterator<LocalMediaInfo>?) {
        val path = info.path
        MLog.info("PhotoLocalFragment", "unSelect path=$path")
        val activity = activity ?: return

        // This is measured before the removal below, so deselecting from a full selection rebinds
        // the whole grid.
        val maxNumReached = if (model.isReady()) {
            getSelectedPhotoCount() >= maxSelectCount
        } else {
            getTotalSelectedCount() >= maxSelectCount
        }
        // A path that is not selected returns null, and then nothing is redrawn or removed.
        val selected = removeLocalInfoByPath(path)
        if (selected != null) {
            if (maxNumReached) {//向下刷新选中状态
                mAdapter.notifyDataSetChanged()
            } else {
                var count = -1
                // Each cell whose path is still in `selectedImages` is rebound, along with the
                // removed cell at `index`. The `count` counter tracks the adapter position.
                mAdapter.getItems().forEach {
                    count++
                    model.selectedImages.value!!.forEach { selected ->
                        if (selected.path == it.path) {
                            mAdapter.notifyItemChanged(count, listOf(1))
                        }
                    }
                }
                mAdapter.notifyItemChanged(index, listOf(1))
            }

            if (!FileUtil.isFileExist(path)) {
                // When the file is gone from disk, the item is dropped from the list through the
                // iterator during an ongoing scan, or through `removeItem` otherwise.
                if (iterator != null) {
                    (iterator as MutableIterator<LocalMediaInfo>).remove()
                    mAdapter.notifyItemRemoved(index)
                    //向下刷新选中状态
                    mAdapter.notifyDataSetChanged()
                } else {
                    mAdapter.removeItem(index)
                }
            }
        }
    }

    override fun onFileMissing() {
        ToastUtil.showToast(R.string.local_photo_no_exist)
    }

    private fun removeLocalInfoByPath(path: String): LocalInfo? {
        // The first entry in `selectedImages` with a matching path is removed, so only one entry
        // is removed per call.
        val info = model.selectedImages.value!!.firstOrNull {
            it.path == path
        }
        if (info != null) {
            model.removeSelectedImage(info)
        }
        return info
    }

    @MessageBinding
    fun onItemRemove(event: IVideoItemRemoveEvent) {
        if (event.info.type == LocalInfo.TYPE_PHOTO) {
            // The event's index is trusted only if the grid item at that index has the same path;
            // otherwise the whole list is searched by path.
            val info = mAdapter.getItems().getOrNull(event.info.index)
            val fromVideo = (info?.path?.equals(event.info.path) ?: false)
            if (fromVideo) {
                if (event.info?.path != null) {
                    // The `!!` throws if the event carries no `localMediaInfo`.
                    onItemSelected(event.info.localMediaInfo!!, event.info.index, null)
                }
            } else {
                var index = -1
                // The live iterator is passed on so that `onItemSelected` can delete a missing
                // file's item in place without breaking this loop.
                val iterator = mAdapter.getItems().iterator()
                while (iterator.hasNext()) {
                    val listInfo = iterator.next()
                    index++
                    if (listInfo.path.equals(event.info.path)) {
                        onItemSelected(listInfo, index, iterator)
                    }
                }
            }
        } else {
            // For events that are not of type 1, each type-1 entry in event.localInfos is
            // redrawn at the grid position whose path matches it.
            event.localInfos?.forEach { it ->
                if (it.type == LocalInfo.TYPE_PHOTO) {
                    val position = mAdapter.getItems().indexOfFirst { item -> item.path == it.path }
                    if (position >= 0) {
                        // The payload here is the bare value 1, while other calls in this class
                        // pass `listOf(1)`.
                        mAdapter.notifyItemChanged(position, 1)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments, and all its state is built in `onCreateView`.
         */
        fun newInstance(): PhotoLocalFragment {
            val fragment = PhotoLocalFragment()
            return fragment
        }
    }
}
