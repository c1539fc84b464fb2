/*
 * Displays one entrance tile with an icon and a title taken from an EntranceItem, and sizes each
 * tile to a third of the window width. The brick framework matches the "entranceItem" key to
 * create the view and to call setData. setData stores the item in curItem. setPressed then reads
 * curItem to switch between the normal and selected icon, so a press must only reach a view that
 * has been bound.
 */
package com.bi.minivideo.main.camera.edit.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.yy.mobile.util.log.MLog;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView("entranceItem")
public class EntranceItemView extends FrameLayout{

    public final static String TAG = "EntranceItemView";

    private View itemView;
    private TextView title;
    private ImageView icon;
    private EntranceItem curItem;

    public EntranceItemView(@NonNull Context context) {
        super(context);

        initViews();
    }

    public EntranceItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * The layout is inflated into this FrameLayout, so the returned view is this view itself and
     * the ids are looked up among its children.
     */
    public final void initViews() {
        View view = inflate(getContext(), R.layout.item_video_effect_entrance, this);
        itemView = view.findViewById(R.id.root);
        icon = view.findViewById(R.id.image);
        title = view.findViewById(R.id.title);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // each item takes a third of the screen width
        int width = ScreenUtils.getInstance().getWindowWidth();
        // If the window width is unknown (zero or negative), the parent's width spec is kept
        // unchanged; for example, 1080 becomes an exact width of 360.
        if (width > 0) {
            width = width / 3;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This cast holds only while root's parent is a FrameLayout; root is re-centred on every
        // measure pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemView.getLayoutParams();
        lp.gravity = Gravity.CENTER;
        itemView.setLayoutParams(lp);
    }

    @SetBrickData("entranceItem")
    public void setData(EntranceItem item) {
        MLog.info(TAG, "setData [item:%s]", item.toString());
        curItem = item;
        // A non-empty iconUrl is loaded with resId as the placeholder, and a null or empty URL
        // falls back to showing resId directly.
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageLoader2.loadUrlWithPlaceholder(item.iconUrl, icon, item.resId);
        } else {
            icon.setImageResource(item.resId);
        }
        title.setText(item.title);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressing shows selicon, or selresId when selicon is empty; releasing restores the normal
        // icon by the same rule setData uses.
        super.setPressed(pressed);
        if (pressed) {
            if (!TextUtils.isEmpty(curItem.selicon)) {
                ImageLoader2.loadUrlWithPlaceholder(curItem.selicon, icon, curItem.selresId);
            } else {
                icon.setImageResource(curItem.selresId);
            }
        } else {
            if (!TextUtils.isEmpty(curItem.iconUrl)) {
                ImageLoader2.loadUrlWithPlaceholder(curItem.iconUrl, icon, curItem.resId);
            } else {
                icon.setImageResource(curItem.resId);
            }
        }

    }
}
