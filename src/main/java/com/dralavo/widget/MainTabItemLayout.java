/*
 * A tab bar item that inflates an icon, a label and an unread dot into itself and reports taps to
 * one listener. The constructor reads the icon, the label text and an optional colour-state-list
 * resource from XML attributes, and falls back to white text when the colour is absent.
 * setSelected passes the selected state on to the icon and label, so their selector drawables and
 * colour lists follow the tab. The listener receives the item itself and can read the tag
 * registered with it through getTabTag.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

import com.yy.commonui.R;

public class MainTabItemLayout extends RelativeLayout implements View.OnClickListener {
    private ImageView mTabIcon;
    private TextView mTabName;
    private View mRedPoint;

    private String mTabTag;

    private OnTabSelectedListener mOnTabSelectedListener;

    public interface OnTabSelectedListener {
        void onTabSelected(MainTabItemLayout selectedMainTabItemLayout);
    }

    public MainTabItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_tab_layout, this);
        mTabIcon = (ImageView) findViewById(R.id.tab_icon);
        mTabName = (TextView) findViewById(R.id.tab_name);

        mRedPoint = findViewById(R.id.me_msg_unread_reddot);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabItemLayoutStyleable);
        Drawable selectDrawable = ta.getDrawable(R.styleable.MainTabItemLayoutStyleable_mainTabIcon);
        String title = ta.getString(R.styleable.MainTabItemLayoutStyleable_android_text);
        // -1 marks the colour attribute as absent; any other id is loaded as a colour state list,
        // so the label colour can follow the selected state.
        int titleColorId = ta.getResourceId(R.styleable.MainTabItemLayoutStyleable_mainTabColor, -1);

        // Every value is copied out before recycling, so the TypedArray is not touched afterwards.
        ta.recycle();

        mTabIcon.setImageDrawable(selectDrawable);
        mTabName.setText(title);

        if (titleColorId != -1) {
            mTabName.setTextColor(getResources().getColorStateList(titleColorId));
        } else {
            mTabName.setTextColor(Color.WHITE);
        }

        setOnClickListener(this);
    }

    public String getTabTag() {
        return mTabTag;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until setOnTabSelectedListener has been called.
        if (mOnTabSelectedListener != null)
            mOnTabSelectedListener.onTabSelected(this);
    }

    /**
     * A later call replaces both the listener and the tag.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener, String tabTag) {
        mOnTabSelectedListener = onTabSelectedListener;
        mTabTag = tabTag;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mTabIcon.setSelected(selected);
        mTabName.setSelected(selected);
    }

    public void setTypeface(@FontRes int fontRes){
        Typeface typeface = ResourcesCompat.getFont(getContext(), fontRes);
        mTabName.setTypeface(typeface);
    }

    public void showRedPoint(boolean show) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout while it is hidden.
        mRedPoint.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
