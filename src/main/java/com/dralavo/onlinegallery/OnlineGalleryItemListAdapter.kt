/*
 * Binds each OnlineImage to the onlineitem_pic layout by loading its thumb into thumbnail_img
 * through ImageLoader2, showing a placeholder color until the image arrives.
 */
package com.dralavo.onlinegallery

import com.dralavo.onlinegallery.R
import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obdelia.webview.util.ImageLoader2
import com.dralavo.onlinegallery.bean.OnlineImage

class OnlineGalleryItemListAdapter(context: Context?) : BaseQuickAdapter<OnlineImage, OnlineGalleryItemListAdapter.ExtendViewHolder>(
        R.layout.onlineitem_pic) {

    class ExtendViewHolder(val view: View) : BaseViewHolder(view) {
        var payloads: MutableList<Any>? = null
    }

    override fun convert(helper: ExtendViewHolder, item: OnlineImage?) {
        // A null item leaves the recycled view's previous image in place.
        item?.let {
            ImageLoader2.with(mContext)
                    .loadWithPlaceholderColor(helper.getView(R.id.thumbnail_img), it.thumb, R.color.online_placeholderDefault)
        }
    }

}
