/*
 * Turns an ImageResource into a download URL, picking one of the domain's listed widths or falling
 * back to the original image. getImageUrl clamps the wanted width and caches the URL per path in
 * ImageUrlCache. getScaledImageUrl scales a reference width and skips the cache. Both build
 * through buildImageUrl and closestSize, where the ImageUrlCache speed offset shifts the chosen
 * width.
 */
package app.image2

import android.text.TextUtils
import com.bi.baseapi.image.ImageResource
import com.bi.basesdk.util.ScreenUtil
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import app.log.Logger
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

// 采用图片生成公式

/**
 * 获取图片路径
 */
fun ImageResource.getImageUrl(preferSize: Int): String {
    var size = preferSize

    // The width is clamped to 240..460, so 100 becomes 240 and 800 becomes 460.
    if (size < 240) {
        //调用者未指定图片大小或超小，会采用默认图片尺寸
        size = 240
    }
    if (size > 460) {
        size = 460
    }

    val path = this.path
    // The cache key is the path alone, so a later call with another width returns the URL built
    // first.
    var url = ImageUrlCache.getCachedUrl(path)
    if (url != null) {
        return url
    }
    // In debuggable builds a nonzero pictureSizeConf replaces the clamped width and is not clamped
    // itself.
    if (BasicConfig.getInstance().isDebuggable && BasicConfig.getInstance().pictureSizeConf != 0) {
        size = BasicConfig.getInstance().pictureSizeConf
    }
    url = buildImageUrl(this, size)
    ImageUrlCache.cacheUrl(path, url)
    return url
}

fun ImageResource.getScaledImageUrl(refSize: Int): String {
    var target = Int.MAX_VALUE
    if (refSize > 0) {
        // For example, refSize 400 at scale 0.9 gives 360; a refSize of zero or less keeps
        // Int.MAX_VALUE, which means the original image.
        target = (refSize * ImageUrlCache.getScale()).toInt()
    }
    return buildImageUrl(this, target)
}

/**
 * 查找图片文件尺寸列表中与[size]最接近的尺寸
 */
private fun closestSize(domain: ImageResource.Domain, size: Int): Int {
    val sizeArray = domain.size
    if (sizeArray == null || sizeArray.isEmpty()) {
        return Int.MIN_VALUE
    }
    // Sorts the domain's own array in place, so the index shifts below move toward smaller or
    // larger widths.
    sizeArray.sort()
    var offset = 0
    // 超过屏幕宽度时取中间尺寸
    if (size > ScreenUtil.getScreenWidth(RuntimeContext.getContext())) {
        offset = sizeArray.size / 2
    } else {
        for (i in sizeArray.indices) {
            // Keeps the first index with a strictly smaller distance; for [120, 240, 480] and 300
            // the distances are 180, 60 and 180, giving 240.
            if (abs(sizeArray[offset] - size) > abs(sizeArray[i] - size)) {
                offset = i
            }
        }
    }
    // The speed offset moves the index, which is then clamped into the array bounds.
    offset += ImageUrlCache.getSpeedOffset()
    offset = max(offset, 0)
    offset = min(offset, sizeArray.size - 1)
    return sizeArray[offset]
}

/**
 * 解析图片下载地址
 * @param resource 图片资源对象
 * @param width 指定图片宽度 为Int.MAX_VALUE时取原始地址
 * @return 图片下载地址
 */
private fun buildImageUrl(resource: ImageResource, width: Int): String {
    if (TextUtils.isEmpty(resource.path) || resource.domains == null || resource.domains.isEmpty()) {
        Logger.error("ImageResourceUtil", "parseImageResource()-> path or domains is invalid")
        return ""
    }

    val d = resource.findValidDomain(resource.domains)
    if (d == null) {
        Logger.error("ImageResourceUtil", "parseImageResource()-> findValidDomain error")
        return ""
    }

    // width为Int.MAX_VALUE时，代表使用原图尺寸
    val size = if (width != Int.MAX_VALUE) closestSize(d, width) else Int.MAX_VALUE
    val scheme = d.findValidScheme()
    var result: String
    var path: String = resource.path
    if (path[0] != '/') {
        path = "/$path"
    }
    if (size <= 0 || size > 10000) {
        // 无法找到合适的尺寸或长宽为0时，使用原始图片地址
        result = String.format(Locale.US, "%s://%s%s", scheme, d.host, path)
        Logger.warn("ImageResourceUtil", "Invalid ImageResource, use Original Image! Domain:%s ", d)
    } else {
        result = String.format(Locale.US, "%s://%s%s/%s/%d", scheme, d.host, path, d.append, size)
    }
    Logger.debug("ImageResourceUtil", "Request URL: %s", result)
    return result
}
