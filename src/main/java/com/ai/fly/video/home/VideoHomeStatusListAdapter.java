/*
 * Binds status feed items into square cells whose side length is fixed by the caller, each
 * followed by a spacer of configurable width. The cover image comes from the moment's video cover
 * URL, or a default drawable when there is none. The new and download badges follow item flags.
 * Any failure while binding is logged and the row is hidden rather than crashing the list.
 */
package com.ai.fly.video.home;

import app.moment.FeedItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdelia.webview.util.ImageLoader2;
import app.log.Logger;

public class VideoHomeStatusListAdapter extends BaseQuickAdapter<FeedItem, BaseViewHolder> {

    public int sz_item_h;
    public int gap_w;
    public Context context;

    public VideoHomeStatusListAdapter(Context context, int sz_item_h, int gap_w) {
        super(R.layout.video_home_status_list_item);
        this.context = context;
        this.sz_item_h = sz_item_h;
        this.gap_w = gap_w;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedItem item) {

        ViewGroup vgRoot = (ViewGroup) helper.itemView;
        // The first child is the square cell and the second is the spacer after it, so this
        // depends on the layout's child order.
        vgRoot.getChildAt(0).getLayoutParams().width = sz_item_h;
        vgRoot.getChildAt(0).getLayoutParams().height = sz_item_h;

        // When the list holds exactly five items, the fifth one (position 4) gets a zero-width
        // spacer so no gap trails it; with any other count, every cell keeps gap_w.
        if (getItemCount() == 5 && helper.getAdapterPosition() == 4) {
            vgRoot.getChildAt(1).getLayoutParams().width = 0;
        } else {
            vgRoot.getChildAt(1).getLayoutParams().width = gap_w;
        }
        ImageView ivCover = helper.getView(R.id.cover_iv);
        try {
            helper.itemView.setVisibility(View.VISIBLE);

            if (item.moment != null && item.moment.tVideo != null && !TextUtils.isEmpty(item.moment.tVideo.sCoverUrl)) {
                ImageLoader2.with(context).load(ivCover, item.moment.tVideo.sCoverUrl);
            } else {
                ivCover.setImageResource(R.drawable.video_default_cover_bg);
            }
            helper.setVisible(R.id.status_new_flag, item.isNew);
            // The download badge is shown only while the item has not been downloaded.
            helper.setVisible(R.id.status_download_flag, !item.downloaded);
        } catch (Exception e) {
            Logger.error("StatusListAdapter", e);
            helper.itemView.setVisibility(View.GONE);
        }
        // This is registered outside the try, so the click target is still wired when binding
        // failed and the row was hidden.
        helper.addOnClickListener(R.id.item_layout);
    }

}
