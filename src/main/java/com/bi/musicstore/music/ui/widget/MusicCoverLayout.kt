/*
 * Shows a music cover with a play icon, a loading spinner and a disk image that slides out and
 * spins while music plays. The child views come from an inflated layout and are looked up in
 * onFinishInflate. After that, changeState drives their visibility, the disk animations and the
 * Glide cover load. The slide animator starts an endless rotation when it ends, and both animators
 * pause while the view is detached.
 */
package com.bi.musicstore.music.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat

import com.bi.musicstore.R
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.MusicStoreAPI.PlayState
import com.bi.musicstore.music.MusicStoreAPI.PreparedState
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.util.Locale

class MusicCoverLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr){


    /**
     * Child views stay null until onFinishInflate sets them, so changeState is guarded by
     * inflateFinished and every other use goes through safe calls.
     */
    private var musicCover: ImageView? = null
    private var musicPlay: ImageView? = null
    private var progressBar: ProgressBar? = null
    private var coverDiskImage: ImageView? = null


    private var inflateFinished = false

    /**
     * The last non-empty cover url handed to Glide, kept so the same url is not loaded twice; an
     * empty url resets it to null.
     */
    private var mCoverUrl: String? = null

    init {
        init(context, attributeSet)
    }

    /**
     * Pixel distance the disk slides, read from child_left_offset in init, or 15 px if that
     * attribute is absent.
     */
    private var diskLeftOffset = 0
    /**
     * The slide animator from the latest diskAnimToRight call; diskRoteAnimator holds the endless
     * rotation that the slide creates when it ends.
     */
    private var diskAnimator: Animator? = null
    private var diskRoteAnimator: Animator? = null

    /**
     * Order matters: cancelling a running ValueAnimator also fires onAnimationEnd, whose listener
     * builds, starts and stores a fresh rotation in diskRoteAnimator, and the next line then
     * cancels that new one.
     */
    private fun cancelDiskAnim() {
        diskAnimator?.cancel()
        diskRoteAnimator?.cancel()
    }

    /**
     * Moves translationX from -diskLeftOffset to 0 over 580 ms, then spins the disk. With the
     * default 15 px it goes from -15 to 0 in left-to-right locales and from 15 to 0 in
     * right-to-left ones, so the disk always ends at its layout position.
     */
    private fun diskAnimToRight() {
        val valueAnimator =
                ValueAnimator.ofInt(-diskLeftOffset, 0)
        val isLayoutLTR = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_LTR
        valueAnimator.addUpdateListener { valueAnimator ->
            if (isLayoutLTR) {
                coverDiskImage?.translationX = (valueAnimator.animatedValue as Int).toFloat()
            } else {
                coverDiskImage?.translationX = -(valueAnimator.animatedValue as Int).toFloat()
            }
        }
        valueAnimator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            @SuppressLint("ObjectAnimatorBinding")
            override fun onAnimationEnd(animation: Animator) {
                // Turns the disk once every 2000 ms at constant speed, forever; the field is
                // overwritten here, so any earlier rotation is not cancelled by this listener.
                diskRoteAnimator = ObjectAnimator.ofFloat(coverDiskImage, "rotation", 0f, 360f).apply {
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    setDuration(2000)
                }
                diskRoteAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }

        })
        valueAnimator?.setDuration(580)
        valueAnimator.start()
        diskAnimator = valueAnimator
    }


    /**
     * Adds 0.5 before truncating so that positive values round to the nearest pixel: 5 dp at
     * density 2.75 is 13.75, plus 0.5 is 14.25, which gives 14 px.
     */
    private fun dp2px(dpValue: Float): Int {
        return (dpValue * resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        // The finally block recycles the TypedArray even if reading the attribute throws.
        LayoutInflater.from(context).inflate(R.layout.music_store_conver_layout, this)
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MSMusicCoverLayout, 0, 0)
            diskLeftOffset = typedArray.getDimensionPixelSize(R.styleable.MSMusicCoverLayout_child_left_offset, 15)
        } finally {
            typedArray?.recycle()
        }
    }


    /**
     * change music cover state when switch music
     * @param mCoverUrl music cover url to display
     * @param prepareState music play prepare state @see [MusicStoreAPI.PreparedState]
     * @param playState music cover switch to state @see [MusicStoreAPI.PlayState]
     */
    fun changeState(mCoverUrl: String?, prepareState: MusicStoreAPI.PreparedState, playState: MusicStoreAPI.PlayState){
        if(!inflateFinished){
            return
        }
        //first: cancel last animation
        cancelDiskAnim()
        // The disk is hidden for every state and shown again only in the branch where PLAY is set
        // and the music is ready.
        coverDiskImage?.visibility = View.INVISIBLE
        when(playState){
            PlayState.STOP, PlayState.NORMAL -> {
                musicPlay?.visibility = View.VISIBLE
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = View.GONE
            }
            // PLAY while PREPARING swaps the play icon for an indeterminate spinner; any other
            // prepared state counts as ready, so it shows the icon at level 1 and the disk, then
            // starts the slide.
            PlayState.PLAY -> {//check music ready state
                if(prepareState == PreparedState.PREPARING){
                    musicPlay?.visibility = View.GONE
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.isIndeterminate = true
                }else{
                    musicPlay?.visibility = View.VISIBLE
                    coverDiskImage?.visibility = View.VISIBLE
                    musicPlay?.setImageLevel(1)
                    progressBar?.visibility = View.GONE
                    diskAnimToRight()
                }
            }
            else -> {

            }
        }
        // An empty or null url always reloads and shows the placeholder and clears the
        // cached url.
        if(TextUtils.isEmpty(mCoverUrl)){//not need check same url
            this.mCoverUrl = null
            Glide.with(context).load(mCoverUrl)
                    .placeholder(R.drawable.music_store_ic_cd_cover_big)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(5f))))
                    .into(musicCover!!)
            musicCover?.setImageResource(R.drawable.music_store_ic_cd_cover_big)
        }else if(mCoverUrl != this.mCoverUrl){
            // The url is stored before the request is made. A repeat of the last url skips this
            // branch entirely and leaves the current image in place.
            this.mCoverUrl = mCoverUrl
            Glide.with(context).load(mCoverUrl)
                    .placeholder(R.drawable.music_store_ic_cd_cover_big)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(5f))))
                    .into(musicCover!!)
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        musicCover = findViewById(R.id.music_cover)
        musicPlay = findViewById(R.id.musicPlay)
        progressBar = findViewById(R.id.loading_progress)
        coverDiskImage = findViewById(R.id.music_cover_disk)
        inflateFinished = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        diskAnimator?.resume()
        diskRoteAnimator?.resume()
    }

    /**
     * Pausing rather than cancelling lets the slide or rotation go on from where it stopped once
     * onAttachedToWindow resumes it.
     */
    override fun onDetachedFromWindow() {
        diskAnimator?.pause()
        diskRoteAnimator?.pause()
        super.onDetachedFromWindow()
    }


}
