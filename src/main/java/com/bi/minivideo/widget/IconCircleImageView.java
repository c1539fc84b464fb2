/*
 * Builds a round avatar with a small badge image in its corner by inflating a layout that holds a
 * CircleImageView and an ImageView. XML attributes set the badge's image, visibility, margins and
 * size, plus a default avatar image, once during construction. Afterwards the public setters load
 * the avatar or badge from a URL or a drawable id through the IImageService taken from Axis, or
 * hide and show the badge. If that service is null, the loads do nothing but visibility changes
 * still take effect.
 */
package com.bi.minivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.baseapi.service.image.IImageService;
import com.bi.minivideo.main.R;
import com.bi.minivideo.utils.ViewSizeUtils;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.util.FP;

import tv.athena.core.axis.Axis;

/**
 * 个人头像控件，支持圆角和右下角的个人标识
 */
public class IconCircleImageView extends FrameLayout {

    private CircleImageView civIcon;//带圆角的头像
    private ImageView ivIdentify;//右下角的个人标识

    /**
     * These values are read from XML in initView; a view built in code with null attrs keeps these
     * defaults, so the badge starts hidden and no images are set.
     */
    private boolean showV = false;
    private int defaultV = 0;
    private int defaultImageView = 0;
    private float marginLeft = 0;
    private float marginRight = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    private float width = 0;
    private float height = 0;

    public final int mediumIdentifySize = 50;//中等的身份标识大小50

    /**
     * Fetched at the end of initView; every URL or resource load below first checks it for null.
     */
    private IImageService mImageService;
    private boolean loadPicSuccess = false;

