/*
 * A plain View that reports each size change to one optional listener as a Size2 of the new width
 * and height. Only the most recently set listener receives callbacks.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.camera.Size2;

public class PanelView extends View {

    public interface SizeChangeListener {
        void onSizeChanged(Size2 size);
    }

    private SizeChangeListener listener;

    public PanelView(Context context) {
        super(context);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PanelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            // A new Size2 is built per change; set the listener before the first layout to catch
            // the initial size, since onSizeChanged fires then from 0x0.
            listener.onSizeChanged(new Size2(w, h));
        }
    }

    public void setOnSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }
}
