/*
 * Binds sticker rows. Network stickers (type 0) get a download, loading or ready state from
 * DeBitmapLoader checks on their url, an ad-lock icon, a title and a thumbnail loaded from that
 * same url. Type 1 rows use their own layout and are left as inflated.
 */
package com.dralavo.davinci.editor.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.module.bean.LockType
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.DeBitmapLoader

/**
 * 贴图适配器
 */
class StickerListAdapter(private val fragment: Fragment) : BaseMultiItemQuickAdapter<StickerItem, BaseViewHolder>(null) {
    init {
        addItemType(0, R.layout.de_item_sticker)
        addItemType(1, R.layout.de_item_sticker_local)
    }

    override fun convert(helper: BaseViewHolder, item: StickerItem?) {
        item?.also {
            if (it.type == 0) {
                // 网络图片
                when {
                    // Cached is checked before loading, so a url reported as both shows the
                    // finished state; a url that is neither shows the download icon.
                    DeBitmapLoader.isCached(it.url) -> { // 最终完成
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    }
                    DeBitmapLoader.isLoading(it.url) -> {
                        helper.setVisible(R.id.downloadIv, false)
                        helper.setVisible(R.id.loadingMask, true)
                        helper.setVisible(R.id.loadingPb, true)
                    }
                    else -> {
                        helper.setVisible(R.id.downloadIv, true)
                        helper.setVisible(R.id.loadingMask, false)
                        helper.setVisible(R.id.loadingPb, false)
                    }
                }
                // The lock icon appears only when biRequired equals the ad-lock value of LockType.
                helper.setVisible(R.id.lockIv, it.biRequired == LockType.AD_LOCK.biRequired)
                helper.getView<TextView>(R.id.stickerTv).text = it.title
                // The thumbnail is fetched from the same url the download state refers to, tied to
                // the fragment's lifecycle, with a placeholder until it loads.
                Glide.with(fragment)
                        .load(it.url)
                        .placeholder(R.drawable.de_bg_item)
                        .into(helper.getView<ImageView>(R.id.stickerIv))
            }
        }
    }
}
