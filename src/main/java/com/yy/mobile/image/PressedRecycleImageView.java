/*
 * Gives the recycling image view the same pressed-state overlay as the plain pressed image view.
 * The overlay is created in each constructor, takes the view's drawable state on every state
 * change, covers the full view after each size change and is painted over the image; setPressRound
 * replaces it with a round-corner selector.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.log.MLog;

/**
 * pressed的时候在图片上叠加一个selector
 */
public class PressedRecycleImageView extends RecycleImageView {

	//按下状态的覆盖层，使用selector
	public Drawable mPressed;
	
	private final static String TAG = "PressedRecycleImageView";
	
    public PressedRecycleImageView(Context context) {
        super(context);
        init();
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressedRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    	// The callback and starting state are set at creation, so the overlay is in step with the
    	// view from its first draw.
    	mPressed = getContext().getResources().getDrawable(R.drawable.pressedpecycle_pressed_selector);
    	mPressed.setCallback(this);
    	if(mPressed.isStateful())
    		mPressed.setState(getDrawableState());
    }
    
    @Override
    public void draw(Canvas canvas) {
    	
    	//base exception.
    	try {
    		super.draw(canvas);
	    	// The overlay is painted last so it sits above the recycled image. Any throwable from
	    	// either draw is caught and logged.
	    	mPressed.draw(canvas);
    	} catch (Throwable t) {
        	MLog.error(TAG, t);
    	}
    }
    
    @Override
    public void drawableStateChanged() {
    	super.drawableStateChanged();
    	if(mPressed!=null && mPressed.isStateful()) {
    		mPressed.setState(getDrawableState());
    	}
    	// An invalidate follows every state change, whether or not the overlay reacted to it.
    	invalidate();
    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// The bounds span from the origin to the new width and height, so the overlay always fills
    	// the view.
    	mPressed.setBounds(0, 0, w, h);
    }
    
    /** Use oval background convert round corner background setup*/
    public void setPressRound() {
    	// Replaces the default overlay; the new one gets the callback, current state and current
    	// size as well, since the view may already be laid out.
    	mPressed = getContext().getResources().getDrawable(R.drawable.pressed_recycle_round_corner_pressed_selector);
    	mPressed.setCallback(this);
    	if(mPressed.isStateful())
    		mPressed.setState(getDrawableState());
    	mPressed.setBounds(0, 0, getWidth(), getHeight());
    }
    
    @Override
    public void setVisibility(int visibility) {
    	super.setVisibility(visibility);
    	// The overlay is shown only for VISIBLE. The false argument means its animation is not
    	// restarted.
    	if(mPressed != null)
    		mPressed.setVisible(visibility == VISIBLE, false);
    }
	
}
