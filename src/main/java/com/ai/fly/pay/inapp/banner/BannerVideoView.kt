/*
 * A StandardVodView that uses the pay_vod_layout layout; BannerFragment and VideoBannerAdapter
 * attach the player and cover only to pages of this type.
 */
package com.ai.fly.pay.inapp.banner

import android.content.Context
import android.util.AttributeSet
import com.ai.fly.pay.R
import com.dralavo.vod.ui.StandardVodView

class BannerVideoView : StandardVodView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override val layoutId: Int
        get() = R.layout.pay_vod_layout



}