    public IconCircleImageView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public boolean getIconBitmap(){
        return loadPicSuccess;
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IconCircleImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化视图
     */
    public final void initView(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view itself, so the findViewById calls
        // search the children just added.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_icon_circleimageview, this, true);
        civIcon = inflate.findViewById(R.id.civ_icon);
        ivIdentify = inflate.findViewById(R.id.iv_identify);
        if (null != attrs) {
            //Generate the corresponding TypedArray based on the AttributeSet set passed in from outside
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconCircleImageView);
            // Missing attributes give false or 0; a resource id of 0 means "not set" and is
            // skipped by the checks below.
            showV = typedArray.getBoolean(R.styleable.IconCircleImageView_showV, false);
            defaultV = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultV, 0);
            defaultImageView = typedArray.getResourceId(R.styleable.IconCircleImageView_defaultImageView, 0);
            // getDimension returns pixels as a float; the int casts before setIdentifyMargin
            // truncate them, e.g. 7.6px becomes 7.
            marginLeft = typedArray.getDimension(R.styleable.IconCircleImageView_marginLeft, 0);
            marginRight = typedArray.getDimension(R.styleable.IconCircleImageView_marginRight, 0);
            marginTop = typedArray.getDimension(R.styleable.IconCircleImageView_marginTop, 0);
            marginBottom = typedArray.getDimension(R.styleable.IconCircleImageView_marginBottom, 0);
            width = typedArray.getDimension(R.styleable.IconCircleImageView_width, 0);
            height = typedArray.getDimension(R.styleable.IconCircleImageView_height, 0);
            // Must come after the last read, since a recycled TypedArray may not be used again.
            typedArray.recycle();
        }
        // The XML badge image is applied whenever defaultV is given.
        if (defaultV != 0) {
            ivIdentify.setImageResource(defaultV);
        }
        // Visibility depends on showV alone: a badge image given by defaultV stays GONE unless
        // showV is true.
        if (showV) {
            ivIdentify.setVisibility(View.VISIBLE);
        } else {
            ivIdentify.setVisibility(View.GONE);
        }
        if (defaultImageView != 0) {
            civIcon.setImageResource(defaultImageView);
        }
        setIdentifyMargin((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        setIdentifySize(width, height);
        mImageService = Axis.Companion.getService(IImageService.class);
    }

    /**
     * 设置个人头像
     *
     * @param url 设置个人头像
     */
    public void setCivIcon(String url, int path) {
        //现在的以链接来动态设置图片的靠这个方法直接进行设置
        if (mImageService != null) {
            // path fills the argument slot that the badge loads fill with R.drawable.ico_v28.
            mImageService.universalLoadUrl(url, civIcon, path, false, false, 2);
        }
    }

    /**
     * 个人头像以及个人标识是采用动态链接来设置图片的方式
     *
     * @param hdIconImgUrl 头像图片链接
     * @param vUrl         身份图片的链接
     */
    public void setCivIconAndIdentifyIcon(String hdIconImgUrl, String vUrl, int path) {
        // The badge is made visible before the null check, so it shows even when no image service
        // is available to load vUrl.
        ivIdentify.setVisibility(View.VISIBLE);
        if (mImageService != null) {
            // The badge loads first and then the avatar; both calls pass the same trailing
            // arguments.
            mImageService.universalLoadUrl(vUrl, ivIdentify, R.drawable.ico_v28, false, false, 2);
            mImageService.universalLoadUrl(hdIconImgUrl, civIcon, path, false, false, 2);
        }
    }

    /**
     * 设置是否全部恢复，默认缓存出来恢复操作，防止异步回调的不同步问题。
     */
    public void setDetachResetDrawableFlag(boolean isAll) {
        civIcon.setDetachResetDrawableFlag(isAll);
    }

    /**
     * 设置个人标识的margin距离
     *
     * @param left   左边距离
     * @param top    顶部距离
     * @param right  右边距离
     * @param bottom 底部距离
     */
    public void setIdentifyMargin(int left, int top, int right, int bottom) {
        ViewSizeUtils.setViewMargins(ivIdentify, left, top, right, bottom);
    }

    /**
     * 设置个人标识的宽高的距离
     *
     * @param width  个人标识的宽度
     * @param height 个人标识的高度
     */
    public void setIdentifySize(float width, float height) {
        ViewSizeUtils.setViewSize(ivIdentify, width, height);
    }

    /**
     * 在确保个人标识的链接不为空的情况下面设置身份图片，否则进行隐藏
     */
    public void setIvIdentify(String url) {
        // An empty URL hides the badge rather than leaving an older badge image on screen.
        if (FP.empty(url)) {
            ivIdentify.setVisibility(View.GONE);
        } else {
            ivIdentify.setVisibility(View.VISIBLE);
            if (mImageService != null) {
                mImageService.universalLoadUrl(url, ivIdentify, R.drawable.ico_v28, false, false, 2);
            }
        }
    }

    /**
     * 当个人标识链接不为空的时候，设置图标以及大小，否则进行隐藏
     *
     * @param url    个人标识的链接
     * @param left   个人标识的宽度
     * @param top    个人标识的高度
     */
    public void setIvIdentifyIfUrlNotNull(String url, int left, int top) {
        // left and top are passed on as the badge's width and height; the ints widen to float for
        // setIdentifySize.
        if (!TextUtils.isEmpty(url)) {
            ivIdentify.setVisibility(View.VISIBLE);
            setIdentifySize(left, top);
            if (mImageService != null) {
                mImageService.universalLoadUrl(url, ivIdentify, R.drawable.ico_v28, false, false, 2);
            }
        } else {
            ivIdentify.setVisibility(View.GONE);
        }
    }

    /**
     * 设置个人标识的本地资源
     *
     * @param resId 个人标识的本地资源ID
     */
    public void setIvIdentifyResource(@DrawableRes int resId) {
        // A resource id of 0 hides the badge; any other id is boxed and sent through the same
        // image loader as the URL setters, with the same fallback drawable.
        if (resId == 0) {
            ivIdentify.setVisibility(View.GONE);
        } else {
            ivIdentify.setVisibility(View.VISIBLE);
            if (mImageService != null) {
                mImageService.universalLoadUrl(Integer.valueOf(resId), ivIdentify, R.drawable.ico_v28, false, false, 2);
            }
        }
    }

    /**
     * 手动设置是否展示个人标识
     *
     * @param show 是否显示个人标识
     */
    public void setShowV(boolean show) {
        // Only toggles visibility; whatever image the badge already holds is left as is.
        ivIdentify.setVisibility(show ? VISIBLE : GONE);
    }

}
