/*
 * Replaces the default smooth scroller with one that lines up the midpoint of the target view with
 * the midpoint of the list's box, at a speed set by screen density. smoothScrollToPosition builds
 * a new CenterSmoothScroller on each call and hands it to startSmoothScroll, so no scroll state is
 * kept between calls.
 */
package com.bi.minivideo.main.camera.localvideo

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout manager whose smooth scrolling brings the target item to the center of the list.
 */
class CenterLayoutManager : LinearLayoutManager {

    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The non-null assertion throws if the RecyclerView passed in is null.
        val smoothScroller = CenterSmoothScroller(recyclerView!!.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // snapPreference is ignored. Example: box 0..1000 and view 1200..1400 give 500 - 1300
            // = -800, so the view moves 800 px toward the start.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // Milliseconds per pixel: at 440 dpi this is about 0.23 ms. When metrics are null, 25
            // is used, which gives 4 ms.
            return 100f / (displayMetrics?.densityDpi ?: 25)
        }

    }

}
