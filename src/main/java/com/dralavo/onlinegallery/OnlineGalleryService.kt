/*
 * Declares a kept service contract whose single method returns a possibly null class object.
 */
package com.dralavo.onlinegallery

import androidx.annotation.Keep

@Keep
interface OnlineGalleryService {

    fun getOnLineGalleryFragmentCls(): Class<*>?
}
