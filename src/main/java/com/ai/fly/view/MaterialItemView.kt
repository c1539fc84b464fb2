/*
 * Rounded card that shows one MaterialItem: cover image, description, a corner badge and a gif
 * marker when the item's server name contains "slow". bindData fills the views from the item and
 * makes the card INVISIBLE, still taking its space, when the item or its image URL is missing.
 * onMeasure derives the height from an exact width through a width/height ratio, which initView
 * can override from XML attributes. The remaining setters adjust the description text, converting
 * dp to pixels.
 */
package com.ai.fly.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.ai.fly.R
import com.bi.basesdk.pojo.MaterialItem
import com.obdelia.webview.util.ImageLoader2
import kotlinx.android.synthetic.main.material_item_view.view.*
import java.util.Locale
import kotlin.jvm.JvmOverloads

/**
 * 素材item对应的layout实现
 */
class MaterialItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr) {

    /**
     * Width divided by height; for example, a card 368 px wide is measured 368 / 0.8913044 ≈
     * 412.9, truncated to 412 px tall.
     */
    private var ratio = 0.8913044f
    var materialItem: MaterialItem? = null
    private val attrSet: AttributeSet? = attrs

    init {
        initView(context)
    }

    fun initView(context: Context) {
        inflate(context, R.layout.material_item_view, this)
        // An 8 dp corner radius in pixels; for example, density 3 gives 24 px.
        radius = context.resources.displayMetrics.density * 8
        cardElevation = 0f
        // The constructor's attribute set is passed, so attributes from the XML tag are read here.
        val ta = context.obtainStyledAttributes(attrSet, R.styleable.MaterialItemView)
        // index 0 of the MaterialItemView styleable is the width/height ratio
        if (ta.hasValue(0)) {
            // An attribute present with value 0 turns off ratio sizing in onMeasure.
            ratio = ta.getFloat(0, 0f)
        }
        ta.recycle()
    }

    fun bindData(item: MaterialItem?) {
        this.materialItem = item
        if (item == null) {
            visibility = INVISIBLE
            // Returns before touching the child views, so they keep the previous item's content.
            return
        }

        // Text
        val imgDesc = item.imgDesc()
        if (TextUtils.isEmpty(imgDesc)) {
            descTv.visibility = GONE
        } else {
            descTv.text = imgDesc
            descTv.visibility = VISIBLE
        }

        // Image
        val imgUrl = item.imgUrl()
        if (TextUtils.isEmpty(imgUrl)) {
            // An item without an image URL hides the whole card even if it has a description, and
            // no image load is started.
            visibility = INVISIBLE
        } else {
            visibility = VISIBLE
            ImageLoader2.with(context)
                .load(coverIv, imgUrl)
        }

        // Subscript
        when (item.subscript()) {
            1 -> { // Subscript - New
                hotIv.visibility = VISIBLE
                hotIv.setImageResource(R.drawable.subscript_new_icon)
            }
            2 -> { // Subscript - Hot
                hotIv.visibility = VISIBLE
                hotIv.setImageResource(R.drawable.subscript_hot_icon)
            }
            else -> {
                // Hidden for any other subscript value, including 0.
                hotIv.visibility = GONE
                hotIv.setImageResource(R.drawable.subscript_hot_icon)
            }
        }

        // Gif
        val slow = item.server?.lowercase(Locale.US)?.contains("slow") ?: false
        // Matching is case-insensitive, and a null server counts as not slow.
        if (slow) {
            gifIv.visibility = VISIBLE
        } else {
            gifIv.visibility = GONE
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Falls back to normal measuring when the ratio is 0 or the width is not exact, such as
        // wrap_content.
        if (ratio == 0f || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = (widthSize / ratio).toInt()
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY))
    }

    fun setTextSize(sizeDp: Int) {
        // The textSize property is in sp, so sizeDp is applied as scaled pixels.
        descTv.textSize = sizeDp.toFloat()
    }

    fun setTextColor(color: Int) {
        descTv.setTextColor(color)
    }

    fun setTextHeightDp(heightDp: Int) {
        if (descTv.layoutParams != null) {
            // Adds 0.5 before truncating to round to the nearest pixel; for example, 21 dp at
            // density 2.75 gives 57.75 + 0.5, which becomes 58 px.
            descTv.layoutParams.height = (heightDp * context.resources.displayMetrics.density + 0.5).toInt()
        }
    }

    fun setTextPaddingBottomDp(heightDp: Int) {
        descTv.setPadding(
            descTv.paddingLeft,
            descTv.paddingTop,
            descTv.paddingRight,
            (heightDp * context.resources.displayMetrics.density + 0.5).toInt()
        )
    }
}
