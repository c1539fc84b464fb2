/*
 * Binds each comment record to a list row: the avatar image with a click hook, the nickname, a
 * relative time built from the post timestamp, and the comment text. A reply (a parent comment id
 * above 0) gets a colored "reply to nickname:" prefix before its content, while a top-level
 * comment shows its content as is.
 */
package com.ai.fly.video.comment;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.ai.fly.base.wup.VF.CommentWrap;
import com.ai.fly.utils.RelativeTimeFormatter;
import com.ai.fly.video.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdelia.webview.util.ImageLoader2;

public class VideoCommentListAdapter extends BaseQuickAdapter<CommentWrap, BaseViewHolder> {

    public Activity activity;

    public VideoCommentListAdapter(Activity activity) {
        super(R.layout.comment_list_item);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder helper, CommentWrap item) {
        ImageView imageView = helper.getView(R.id.iv_avatar);
        ImageLoader2.with(activity).loadImage(imageView, item.sIconUrl);
        // Registering the avatar as a child click target lets the adapter's item-child click
        // listener receive avatar taps.
        helper.addOnClickListener(R.id.iv_avatar);

        helper.setText(R.id.tv_nickname, item.sNickname);

        // iPostTime is multiplied by the long 1000L, so the product is computed as a long and a
        // large seconds value such as 2,000,000,000 gives 2,000,000,000,000 ms without int
        // overflow.
        helper.setText(R.id.tv_time, RelativeTimeFormatter.INSTANCE.formatRelativeTime(item.iPostTime * 1000L));
        if (item.lParentCommId > 0) {
            String replyNickname = helper.itemView.getContext().getString(R.string.comment_reply_placeholder, item.sReplyToNickname) + ":";
            String comment = replyNickname + item.sContent;

            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(comment);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(helper.itemView.getContext().getResources().getColor(R.color.comment_reply));
            // The span covers only the prefix, so for a prefix of length n, characters 0 to n-1
            // are colored and the content after it keeps the default color.
            spannableBuilder.setSpan(
                    foregroundColorSpan,
                    0,
                    replyNickname.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            helper.setText(R.id.tv_comment, spannableBuilder);
        } else {
            helper.setText(R.id.tv_comment, item.sContent);
        }
    }
}
