package com.dralavo.vod.performer;

import android.content.Context;
import android.view.View;

import app.storage.ValueProvider;
import app.videocache.ViewClickListener;

import com.yy.transvod.player.PlayerOptions;

/**
 * Player view that toggles playback on click and starts playback on long click.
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
    public void onTouch(View view) {

    }

    @Override
    public void onClick(View view) {
        if (isPlaying()) {
            pause();
        } else {
            // Resumes from the stored source and position rather than restarting.
            play(source, position);
        }
    }

    @Override
    public void onLongClick(View view) {
        // A long click always calls play, even while already playing.
        play(source, position);
    }
}
