/*
 * Produces image URLs in two independent ways: buildImageUrl derives a target width from the
 * screen width by type and asks the ImageResource for a URL, while compressUrl appends an OSS
 * x-oss-process directive to an existing http URL. The compress-type constants are shared by both
 * methods, but each method acts on a different subset. The only shared state is imageLevel, from
 * which compressUrl reads just the avatar box size, falling back to the default while it is null.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep
import com.bi.baseapi.image.ImageResource
import app.image2.getImageUrl
import app.image2.getScaledImageUrl
import app.log.Logger
import tv.athena.util.common.ScreenUtils
import java.util.Locale

object OssImageCompressureUtil {

    /**
     * Only avatarSize is read from this; while it is null every avatar resize uses
     * DEFAULT_AVATAR_SIZE.
     */
    private var imageLevel : ImageLevel? = null

    /**
     * Kept from code shrinking; holds per-category quality and scale percentages, each starting
     * from its companion default.
     */
    @Keep
    class ImageLevel {
        var image = DEFAULT_IMAGE
        var imageScale = DEFAULT_SCALE
        var personImage = DEFAULT_PERSON_IMAGE
        var personImageScale = DEFAULT_PERSON_SCALE
        var avatarImage = DEFAULT_AVATAR_IMAGE
        var avatarImageScale = DEFAULT_AVATAR_SCALE
        var materialImage = DEFAULT_MATERIAL_IMAGE
        var materialImageScale = DEFAULT_MATERIAL_SCALE
        var avatarSize = DEFAULT_AVATAR_SIZE

        companion object {
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60
            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30
            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100
            const val DEFAULT_AVATAR_SIZE = 70
        }
    }

    /**
     * Generate the image download address by the given parameters
     *
     * @param type type of image
     * @param resource image resource
     *
     */
    fun buildImageUrl(type: Int, resource: ImageResource): String {

        // Screen width in pixels; every width below is an integer fraction of it.
        val screenSize = ScreenUtils.getScreenWidth()

        return when (type) {
            COMPRESS_IMAGE -> {
                // Example: a 1080 px wide screen requests a 360 px wide image.
                val width = screenSize / 3
                resource.getImageUrl(width)
            }
            COMPRESS_IMAGE_ORIGIN -> {
                // Example: a 1080 px wide screen requests a 540 px wide image.
                val width = screenSize / 2
                resource.getImageUrl(width)
            }
            COMPRESS_MATERIAL -> {
                resource.getScaledImageUrl(-1)
            }
            else -> {
                // Any other type, including COMPRESS_AVATAR and COMPRESS_ORIGIN, also uses half
                // the screen width.
                val width = screenSize / 2
                resource.getImageUrl(width)
            }
        }
    }

    /**
     * Returns "" for null, returns the input unchanged when it is empty, does not start with http,
     * already has an image directive or is a material, and otherwise appends a directive with ? or
     * & depending on whether a query already exists.
     */
    fun compressUrl(url: String?, compressType: Int): String {
        if (url == null) {
            Logger.info(LOG_TAG, "Can not compress is null.")
            return ""
        }
        if (url.isEmpty()) {
            Logger.info(LOG_TAG, "Can not compress URL " + url + ", this url is empty.")
            return url
        }
        // COMPRESS_IMAGE_ORIGIN and unknown types keep 60 quality and 60 percent scale; the values
        // set for COMPRESS_MATERIAL are never used, because its branches return the URL unchanged.
        var quality = DEFAULT_QUALITY
        var scale = DEFAULT_SCALE
        when (compressType) {
            COMPRESS_AVATAR -> {
                quality = ImageLevel.DEFAULT_AVATAR_IMAGE
                scale = ImageLevel.DEFAULT_AVATAR_SCALE
            }
            COMPRESS_IMAGE -> {
                quality = ImageLevel.DEFAULT_PERSON_IMAGE
                scale = ImageLevel.DEFAULT_PERSON_SCALE
            }
            COMPRESS_ORIGIN -> {
                quality = DEFAULT_ORIGIN_QUALITY
                scale = DEFAULT_ORIGIN_SCALE
            }
            else -> {}
        }
        var newUrl = url
        // This is a prefix match, so https URLs qualify as well.
        if (newUrl!!.startsWith("http")) {
            if (newUrl.contains("?")) {
                // Skipping URLs that already carry a directive means a second call does not append
                // another one.
                if (!newUrl.contains("x-oss-process=image")) {
                    newUrl = when (compressType) {
                        // Locale.US keeps the numbers as ASCII digits on any device locale.
                        // Example: with imageLevel null this appends
                        // &x-oss-process=image/resize,m_lfit,h_70,w_70.
                        COMPRESS_AVATAR -> String.format(
                            Locale.US,
                            "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                            newUrl,
                            imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE,
                            imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE
                        )
                        COMPRESS_MATERIAL -> newUrl
                        else -> String.format(
                            Locale.US,
                            "%s&x-oss-process=image/quality,Q_%d/resize,p_%d",
                            newUrl,
                            quality,
                            scale
                        )
                    }
                }
            } else {
                newUrl = when (compressType) {
                    COMPRESS_AVATAR -> String.format(
                        Locale.US,
                        "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                        newUrl,
                        imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE,
                        imageLevel?.avatarSize ?: ImageLevel.DEFAULT_AVATAR_SIZE
                    )
                    COMPRESS_MATERIAL -> newUrl
                    else -> String.format(
                        Locale.US,
                        "%s?x-oss-process=image/quality,Q_%d/resize,p_%d",
                        newUrl,
                        quality,
                        scale
                    )
                }
            }
        }
        return newUrl
    }

    /**
     * The origin type asks for full quality and full size, 100 percent each.
     */
    private const val DEFAULT_ORIGIN_QUALITY = 100
    private const val DEFAULT_ORIGIN_SCALE = 100
    private const val DEFAULT_QUALITY = 60
    private const val DEFAULT_SCALE = 60
    private const val LOG_TAG = "OssService"

    /**
     * Compress image type, person.
     */
    const val COMPRESS_IMAGE = 1

    /**
     * Compress image type, avatar.
     */
    const val COMPRESS_AVATAR = 2

    /**
     * Origin compress image type, compress 100% quality and size.
     */
    const val COMPRESS_ORIGIN = 3

    /**
     * Compress image type, 60% quality and size.
     */
    const val COMPRESS_IMAGE_ORIGIN = 4

    /**
     * Leaves the url unchanged.
     */
    const val COMPRESS_MATERIAL = 5
}
