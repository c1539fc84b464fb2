/*
 * Binds each FeedItem to a grid cell whose cover height follows the video's aspect ratio at a
 * fixed column width, falling back to a default height and placeholder image.
 */
package com.ai.fly.video.home.status;

import app.moment.FeedItem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralavo.commonutil.util.DisplayUtil;
import com.obdelia.webview.util.ImageLoader2;
import app.log.Logger;

public class StatusVideoListAdapter extends BaseQuickAdapter<FeedItem, BaseViewHolder> {

    public Context context;
    public float columnWidth;

    public StatusVideoListAdapter(Context context) {
        super(R.layout.video_status_list_item);
        this.context = context;
        // Half the screen width after subtracting 2dp of spacing. For example, a 1080px screen at
        // density 3 gives (1080 - 6) / 2 = 537.
        columnWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixels(2.0F)) / 2;
    }

    @Override
    public void convert(BaseViewHolder helper, FeedItem item) {
        ImageView coverIv = helper.getView(R.id.cover_iv);

        // 没有视频宽高时使用的默认高度
        int defaultHeight = (int) (1.122f * columnWidth);

        try {
            // Holders are recycled and may have been hidden by an earlier failed bind, so
            // visibility is restored first.
            helper.itemView.setVisibility(View.VISIBLE);

            if (item.moment != null && item.moment.tVideo != null && !TextUtils.isEmpty(item.moment.tVideo.sCoverUrl)) {

                int height = defaultHeight;
                if (item.moment.tVideo.iHeight > 0 && item.moment.tVideo.iWidth > 0) {
                    // The 1.0f forces float division. A 720x1280 video in a 537px column gives 537
                    // * 1280 / 720 = 954px, against a default of 1.122 * 537 = 602px.
                    height = (int) (columnWidth * (1.0f * item.moment.tVideo.iHeight / item.moment.tVideo.iWidth));
                }
                ViewGroup.LayoutParams lp = coverIv.getLayoutParams();
                lp.height = height;

                // 加载封面
                ImageLoader2.with(context).load(coverIv, item.moment.tVideo.sCoverUrl, R.drawable.video_default_cover_bg);
            } else {
                // Items without a cover URL get the default height and the placeholder.
                coverIv.getLayoutParams().height = defaultHeight;
                coverIv.setImageResource(R.drawable.video_default_cover_bg);
            }
        } catch (Exception e) {
            Logger.error("StatusListAdapter", e);
            // A failure while binding hides the cell instead of propagating the exception.
            helper.itemView.setVisibility(View.GONE);
        }
    }
}
