package app.image2

import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.PreloadTarget

/**
 * Builds the target that a preload request loads into; the target clears itself through the
 * RequestManager once the resource is ready.
 */
object PreloadTargetFactory {
    fun <Z> create(requestManager: RequestManager, width: Int, height: Int): PreloadTarget<Z> {
        return PreloadTarget.obtain(requestManager, width, height)
    }
}
