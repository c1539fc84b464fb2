/*
 * Shows every album as a row with its name, its image count and its first image as the cover.
 * Tapping a row passes that album to the owning activity's showSingleAlbum. Data comes in only
 * through setImageBuckets, which replaces the whole list. setImageBuckets calls no notify method,
 * so rows change only after the caller notifies the RecyclerView.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.image.ImageLoader2
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity
import gallery.ImageAlbum

class AllAlbumRVAdapter(private val activity: AvatarChooseAlbumActivity) :
    RecyclerView.Adapter<AllAlbumRVAdapter.ViewHolder>() {

    /**
     * This list is owned by the adapter, and each setImageBuckets call replaces its contents
     * wholesale.
     */
    private val imageBuckets = mutableListOf<ImageAlbum>()
    override fun getItemCount() = imageBuckets.size
    /**
     * Clears the list and then copies in the given elements, so later changes to the caller's list
     * structure do not reach the adapter.
     */
    fun setImageBuckets(list: List<ImageAlbum>) {
        imageBuckets.clear()
        imageBuckets.addAll(list)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A position outside the list leaves the holder exactly as it was.
        if (position >= 0 && position < imageBuckets.size) {
            val imageBucket = imageBuckets[position]
            holder.albumName.text = imageBucket.bucketName
            holder.albumImageNumber.text = "${imageBucket.imageList.size}"
            // An empty album shows no cover; only non-empty albums load their first image.
            if (imageBucket.imageList.size > 0) {
                ImageLoader2.loadUrl(imageBucket.imageList[0], holder.albumCover)
            } else {
                // Holders are recycled, so without this an empty album would still show the cover
                // of an album that was bound to this holder earlier.
                holder.albumCover.setImageDrawable(null)
            }
            // The listener is set again on each bind, so it always carries the album now at this
            // position.
            holder.rootView.setOnClickListener {
                activity.showSingleAlbum(imageBucket)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.all_album_item, parent, false)
        return ViewHolder(root)
    }

    /**
     * Looks up its three child views once, when the holder is created, and reuses them on every
     * bind.
     */
    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        lateinit var albumName: TextView
        lateinit var albumImageNumber: TextView
        lateinit var albumCover: ImageView

        init {
            albumName = rootView.findViewById(R.id.album_name)
            albumImageNumber = rootView.findViewById(R.id.album_image_number)
            albumCover = rootView.findViewById(R.id.album_cover)
        }

    }
}
