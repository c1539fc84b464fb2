/*
 * Shows one image full screen, taken from a string passed in the Intent. start stores the given
 * path under the key image_url. onCreate sets the layout and goes full screen. initData then reads
 * that key back and asks the image service found through Axis to load it into the zoomable view.
 * Finally, initListeners makes the back button finish the activity.
 */
package com.bi.minivideo.main.camera.localvideo

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseui.basecomponent.BaseActivity
import com.ai.fly.view.BiZoomImageView
import com.bi.minivideo.main.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import imageloader.ImageCacheStrategy
import tv.athena.core.axis.Axis

class ImagePreviewActivity : BaseActivity() {

    private lateinit var imageUrl: String

    companion object {
        fun start(context: Context, videoPath: String) {
            Intent(context, ImagePreviewActivity::class.java).apply {
                putExtra("image_url", videoPath)
            }.run {
                context.startActivity(this)
            }
        }
    }

    fun initListeners() {

        findViewById<ImageView>(R.id.video_preview_back)?.apply { setOnClickListener {
            finish()
        } }
    }

    fun initData() {
        // A missing extra becomes an empty string, so the lateinit field is always set here.
        imageUrl = intent.getStringExtra("image_url") ?: ""
        // If Axis returns no IImageService, the safe call skips loading and the view stays empty.
        // The placeholder is white, and Glide's RESOURCE disk cache keeps the decoded image.
        Axis.getService(IImageService::class.java)?.universalLoadUrl(
            imageUrl,
            findViewById<BiZoomImageView>(R.id.preview_image),
            R.color.white,
            ImageLoadListener(),
            false,
            false,
            ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE),
            false,
            -1
        )
    }

    fun initView(savedInstanceState: Bundle?) {
        setFullScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_preview)
        // setContentView must run before initData and initListeners, because both look up views by
        // id.
        initView(savedInstanceState)
        initData()
        initListeners()
    }


    /**
     * Returning false from both callbacks lets Glide go on with its normal handling of the target.
     */
    class ImageLoadListener : RequestListener<Drawable?> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

}
