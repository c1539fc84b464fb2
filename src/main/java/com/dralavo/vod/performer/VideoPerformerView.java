package com.dralavo.vod.performer;

import android.content.Context;
import android.view.View;

import app.storage.ValueProvider;
import app.videocache.ViewClickListener;

import com.yy.transvod.player.PlayerOptions;

/**
 * Player view that toggles playback on a start tap and starts playback on an error tap.
 */
public class VideoPerformerView extends BasePlayerView implements ViewClickListener {

    public VideoPerformerView(Context context, PlayerOptions options) {
        this(context, options, null);
    }

    public VideoPerformerView(
            Context context,
            PlayerOptions options,
            ValueProvider provider) {
        super(context, options, provider);
    }

    @Override
    public void onTextureClick(View view) {

    }

    @Override
    public void onStartClick(View view) {
        if (isPlaying()) {
            pause();
        } else {
            // Resumes from the stored source and position rather than restarting.
            play(url, sourceType);
        }
    }

    @Override
    public void onErrorClick(View view) {
        // An error tap always calls play, even while already playing.
        play(url, sourceType);
    }
}
