/*
 * Fills the base indicator with one TextView per page, showing the adapter's page title and styled
 * from XML attributes for text colour, size and padding.
 */
package com.bi.baseui.tablayout.selfslide;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bi.baseui.R;

public class GTitleViewPagerIndicator extends GBaseViewPagerIndicator {

    private float mTexHorizontalPadding;
    private float mTexVerticalPadding;
    /**
     * A colour state list, so the text colour can follow the selected state set by setCurrentItem.
     */
    private ColorStateList mTextColors;
    private float mTextSize;


    public GTitleViewPagerIndicator(Context context) {
        super(context);
        readAttributes(null);
    }

    public GTitleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * With null attrs nothing is read, leaving text size and padding at 0 and the colours unset.
     * With attrs, the text size defaults to 16 px.
     */
    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GTitleViewPagerIndicator);
        this.mTextColors = typedArray.getColorStateList(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextColor);
        this.mTextSize = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_titleIndicatorTextSize, 16.0F);
        this.mTexHorizontalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorHorizontalPadding, 0);
        this.mTexVerticalPadding = typedArray.getDimension(R.styleable.GTitleViewPagerIndicator_textIndicatorVerticalPadding, 0);

        typedArray.recycle();
    }

    /**
     * getDimension yields pixels, hence the px unit for the text size, and the padding values are
     * truncated to whole pixels. Without a colour list the TextView keeps its default colour. Long
     * titles are cut to one line ending in an ellipsis.
     */
    @Override
    public View getIndicatorView(int index, ViewPager viewPager) {

        TextView tabView = new TextView(getContext());
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mTextSize);
        tabView.setPadding((int) this.mTexHorizontalPadding, (int) this.mTexVerticalPadding, (int) this.mTexHorizontalPadding, (int) this.mTexVerticalPadding);
        if (this.mTextColors != null) {
            tabView.setTextColor(this.mTextColors);
        }
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(viewPager.getAdapter().getPageTitle(index));
        tabView.setSingleLine(true);
        tabView.setEllipsize(TextUtils.TruncateAt.END);
        return tabView;
    }
}
