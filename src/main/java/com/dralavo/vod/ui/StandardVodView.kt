/*
 * Builds a video player overlay as a RelativeLayout that player callbacks from MomentCallback
 * drive by toggling its cover, start icon, spinners, bottom progress bar, buffer animation and
 * error views. Each child is looked up by id through a getter on every access, so a subclass can
 * swap the layout through layoutId and the open getters, and a missing view is skipped. Taps on
 * the start icon, error image and surface container go to the optional viewAction listener. The
 * view starts in the cover state, which onVideoStop restores.
 */
package com.dralavo.vod.ui

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.dralavo.vod.R

import app.videocache.MomentCallback
import app.videocache.ViewClickListener

import app.image.ImageSizeUtils

/**
 * Implements MomentCallback so a player can drive the UI, and OnClickListener so its own child
 * views report taps back to it.
 */
open class StandardVodView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), MomentCallback, View.OnClickListener {
    private val TAG = "StandardVodView"
    val DELAY_TIME: Long = 3000
    private var isPlaying = false
    var viewAction: ViewClickListener? = null

    /**
     * When true, onVideoWidthHeight resizes TextureView children to fit the video; off by default.
     */
    private var autoAdjustLayout = false
    private var dataSource: String? = null
    /**
     * Read during init, so the layout inflated is the one the runtime class's override returns.
     */
    open val layoutId: Int
        get() = R.layout.standard_vod_layout

    init {
        // Inflates into this view itself, so the ids looked up by the getters below resolve among
        // its children.
        inflate(context, layoutId, this)
        this.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only views present in the inflated layout get this view as click listener; onClick then
        // tells them apart by identity.
        if (startView != null) {
            (startView as View).setOnClickListener(this)
        }
        if (errorImageView != null) {
            (errorImageView as View).setOnClickListener(this)
        }
        if (textureParent != null) {
            (textureParent as View).setOnClickListener(this)
        }
        resetToCover()
    }

    fun setAutoAdjustLayout(adjust: Boolean) {
        this.autoAdjustLayout = adjust
    }

    fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    override fun onVideoStop() {
        resetToCover()
        isPlaying = false
    }

    /**
     * The spinner shown here stays until onBufferEnd or resetToCover hides it.
     */
    override fun onDuration(duration: Long) {
        if (pbLoadingView != null) {
            pbLoadingView!!.visibility = View.VISIBLE
        }
    }

