/*
 * A grid-cell form of the image input that swaps between an "add image" placeholder and a
 * center-cropped preview of the chosen file. When a file is shown, the shadow and tips overlays
 * are visible. createView inflates the cell, assigns the lateinit views and starts in the
 * placeholder state. It must run before loadPreview or initViews touch those fields. Taps open the
 * image picker while imageUri is null and a popup anchored on the image otherwise.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ai.material.videoeditor3.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.bi.videoeditor.utils.CommonUtils2
import java.io.File

open class InputImageCellComponent(context: Context, container: ViewGroup) :
    InputImageComponent(context, container) {

    /**
     * Assigned in createView. Reading them before that throws.
     */
    protected lateinit var rootView2: View
    protected lateinit var imageView: ImageView
    protected lateinit var shadowView: View
    protected lateinit var tipsView: View

    override fun loadPreview(file: File?) {
        // A null or missing file falls back to the placeholder with the overlays hidden.
        if (file != null && file.exists()) {
            shadowView.visibility = View.VISIBLE
            tipsView.visibility = View.VISIBLE
            // Both the disk and memory caches are bypassed, so a file rewritten at the same path
            // is read again.
            Glide.with(imageView)
                .load(file)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(imageView)
        } else {
            imageView.setImageResource(R.drawable.video_editor_ic_add_image)
            shadowView.visibility = View.GONE
            tipsView.visibility = View.GONE
        }
    }

    override fun initViews() {
        val clickListener: View.OnClickListener = View.OnClickListener {
            // Taps that shouldThrottle(500) rejects are dropped, so a quick double tap does not
            // open the picker or popup twice.
            if (CommonUtils2.shouldThrottle(500)) {
                return@OnClickListener
            }
            if (imageUri == null) {
                startImagePicker()
            } else {
                showPopup(imageView)
            }
        }
        // The overlays sit on top of the image, so each view needs the same listener for taps
        // anywhere in the cell.
        rootView2.setOnClickListener(clickListener)
        imageView.setOnClickListener(clickListener)
        shadowView.setOnClickListener(clickListener)
        tipsView.setOnClickListener(clickListener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView: View = inflater.inflate(R.layout.video_editor_3_input_image_cell, container, false)
        rootView2 = contentView
        imageView = contentView.findViewById(R.id.image_view)
        shadowView = contentView.findViewById(R.id.shadow_view)
        tipsView = contentView.findViewById(R.id.tips_view)
        // The cell starts empty until the base class loads a real file.
        loadPreview(null)
        return rootView2
    }
}
