/*
 * Shows the image paths of one album, giving each item one of three layouts according to its
 * position. Tapping an item checks the file on disk; a regular file of at most 5 MB is passed to
 * the activity's showImageTarget, and a larger one only shows a toast. setImagePaths replaces the
 * list but calls no notify method.
 */
package com.bi.minivideo.main.camera.localvideo.albumchoose.recyclerviewadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.image.ImageLoader2
import com.bi.baseui.utils.ToastUtil
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.albumchoose.AvatarChooseAlbumActivity
import java.io.File

class SingleAlbumRVAdapter(private val activity: AvatarChooseAlbumActivity) :
    RecyclerView.Adapter<SingleAlbumRVAdapter.ViewHolder>() {
    private val imagePaths: MutableList<String> = mutableListOf()
    /**
     * These view type values only need to differ from each other, since onCreateViewHolder maps
     * them back to layouts.
     */
    private val normalViewType = 101
    private val leftViewType = 102
    private val rightViewType = 103

    override fun getItemCount() = imagePaths.size

    /**
     * Positions 0, 4 and 8 get the left type, positions 3 and 7 get the right type, and positions
     * 1, 2, 5 and 6 stay normal.
     */
    override fun getItemViewType(position: Int): Int {
        var type = normalViewType
        when (position % 4) {
            0 -> {
                type = leftViewType
            }
            3 -> {
                type = rightViewType
            }
        }
        return type
    }

    fun setImagePaths(list: List<String>) {
        imagePaths.clear()
        imagePaths.addAll(list)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position >= 0 && position < imagePaths.size) {
            ImageLoader2.loadUrl(imagePaths[position], holder.imageView)
            // The file is checked when the item is tapped, not when it is bound; a missing path or
            // a directory makes the tap do nothing.
            holder.imageView.setOnClickListener {
                val file = File(imagePaths[position])
                if (file.exists() && file.isFile) {
                    // size limit of 5MB
                    if (file.length() > (5L shl 20)) {
                        // 5L shl 20 is 5,242,880 bytes, so a file of exactly that length is
                        // accepted and one byte more shows this toast.
                        ToastUtil.showToast("The picture exceeds the 5MB size limitation.")
                    } else {
                        activity.showImageTarget(imagePaths[position])
                    }
                }
            }
        }

    }

    /**
     * Chooses the layout from the view type; any unknown type falls back to the normal layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        when (viewType) {
            normalViewType -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item, parent, false)
                holder = ViewHolder(root)
            }
            leftViewType -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item_left, parent, false)
                holder = ViewHolder(root)
            }
            rightViewType -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item_right, parent, false)
                holder = ViewHolder(root)
            }
            else -> {
                val root = LayoutInflater.from(parent.context)
                    .inflate(R.layout.single_album_item, parent, false)
                holder = ViewHolder(root)
            }
        }
        return holder
    }

    /**
     * Each of the three layouts must contain image_item, because every holder looks it up.
     */
    class ViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imageView: ImageView = rootView.findViewById(R.id.image_item)
    }
}
