/*
 * Binds background thumbnails in a multi-type list. Network entries (type 0) show a download,
 * loading or ready state derived from DeBitmapLoader's cache and in-progress checks on the
 * background and optional mask URLs, plus an ad-lock icon, a title and a selection marker;
 * local-image entries (type 3) only load their thumbnail. setSelectedItem stores the chosen item
 * and rebinds every row so the marker moves.
 */
package com.dralavo.davinci.editor.adapter

import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.editor.module.bean.LockType
import com.dralavo.davinci.util.DeBitmapLoader

/**
 * 背景适配器
 */
class BgListAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<BgItem, BaseViewHolder>(null) {
    /**
     * Null means nothing is selected. In that case convert hides the selection view.
     */
    private var selectedItem: BgItem? = null

    /**
     * Maps each BgItem type value to its row layout; convert binds only types 0 and 3, so rows of
     * types 1 and 2 show their layout as inflated.
     */
    init {
        addItemType(0, R.layout.de_item_bg)
        addItemType(1, R.layout.de_item_bg_clear)
        addItemType(2, R.layout.de_item_bg_local)
        addItemType(3, R.layout.de_item_bg_local_image)
    }

    override fun convert(helper: BaseViewHolder, item: BgItem?) {
        item?.also {
            when (it.type) {
                0 -> {
                    // 网络图片
                    val bgUrl = if (URLUtil.isNetworkUrl(it.bgUrl)) it.bgUrl else null
                    // A URL that isn't http or https is treated as absent; for the mask that means
                    // no mask, and readiness then depends on the background alone.
                    val maskUrl = if (URLUtil.isNetworkUrl(it.maskUrl)) it.maskUrl else null
                    // Example: background cached and mask not a network URL gives complete;
                    // background cached but mask not yet cached falls through to the loading check
                    // and shows the spinner if the mask is loading.
                    val isCacheComplete = DeBitmapLoader.isCached(bgUrl) && (maskUrl == null || DeBitmapLoader.isCached(maskUrl))
                    // The three branches are exclusive and checked in order, so a fully cached
                    // item shows neither the download icon nor the spinner.
                    if (isCacheComplete) {
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    } else if (DeBitmapLoader.isLoading(bgUrl) || (maskUrl != null && DeBitmapLoader.isLoading(maskUrl))) {
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, true)
                        helper.setVisible(R.id.loadingPb, true)
                    } else {
                        helper.setVisible(R.id.downloadIv, true)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    }
                    helper.setVisible(R.id.lockIv, it.biRequired == LockType.AD_LOCK.biRequired)
                    // A local copy of the mutable property lets the null check and the id
                    // comparison use one value.
                    val selectedItem = selectedItem
                    // Selection matches by id, so a different BgItem object with the same id is
                    // still marked.
                    helper.setVisible(R.id.selectedStatusView, selectedItem != null && selectedItem.id == it.id)

                    helper.getView<TextView>(R.id.bgTv).text = it.title

                    // Glide.with(fragment) ties the request to the fragment's lifecycle; the
                    // placeholder shows until coverUrl loads.
                    Glide.with(fragment)
                            .load(it.coverUrl)
                            .placeholder(R.drawable.de_bg_item)
                            .into(helper.getView<ImageView>(R.id.bgIv))
                }
                3 -> {
                    // Local images load from localUrl and set none of the download, lock, title or
                    // selection views.
                    Glide.with(fragment)
                            .load(it.localUrl)
                            .placeholder(R.drawable.de_bg_item)
                            .into(helper.getView<ImageView>(R.id.bgIv))
                }
            }
        }
    }

    fun setSelectedItem(item: BgItem?) {
        selectedItem = item
        // Rebinding all rows redraws both the previously and newly selected items; passing null
        // clears the marker everywhere.
        notifyDataSetChanged()
    }

}