    override fun onBufferStart() {
        if (pbLoadingView != null) {
            pbLoadingView!!.visibility = View.VISIBLE
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        if (bottomPbLoadingView != null) {
            bottomPbLoadingView!!.visibility = View.INVISIBLE
        }
        // Buffering hides the bottom progress and any error and starts the buffer animation;
        // onBufferEnd reverses these except the error views.
        showBufferLoading()
        setErrorVisible(false)
        isPlaying = false
    }

    override fun onBufferEnd() {
        if (pbLoadingView != null) {
            pbLoadingView!!.visibility = View.INVISIBLE
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        if (bottomPbLoadingView != null) {
            bottomPbLoadingView!!.visibility = View.VISIBLE
        }
        hideBufferLoading()
        isPlaying = true
    }

    override fun handleBuffering(percent: Long, url: String?) {
    }

    override fun onRepeatlyPlayVideo(curPos: Long, duration: Long, count: Long) {

    }

    override fun onVideoLoadStart() {

    }

    override fun onPlayerPlayCompletion(state: Long, curPos: Long) {

    }

    override fun onMetaInfoShow(dataSource: String?) {

    }

    override fun onVideoLoadFinished() {

    }

    override fun onVideoWidthHeight(width: Long, height: Long) {
        setErrorVisible(false)
        // Errors are cleared on every size report, but resizing happens only with autoAdjustLayout
        // on and a surface container present.
        if (!autoAdjustLayout || textureParent == null) return
        val count = textureParent?.childCount ?: 0
        var index = 0
        while (index < count) {
            val child = textureParent?.getChildAt(index)
            if (child != null && child is TextureView) {
                val sourceW = width.toInt()
                val sourceH = height.toInt()
                // Receives the video size and the container's current size, 0 if the container is
                // gone; entries 0 and 1 become the child's width and height.
                val fitSize = ImageSizeUtils.targetFitSize(
                    sourceW,
                    sourceH,
                    textureParent?.width ?: 0,
                    textureParent?.height ?: 0
                )
                val layoutParams = child.layoutParams
                layoutParams?.width = fitSize[0]
                layoutParams?.height = fitSize[1]
                // Setting the layout params requests a new layout with the fitted size.
                child.setLayoutParams(layoutParams)
            }
            index++
        }
    }

    /**
     * Shows the surface without waiting for a first frame, like onFirstFrameShow, but leaves
     * isPlaying and the error views unchanged.
     */
    open fun onChangeToSameUrl() {
        if (coverContainerView != null) {
            coverContainerView!!.visibility = View.INVISIBLE
        }
        if (textureParent != null) {
            textureParent!!.visibility = View.VISIBLE
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
    }

    override fun onProgressUpdate(duration: Int, curPos: Int) {
        // Net effect: a non-null bottom progress bar is made visible on every update; a null one
        // is left alone.
        if (bottomPbLoadingView == null || bottomPbLoadingView!!.visibility != View.VISIBLE) {
            if (bottomPbLoadingView != null) {
                bottomPbLoadingView!!.visibility = View.VISIBLE
            }
        }
        if (bottomPbLoadingView != null) {
            // Percentage of position in duration, e.g. curPos 1500 and duration 6000 give 25; with
            // duration 0 the float quotient is infinite or NaN, which toInt turns into
            // Int.MAX_VALUE or 0.
            val progress = curPos.toFloat() / duration * 100
            bottomPbLoadingView!!.progress = progress.toInt()
        }
    }

    override fun onCacheProgressUpdate(duration: Int, cachePos: Int) {

    }

    /**
     * Unlike onFirstFrameShow, this leaves the cover visible; only the start icon and bottom
     * progress change.
     */
    override fun onVideoPlayStart() {
        isPlaying = true
        //start play video will hide icon
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        if (bottomPbLoadingView != null) {
            bottomPbLoadingView!!.visibility = View.VISIBLE
        }
    }

    /**
     * The start icon gets pause() and is made visible so playback can be resumed.
     */
    override fun onVideoPause() {
        if (startView != null) {
            startView!!.pause()
            startView!!.visibility = View.VISIBLE
        }
        isPlaying = false
    }

    override fun onVideoResume() {
        isPlaying = true
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
    }

    override fun onFirstFrameShow(width: Long, height: Long) {
        isPlaying = true
        if (coverContainerView != null) {
            coverContainerView!!.visibility = View.INVISIBLE
        }
        if (textureParent != null) {
            textureParent!!.visibility = View.VISIBLE
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        setErrorVisible(false)
    }

    override fun onError(url: String, errType: Int, errMsg: Int) {
        // When a subclass returns true from onErrorAutoRetry, no view or isPlaying changes here.
        if (onErrorAutoRetry(url, errType, errMsg)) {
            return
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        setErrorVisible(true)
        isPlaying = false
    }

    override fun onErrorRetry(dataSource: String?) {
        isPlaying = false
    }

    /**
     * Hook for subclasses; the base class never retries, so every error shows the error views.
     */
    open fun onErrorAutoRetry(url: String, errorCode: Int, extra: Int): Boolean {
        return false
    }

    /**
     * Compares against freshly looked-up views; with no viewAction set, taps are ignored.
     */
    override fun onClick(v: View?) {
        if (v == startView) {
            viewAction?.onStartClick(startView)
        } else if (v == errorImageView) {
            viewAction?.onErrorClick(errorImageView)
        } else if (v == textureParent) {
            viewAction?.onTextureClick(textureParent)
        }
    }

    /**
     * Each getter repeats findViewById on every call and yields null when the layout lacks the id,
     * so callers null-check before each use.
     */
    open val pbLoadingView: View?
        get() = findViewById(R.id.loadingPb)

    open val startView: PlayView?
        get() = findViewById(R.id.startIv)

    open val coverContainerView: ViewGroup?
        get() = findViewById(R.id.thumbRl)

    /**
     * Not open, unlike the other getters, so subclass layouts must keep the surface container at
     * this id.
     */
    val textureParent: ViewGroup?
        get() = findViewById(R.id.surfaceContainer)

    open val bottomPbLoadingView: ProgressBar?
        get() = findViewById(R.id.bottomProgressbar)

    open val bufferLoadingView: VideoBufferLoadingView?
        get() = findViewById(R.id.bufferLoadingView)

    open val errorTextView: TextView?
        get() = findViewById(R.id.errorTv)

    open val errorImageView: ImageView?
        get() = findViewById(R.id.errorIv)

    /**
     * A no-op when the layout has no buffer view.
     */
    fun hideBufferLoading() {
        bufferLoadingView?.let {
            it.visibility = View.INVISIBLE
            it.endAnim()
        }
    }

    fun showBufferLoading() {
        bufferLoadingView?.let {
            it.visibility = View.VISIBLE
            it.startAnim()
        }

    }

    /**
     * Shows or hides the error image and text together; INVISIBLE keeps their space in the layout.
     */
    fun setErrorVisible(visible: Boolean) {
        if (errorImageView != null) {
            errorImageView!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        if (errorTextView != null) {
            errorTextView!!.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Removes any earlier cover first, so the container holds only the given view.
     */
    fun addCoverView(view: View) {
        val parent = coverContainerView
        if (parent != null) {
            parent.removeAllViews()
            attachView(parent, view)
        }
    }

    /**
     * Idle state: cover shown, every indicator and error hidden; the surface container's
     * visibility is left as it was.
     */
    fun resetToCover() {
        if (coverContainerView != null) {
            coverContainerView!!.visibility = View.VISIBLE
        }
        if (startView != null) {
            startView!!.visibility = View.INVISIBLE
        }
        if (pbLoadingView != null) {
            pbLoadingView!!.visibility = View.INVISIBLE
        }
        if (bottomPbLoadingView != null) {
            bottomPbLoadingView!!.visibility = View.INVISIBLE
        }
        setErrorVisible(false)
        hideBufferLoading()
    }

    fun attachView(parent: ViewGroup?, view: View?) {
        // A View can have only one parent and addView throws IllegalStateException otherwise, so
        // it is detached first; both arguments must be non-null or the !! throws.
        val oldParent = view!!.parent
        if (oldParent != null && oldParent is ViewGroup) {
            oldParent.removeView(view)
        }
        parent!!.addView(view)
    }

}
