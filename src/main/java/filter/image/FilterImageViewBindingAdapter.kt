/*
 * Data-binding adapter that loads a filter thumbnail into an ImageView from a URL through the
 * image service that Axis returns. It picks a placeholder drawable first, and when the URL is
 * missing it shows only that placeholder.
 */
package filter.image

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bi.baseapi.service.image.IImageService
import com.bi.minivideo.main.R
import app.log.Logger
import tv.athena.core.axis.Axis

/**
 * 滤镜图片的DataBinding适配
 */
object FilterImageViewBindingAdapter {

    private const val TAG = "FilterImageViewBindingAdapter"

    @JvmStatic
    @BindingAdapter(
        value = ["FilterGlideImageUrl", "FilterGlideImagePlaceHolder", "from", "effectId"],
        requireAll = false
    )
    fun loadFilterImage(imageView: ImageView,
                     imageUrl: String?,
                     placeholderResId: Int?,
                     from: Int?,
                     effectId: Int?) {
        // effectId为3001/3002时使用对应的默认占位图，否则使用属性placeholderResId
        // 如果都没有则为0
        var mPlaceHolderId = 0
        if (placeholderResId != null && placeholderResId != 0) {
            mPlaceHolderId = placeholderResId
        }
        // Effect ids 3001 and 3002 override any placeholder attribute; for example, a bound
        // placeholderResId together with effectId 3002 ends with icon_filter_bright.
        if (effectId != null && effectId == 3001) {
            mPlaceHolderId = R.drawable.icon_filter_original
        } else if (effectId != null && effectId == 3002) {
            mPlaceHolderId = R.drawable.icon_filter_bright
        }
        if (!imageUrl.isNullOrEmpty()) {
            // from defaults to 2 when it is unbound; if Axis returns no service, the safe call
            // skips loading entirely.
            Axis.getService(IImageService::class.java)?.loadUrl(imageUrl, imageView, mPlaceHolderId, false, from ?: 2)
        } else {
            Logger.info(TAG, "loadGlideImageWithUrl imageUrl is null or empty")
            // When there is no URL and no placeholder, the view keeps whatever image it already
            // had.
            if (mPlaceHolderId == 0) {
                Logger.info(TAG, "loadGlideImageWithUrl placeholder is null or 0")
            } else {
                imageView.setImageResource(mPlaceHolderId)
            }
        }
    }
}
