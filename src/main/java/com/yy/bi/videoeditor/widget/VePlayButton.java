/*
 * An image button that switches between two selector backgrounds. All three constructors call
 * pause(), so it starts with the click_play selector.
 */
package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.yy.bi.videoeditor.R;

public class VePlayButton extends androidx.appcompat.widget.AppCompatImageView {
    public VePlayButton(Context context) {
        super(context);
        this.pause();
    }

    public VePlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pause();
    }

    public VePlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pause();
    }

    /**
     * pause() sets the click_play selector and play() sets the click_pause one.
     */
    public void pause() {
        setBackgroundResource(R.drawable.video_editor_selector_video_click_play);
    }

    public void play() {
        setBackgroundResource(R.drawable.video_editor_selector_video_click_pause);
    }

}
