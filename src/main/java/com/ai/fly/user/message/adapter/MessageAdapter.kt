/*
 * Binds one notification to each row of a list: avatar, nickname, cover image, body text and
 * relative post time. The mode given at construction picks the body for every row of this adapter.
 * Mode 4 shows a fixed like label with a like icon. Any other mode builds the text through
 * bindContent, where LinkClickSpan tints the leading type word.
 */
package com.ai.fly.user.message.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ai.fly.base.wup.VF.Notification
import com.ai.fly.user.R
import com.ai.fly.utils.RelativeTimeFormatter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.commonutil.util.DisplayUtil
import com.obdelia.webview.util.ImageLoader2
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import resource.StringResolver

class MessageAdapter(private val mode:Int) : BaseQuickAdapter<Notification, BaseViewHolder>(R.layout.message_adapter_item) {

    /**
     * setCompoundDrawables draws only within a drawable's bounds, so the init block sets them to
     * the intrinsic size once, and all rows share this one instance.
     */
    private val likeIcon : Drawable = StringResolver.getDrawable(R.drawable.message_item_icon_like)

    init {
        likeIcon.setBounds(0, 0, likeIcon.intrinsicWidth, likeIcon.intrinsicHeight);
    }

    override fun convert(helper: BaseViewHolder, notification: Notification?) {
        val head = R.id.user_icon_iv
        // Registers the avatar as a child click target, so the adapter's item child click listener
        // receives avatar taps.
        helper.addOnClickListener(head)
        // Switches the top_margin view's visibility on whether this row sits at adapter position
        // 0.
        helper.setGone(R.id.top_margin , helper.adapterPosition == 0)

        val iconView = helper.getView<ImageView>(head)
        val picView = helper.getView<ImageView>(R.id.moment_cover_iv)
        val contextView = helper.getView<TextView>(R.id.moment_content_tv)
        helper.setText(R.id.user_name_tv,notification?.sNickname)

        ImageLoader2.with(mContext).loadCircle(iconView, notification?.sIconUrl, 0)
        ImageLoader2.with(mContext).load(picView, notification?.sPicUrl, 0, RoundedCorners(DisplayUtil.dpToPx(3f)))

        // 4: like messages
        if(mode == 4){
            contextView?.setText(R.string.message_like_your_video)
            contextView?.setCompoundDrawables(likeIcon, null , null , null)
        }else{
            bindContent(contextView,notification?.sMessage, notification?.sContent)
        }
        // iPostTime is in seconds and is scaled to milliseconds, so 90 becomes 90000, and the Long
        // literal keeps the product in Long arithmetic. A null notification leaves the time text
        // null.
        helper.setText(R.id.moment_time_tv,notification?.let {
            RelativeTimeFormatter.formatRelativeTime(it.iPostTime * 1000L)
        })

    }

    /**
     * A null or blank type shows the plain message. Otherwise the text is the type, a space and
     * the message, and the span covers only the type: type "Reply" with message "hi" gives "Reply
     * hi", with the span on characters 0 to 5.
     */
    private fun bindContent(textView: TextView?, messageType: String?, message: String?) {
        if (messageType == null || messageType.trim().isEmpty()) {
            textView?.text = message
        } else {
            val content = "$messageType $message"
            val spannable = SpannableString(content)
            spannable.setSpan(
                LinkClickSpan(),
                0,
                messageType.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )

            textView?.text = spannable
            // A ClickableSpan receives touches only when the TextView uses LinkMovementMethod.
            textView?.movementMethod = LinkMovementMethod.getInstance()
            textView?.setHintTextColor(Color.TRANSPARENT)
        }
    }

    class LinkClickSpan : ClickableSpan() {
        /**
         * Paints the span in a fixed blue and removes the default link underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#3897EE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
        }
    }

}
