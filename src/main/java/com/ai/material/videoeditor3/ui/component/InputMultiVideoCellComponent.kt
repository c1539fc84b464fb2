/*
 * Shows a multi-video input as a single tile. applyInputBean resets it to the add-video icon and
 * hides the badge and shadow. refreshVideos shows the first video's file with Glide,
 * center-cropped, under a count badge. createView assigns the lateinit views, so it must run
 * before initViews and the other two methods. A click on any of the four views calls
 * launchMediaPicker.
 */
package com.ai.material.videoeditor3.ui.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ai.material.videoeditor3.R
import com.ai.material.videoeditor3.ui.component.bean.VideoData
import com.bumptech.glide.Glide
import com.yy.bi.videoeditor.pojo.InputBean
import java.io.File

class InputMultiVideoCellComponent(context: Context, container: ViewGroup) :
    InputMultiVideoComponent(context, container) {

    lateinit var rootView2: View
    lateinit var imageView: ImageView
    lateinit var shadowView: View
    lateinit var tipsView: TextView

    override fun initViews() {
        val listener = View.OnClickListener {
            launchMediaPicker()
        }
        rootView2.setOnClickListener(listener)
        imageView.setOnClickListener(listener)
        shadowView.setOnClickListener(listener)
        tipsView.setOnClickListener(listener)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        this.rootView2 = inflater.inflate(
            R.layout.video_editor_3_input_multi_video_cell, container, false
        )
        this.imageView = rootView2.findViewById(R.id.image_view)
        this.shadowView = rootView2.findViewById(R.id.shadow_view)
        this.tipsView = rootView2.findViewById(R.id.tips_view)
        return rootView2
    }

    /**
     * The bean's fields are not read here; binding only puts the tile into its empty state.
     */
    override fun applyInputBean(bean: InputBean) {
        imageView.setImageResource(R.drawable.video_editor_ic_add_video)
        shadowView.visibility = (View.GONE)
        tipsView.visibility = (View.GONE)
    }

    /**
     * For example, two videos give the badge "2" with the first video's file shown in the tile,
     * while an empty list gives the add icon with no badge or shadow.
     */
    override fun refreshVideos(videoList: ArrayList<VideoData>) {
        if (videoList.isEmpty()) {
            imageView.setImageResource(R.drawable.video_editor_ic_add_video)
            tipsView.text = (""); tipsView.visibility = (View.GONE)
            shadowView.visibility = (View.GONE)
        } else {
            tipsView.text = (videoList.size.toString())
            tipsView.visibility = (View.VISIBLE)
            shadowView.visibility = (View.VISIBLE)
            // Only index 0 is used, and it is safe because the empty case was handled above.
            Glide.with(imageView)
                .load(File(videoList[0].filepath))
                .centerCrop()
                .into(imageView)
        }
    }

}
