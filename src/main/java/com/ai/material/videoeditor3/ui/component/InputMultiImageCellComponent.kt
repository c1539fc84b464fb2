/*
 * Shows a multi-image input as a single tile. With nothing picked it shows an add icon; otherwise
 * it shows the first picked image, with a shadow and a count badge over it. createView must run
 * before initViews and updateView, because it assigns the lateinit views they use. A click on the
 * root, the image, the shadow or the badge calls launchPickerForNew, and onBindInput redraws the
 * tile from resultImages.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.bumptech.glide.Glide
import com.yy.bi.videoeditor.mediapicker.UriResource
import com.yy.bi.videoeditor.pojo.InputBean
import java.io.File

class InputMultiImageCellComponent(context: Context, container: ViewGroup) :
    InputMultiImageComponent(context, container) {
    lateinit var rootView2: View
    lateinit var imageView: ImageView
    lateinit var shadowView: View
    lateinit var tipsView: TextView

    override fun initViews() {
        val listener = View.OnClickListener {
            launchPickerForNew()
        }
        rootView2.setOnClickListener(listener)
        imageView.setOnClickListener(listener)
        shadowView.setOnClickListener(listener)
        tipsView.setOnClickListener(listener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        this.rootView2 = inflater.inflate(
            R.layout.video_editor_3_input_multi_img_cell, container, false
        )
        this.imageView = rootView2.findViewById(R.id.image_view)
        this.shadowView = rootView2.findViewById(R.id.shadow_view)
        this.tipsView = rootView2.findViewById(R.id.tips_view)
        return rootView2
    }

    override fun updateView(selectImageList: List<UriResource>) {
        // An empty list and a first item with no uri path both take the empty branch. For example,
        // three picked images show the first image and the badge "3".
        val firstItem = selectImageList.firstOrNull()?.uri?.path

        if (firstItem == null) {
            imageView.setImageResource(R.drawable.video_editor_ic_add_image)
            tipsView.text = (""); tipsView.visibility = (View.GONE)
            shadowView.visibility = (View.GONE)
        } else {
            // The uri path is loaded as a local File, so it has to point at a readable file on the
            // device.
            Glide.with(imageView)
                .load(File(firstItem))
                .into(imageView)
            tipsView.text = (selectImageList.size.toString())
            tipsView.visibility = (View.VISIBLE)
            shadowView.visibility = (View.VISIBLE)
        }
    }

    override fun onBindInput(bean: InputBean) {
        updateView(resultImages)
    }
}
