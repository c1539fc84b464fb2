/*
 * Player view that inherits all layout and callback handling from StandardVodView; its completion
 * override only delegates upward.
 */
package com.dralavo.videocropper.view

import android.content.Context
import android.util.AttributeSet

import com.dralavo.vod.ui.StandardVodView

open class VideoCropView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        StandardVodView(context, attrs, defStyleAttr) {

    override fun onPlayerPlayCompletion(state: Long, curPos: Long) {
        super.onPlayerPlayCompletion(state, curPos)
    }
}
