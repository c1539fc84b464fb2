/*
 * Shows one video-input cell with a thumbnail, a shadow overlay and a tips overlay, and reacts to
 * taps by either opening a popup or starting a video pick. createView fills the lateinit view
 * fields, so it must run before initViews or updateCover touch them. The overlays stay hidden
 * until updateCover sets a cover. updateCover either decodes a frame from the video path in the
 * background or loads the path directly as an image.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.yy.bi.videoeditor.util.VideoFrameUtils
import com.ai.material.videoeditor3.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.bi.videoeditor.utils.CommonUtils2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class InputVideoExCellComponent(
    context: Context,
    container: ViewGroup
) : InputVideoExComponent(context, container) {

    private lateinit var imageView: ImageView
    private lateinit var shadowView: View
    private lateinit var tipsView: View

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.video_editor_3_input_video_cell, container, false)
        imageView = rootView.findViewById(R.id.image_view)
        shadowView = rootView.findViewById(R.id.shadow_view)
        tipsView = rootView.findViewById(R.id.tips_view)

        // The overlays only appear once a cover exists, so an empty cell shows only the image
        // view.
        shadowView.visibility = View.GONE
        tipsView.visibility = View.GONE

        return rootView
    }

    override fun initViews() {
        val onClickListener = View.OnClickListener {
            // Taps for which shouldThrottle(500) returns true are dropped. After that, a cell that
            // already holds video data opens the popup anchored on the image, and an empty cell
            // starts picking a video.
            if (!CommonUtils2.shouldThrottle(500)) {
                if (this@InputVideoExCellComponent.videoData != null) {
                    showPopup(imageView)
                } else {
                    pickVideo()
                }
            }
        }

        // The same listener goes on the root and on every child, so a tap anywhere in the cell
        // acts the same, even where a child would consume the click.
        rootView.setOnClickListener(onClickListener)
        imageView.setOnClickListener(onClickListener)
        shadowView.setOnClickListener(onClickListener)
        tipsView.setOnClickListener(onClickListener)
    }

    /**
     * When async is true, filepath is treated as a video and a frame is extracted from it. When
     * false, the file is loaded as an image with Glide's disk cache off, so each load reads the
     * file itself.
     */
    override fun updateCover(async: Boolean, filepath: String) {
        shadowView.visibility = View.VISIBLE
        tipsView.visibility = View.VISIBLE
        if (async) {
            // Decode off the main thread, then show the bitmap on the main thread
            fragmentLifecycleScope.launch(Dispatchers.IO) {
                val bmp = VideoFrameUtils.getVideoFrameBitmap(filepath)
                // If no frame can be decoded, the previous image stays, but the overlays are
                // already visible.
                if (bmp != null) {
                    // Glide's into must be called on the main thread, so the bitmap is handed back
                    // from the IO coroutine.
                    fragmentLifecycleScope.launch(Dispatchers.Main) {
                        Glide.with(this@InputVideoExCellComponent.imageView)
                            .load(bmp)
                            .into(imageView)
                    }
                }
            }
        } else {
            Glide.with(this@InputVideoExCellComponent.imageView)
                .load(File(filepath))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView)
        }
    }

}
