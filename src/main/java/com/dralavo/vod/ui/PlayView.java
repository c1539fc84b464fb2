/*
 * Image view that only swaps its background drawable: pause() sets the play selector and play()
 * sets the pause selector. No other state is kept, so the last call decides which selector is
 * shown.
 */
package com.dralavo.vod.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dralavo.vod.R;

public class PlayView extends AppCompatImageView {

    public PlayView(Context context) {
        super(context);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void pause(){
        setBackgroundResource(R.drawable.vodvideo_click_play_selector);
    }

    public void play(){
        setBackgroundResource(R.drawable.vodvideo_click_pause_selector);
    }
}
