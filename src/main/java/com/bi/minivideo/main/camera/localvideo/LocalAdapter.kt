/*
 * Backs a grid of local media items, binding thumbnail, duration and selection state, and routes
 * taps to an ItemListener. Selection is not stored here: each bind asks the listener for
 * isSelected and getSelectIndex. getTotalCount reads counts from MultiClipViewModel to decide when
 * maxSelectCount is reached, and at that point unselected items are masked. addItems, replaceItems
 * and removeItem each notify the RecyclerView after changing the list. Taps go through
 * handleItemClick, which previews or reports the selection of an existing file and removes an item
 * whose file is gone.
 */
package com.bi.minivideo.main.camera.localvideo

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.TimeFormatter
import com.ai.fly.utils.MediaStoreUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.mobile.util.BasicFileUtils
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog
import imageloader.ImageCacheStrategy
import tv.athena.core.axis.Axis

class LocalAdapter(
    private val fragment: BaseLinkFragment,
    private val viewModel: MultiClipViewModel,
    private val maxSelectCount: Int,
    private val mediaType: Int,
    private val itemListener: ItemListener
) : RecyclerView.Adapter<VideoViewHolder>() {

    /**
     * getItems returns this list itself, so changes made through it send no notification.
     */
    private val items = mutableListOf<LocalMediaInfo>()

    private val inflater = LayoutInflater.from(fragment.context)
    /**
     * Created once and reused for every index label.
     */
    private val typeface = Typeface.create("roboto", Typeface.NORMAL)

    override fun getItemCount(): Int = items.size

    fun addItems(newDatas: List<LocalMediaInfo>) {
        items.addAll(newDatas)

        val count = itemCount
        if (count > 0) {
            // Example: 10 items plus 5 new gives count 15, so positions 10..14 are reported as
            // inserted.
            notifyItemRangeInserted(count - newDatas.size, newDatas.size)
        }
    }

    fun getItems(): MutableList<LocalMediaInfo> = items

    /**
     * With mediaType 1 and a ready view model, the result is countImages plus the selected images.
     * For any other type it is countVideos plus the selected videos. When the view model is not
     * ready, both branches use getLocalCount plus both selected lists. A LiveData holding null
     * makes the !! throw.
     */
    fun getTotalCount() =
        if (mediaType == 1) {
            if (viewModel.isReady()) {
                viewModel.countImages() + viewModel.getSelectedImages().value!!.size
            } else {
                viewModel.getLocalCount() + viewModel.getSelectedImages().value!!.size + viewModel.getSelectedVideos().value!!.size
            }
        } else {
            if (viewModel.isReady()) {
                viewModel.countVideos() + viewModel.getSelectedVideos().value!!.size
            } else {
                viewModel.getLocalCount() + viewModel.getSelectedImages().value!!.size + viewModel.getSelectedVideos().value!!.size
            }
        }

    /**
     * A bind with payloads only refreshes selection visuals and the click listener. It reloads
     * neither the thumbnail nor the duration.
     */
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            val item = items[position]

            val isSelected = itemListener.isSelected(item.path)
            if (isSelected) {
                holder.selectIndicator.visibility = View.VISIBLE
                holder.selectIndicator.setImageResource(R.drawable.bg_item_video_select)
                holder.thumbnail.colorFilter = null

                var videoId = itemListener.getSelectIndex(item.path)
                // When the index is 0, the index text keeps whatever visibility and text it had.
                if (videoId != 0) {
                    holder.indexText.apply {
                        setTypeface(typeface)
                        visibility = View.VISIBLE
                        text = videoId.toString()
                    }
                }
            } else {
                holder.indexText.visibility = View.GONE
                holder.selectIndicator.setImageResource(R.drawable.bg_item_video_unselect)
                // Example: with maxSelectCount 9 and a total of 9, every unselected item is tinted
                // and its indicator hidden, so no more picks are offered.
                if (getTotalCount() >= maxSelectCount) {
                    holder.thumbnail.setColorFilter(
                        fragment.resources.getColor(R.color.video_selected_mask_color));
                    holder.selectIndicator.visibility = View.INVISIBLE
                } else {
                    holder.thumbnail.colorFilter = null
                    holder.selectIndicator.visibility = View.VISIBLE
                }
            }
            holder.thumbnail.setOnClickListener {
                // Partial binds use the click handler that also clears the selection of a missing
                // file; a full bind uses the same one.
                handleItemClick(item, isSelected, this, position, it)
            }
        }
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        val uri = item?.uri
        // If isBelowQ is false and a uri exists, the uri is loaded. Otherwise the code tries the
        // thumb file (only if it exists), then the path. The default drawable is used when neither
        // is set.
        if(uri!= null && !MediaStoreUtils.isBelowQ()){
            Axis.getService(IImageService::class.java)?.universalLoadUrl(
                item.uri,
                holder.thumbnail,
                R.drawable.bg_default_video,
                false,
                false,
                ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                false,
                -1
            )
        }else if (!StringUtils.isEmpty(item.thumb) && FileUtil.isFileExist(item.thumb)) {
            Axis.getService(IImageService::class.java)?.universalLoadUrl(
                item.thumb,
                holder.thumbnail,
                R.drawable.bg_default_video,
                false,
                false,
                ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                false,
                -1
            )
        } else if (!StringUtils.isEmpty(item.path)) {
            Axis.getService(IImageService::class.java)?.universalLoadUrl(
                item.path,
                holder.thumbnail,
                R.drawable.bg_default_video,
                false,
                false,
                ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
                false,
                -1
            )
        } else {
            holder.thumbnail.setImageResource(R.drawable.bg_default_video)
        }
        val pathStr = item.path

        val isSelected = itemListener.isSelected(pathStr)
        if (isSelected) {
            holder.selectIndicator.visibility = View.VISIBLE
            holder.selectIndicator.setImageResource(R.drawable.bg_item_video_select)
            holder.thumbnail.colorFilter = null

            var videoId = itemListener.getSelectIndex(item.path)
            if (videoId != 0) {
                holder.indexText.apply {
                    setTypeface(typeface)
                    visibility = View.VISIBLE
                    text = videoId.toString()
                }
            }
        } else {

            holder.indexText.visibility = View.GONE
            holder.selectIndicator.setImageResource(R.drawable.bg_item_video_unselect)

            if (getTotalCount() >= maxSelectCount) {
                holder.thumbnail.setColorFilter(
                    fragment.resources.getColor(R.color.video_selected_mask_color));
                holder.selectIndicator.visibility = View.INVISIBLE
            } else {
                holder.thumbnail.colorFilter = null
                holder.selectIndicator.visibility = View.VISIBLE
            }
        }

        holder.timeText.text =
            TimeFormatter.formatDuration(Math.round(item!!.time / 1000.0f))
        holder.timeText.visibility =
            if (itemListener.isDurationVisible()) View.VISIBLE else View.INVISIBLE
        holder.thumbnail.setOnClickListener{
            // isSelected and position are captured at bind time and stay fixed until the holder is
            // bound again.
            handleItemClick(item,isSelected,this@LocalAdapter,position,it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = inflater.inflate(R.layout.fragment_video_grid_item, parent, false)
        return VideoViewHolder(itemView)
    }

    fun removeItem(location: Int) {
        items.removeAt(location)
        notifyItemRemoved(location)
        // The full data-set change that follows the removal rebinds every visible holder. This
        // refreshes the positions captured by their click listeners.
        notifyDataSetChanged()
    }

    /**
     * The whole data set is reported as changed, whatever the size of the new list.
     */
    fun replaceItems(newDatas: List<LocalMediaInfo>) {
        items.clear()
        items.addAll(newDatas)

        notifyDataSetChanged()
    }

    /**
     * Ids equal positions, so an item's id changes when items before it are removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Implemented by the owner, which keeps the selection and reacts to taps and missing files.
     */
    interface ItemListener {

        // This adapter always passes null for iterator.
        fun onItemSelected(item: LocalMediaInfo, pos: Int, iterator: Iterator<LocalMediaInfo>?)

        fun onItemPreview(item: LocalMediaInfo, duration: Long, pos: Int)

        fun isDurationVisible(): Boolean

        fun getSelectIndex(path: String): Int

        fun isSelected(path: String): Boolean

        fun onFileMissing()
    }

    companion object {

        // A missing file also drops its selection before the item is removed.
        fun handleItemClick(item: LocalMediaInfo, isSelected: Boolean, adapter: LocalAdapter, pos: Int, view: View) {
            MLog.info("PhotoLocalFragment", " OnClick path=${item.path}")
            // The file's existence is checked at tap time, not when the item was loaded.
            if (BasicFileUtils.isFileExisted(item.path)) {
                if (isSelected) {
                    // A selected, existing item goes to onItemSelected. An unselected one is
                    // previewed, with item.time passed as the duration.
                    adapter.itemListener.onItemSelected(item, pos, null)
                } else {
                    adapter.itemListener.onItemPreview(item, item.time, pos)
                }
            } else {
                if (isSelected) {
                    adapter.itemListener.onItemSelected(item, pos, null)
                }
                // onFileMissing runs before removal, while the item is still in the list.
                adapter.itemListener.onFileMissing()
                adapter.removeItem(pos)
            }
        }

    }
}
