/*
 * A SurfaceView that forwards size changes and touch events to the AR game controller singleton
 * when that controller can be obtained. Construction probes the controller once and stores the
 * outcome in mArGameSupport, which the later callbacks read. On attach, the view clears its
 * will-not-draw flag so that its own draw callbacks run.
 */
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import argame.ArGameController;

public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context) {
        this(context, null);
    }

    public  boolean mArGameSupport=false;
    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AR game support is enabled only when the controller can be loaded
        try{
            ArGameController.getInstance();
            mArGameSupport=true;
        }catch (Throwable e){
            mArGameSupport=false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWillNotDraw(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mArGameSupport){
            ArGameController.getInstance().onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        if(mArGameSupport){
            // When the controller is supported, its result replaces the default one, although the
            // default handler above has already run.
            return ArGameController.getInstance().onTouchEvent(event);
        }
        return ret;
    }
}
