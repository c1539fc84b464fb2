/*
 * Keeps an image loader and a GIF handler informed of this view's lifecycle. Attach, detach,
 * foreground image changes, draws, visibility changes and drawable invalidation are each passed on
 * to them. On detach the view can also drop its foreground image, which is controlled by a flag
 * that defaults to true.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.yy.mobile.imageloader.GifHandler;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.util.log.MLog;

public class RecycleImageView extends YYImageView {
	private static final String TAG = "RecycleImageView";

	public RecycleImageView(Context context) {
		super(context);
	}

	public RecycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	 public void invalidateDrawable (Drawable drawable) {
		super.invalidateDrawable(drawable);
		GifHandler.invalidateDrawable(this, drawable);
	}
	
	/**
	 * This flag is set only through setDetachResetDrawableFlag. When it is false, detach neither
	 * notifies the loader nor clears the image.
	 */
	private boolean mResetDrawableOnDetached = true;
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		ImageLoader.onAttachedFromWindow(this);
	}
	
	@Override
	public void onDetachedFromWindow() {
        if(mResetDrawableOnDetached) {
        	ImageLoader.onDetachedFromWindow(this);
        }
        
		// Clearing goes through the overridden setImageDrawable, so the loader is also told about
		// the null image.
		if(getImageDrawableInner() != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N && mResetDrawableOnDetached){
			//Android N以下在detach时清除图片，避免继续绘制
			this.setImageDrawable(null);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		try {
			// A failing base draw is logged, and the GIF handler still gets its draw callback with
			// the current image.
			super.onDraw(canvas);
		} catch (Exception e) {
			MLog.error(TAG, e);
		}
		GifHandler.onDraw(this, getImageDrawableInner());
	}
	
	// 与setImageDrawable不同，背景drawable不通知ImageLoader
	@Override
	public void setBackgroundDrawable(Drawable background) {
		super.setBackgroundDrawable(background);
	}
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    	// The loader is told about every new foreground drawable, including null; backgrounds take
    	// the separate path above.
    	ImageLoader.onImageDrawableUpdated(this, drawable);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        GifHandler.onVisibilityChanged(this, visibility);
    }
    
    /**
     * 设置Detached时是否重置图片资源，默认重置
     */
    public void setDetachResetDrawableFlag(boolean resetDrawableOnDetached) {
        mResetDrawableOnDetached = resetDrawableOnDetached;
    }
    
    @Override
    public boolean closeAutoRecycleDrawables(){
    	return false;
    }
}
