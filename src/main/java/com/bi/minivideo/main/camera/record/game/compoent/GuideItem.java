/*
 * Renders one guide image as a brick cell, with a thumbnail loaded from its URL and its title
 * text. The @BrickView annotation ties the view to TYPE, the same type string that
 * GuideComponent's bindImages and GuideItemHolder use, so the brick framework pairs this view, its
 * holder and each guide image brick.
 */
package com.bi.minivideo.main.camera.record.game.compoent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.image.ImageLoader2;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.game.data.GuideImage;
import com.yy.mobile.util.DimenConverter;

import yang.brickfw.BrickView;
import yang.brickfw.SetBrickData;

@BrickView(GuideItem.TYPE)
public class GuideItem extends FrameLayout {

    private static final String TAG = "GuideItem";
    public static final String TYPE = "GAME_GUIDE_ITEM_TYPE";

    private ImageView imgThub;
    private TextView tvTitle;


    public GuideItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuideItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the item layout into this frame. On API 21 and later it clips the thumbnail to a
     * rounded rectangle with a 2 dp corner radius, using the view's current size each time the
     * outline is requested; older versions show square corners.
     */
    public final void initView(Context context) {
        View view = inflate(context, R.layout.item_game_guide, this);
        imgThub = (ImageView) view.findViewById(R.id.img_thumb);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgThub.setOutlineProvider(new ViewOutlineProvider() {
                @SuppressLint("NewApi")
                @Override
                public void getOutline(View view, Outline outline) {
                    //CornerRadius参数值是对应角的弧度，一般弧度最大值是相邻边长的一半 :
                    outline.setRoundRect(
                            0,
                            0,
                            view.getWidth(),
                            view.getHeight(),
                            DimenConverter.dip2px(context, 2.0F));
                }
            });
            imgThub.setClipToOutline(true);
        }
    }

    @SetBrickData(TYPE)
    public void setData(GuideImage image) {
        // A null image leaves the cell's earlier contents in place, and the thumbnail uses
        // bg_default_video as its placeholder.
        if (null == image) {
            return;
        }
        if (null != imgThub) {
            ImageLoader2.loadUrlWithPlaceholderFlags(image.imgUrl, imgThub, R.drawable.bg_default_video);
        }
        if (null != tvTitle) {
            tvTitle.setText(image.imgTitle);
        }
    }

}
