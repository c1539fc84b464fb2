package com.bi.basesdk.image

import com.bi.baseapi.image.ImageResource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import app.image2.getScaledImageUrl
import java.io.InputStream

/**
 * Glide Model loader for ImageResource
 * Internal delegated to a String ModelLoader
 */
class ImageResourceModelLoader internal constructor(private val mLoader: ModelLoader<String, InputStream>) : ModelLoader<ImageResource, InputStream> {

    /**
     * Only the width picks the scaled url; height reaches the wrapped loader unchanged, so
     * requests differing only in height resolve to the same url.
     */
    override fun buildLoadData(
    	imageResource: ImageResource,
        width: Int,
        height: Int,
    	options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // Translates the ImageResource to a String url
        val url = imageResource.getScaledImageUrl(width)
        // defer to wrapped loader
        return mLoader.buildLoadData(url, width, height, options)
    }

    /**
     * Every ImageResource is accepted here; whether it loads is left to the wrapped String loader.
     */
    override fun handles(imageResource: ImageResource): Boolean {
        return true
    }
}
