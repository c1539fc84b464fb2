/*
 * Video player view with its own layout that routes clicks to viewAction and shows the start
 * button again whenever playback pauses.
 */
package com.dralavo.templatemaker.bgcategory.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dralavo.templatemaker.R
import com.dralavo.vod.ui.StandardVodView

/**
 * 动图播放view
 */
class TmpBgVideoView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : StandardVodView(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override val layoutId: Int
        get() = R.layout.tmp_bg_video_layout

    override fun onClick(v: View?) {
        if (v == startView) {
            viewAction?.onStartClick(startView)
        } else if (v == errorImageView) {

            viewAction?.onErrorClick(errorImageView)
        } else if (v == textureParent) {
            // A tap on the video surface is handled like a tap on the start button.
            viewAction?.onStartClick(startView)
        }
    }

    override fun onVideoPause() {
        super.onVideoPause()
        // Made visible after the base pause handling has run.
        startView?.run{
            visibility = View.VISIBLE
        }
    }


}
