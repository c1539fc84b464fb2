/*
 * Each engine loops the video saved by WallpaperSetter on its surface at the saved volume. A
 * player is created when the surface appears and prepared asynchronously. It is started only once
 * prepared and while visible, paused when hidden, and released when the surface or the engine goes
 * away. The prepared flag, shared by these callbacks, keeps start and pause away from a player
 * that is not ready. A failure during setup or playback releases the player and calls
 * WallpaperSetter.notifyFailure.
 */
package com.ai.wallpaper.service;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.log.Logger;
import app.wallpaper2.WallpaperSdk;
import app.wallpaper2.WallpaperSetter;

/**
 * The live wallpaper that loops the video saved by WallpaperSetter, at the saved volume, while the
 * wallpaper is visible. A video that cannot be played is reported through WallpaperSetter.notifyFailure.
 */
public class VideoWallpaperService extends WallpaperService {

    private static final String TAG = "VideoWallpaperService";

    @Override
    public Engine onCreateEngine() {
        // Runs on every engine creation, before the engine reads anything from WallpaperSetter.
        WallpaperSdk.initIfNeeded(getApplicationContext());
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private MediaPlayer mediaPlayer;

        private boolean prepared;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            startPlayer(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Visibility changes before preparation finishes are ignored, because the prepared
            // listener starts playback itself if the wallpaper is visible by then.
            if (mediaPlayer == null || !prepared) {
                return;
            }
            if (visible) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            releasePlayer();
            super.onDestroy();
        }

        private void startPlayer(SurfaceHolder holder) {
            // Releasing first means a repeated onSurfaceCreated replaces the old player instead of
            // leaving it running.
            releasePlayer();
            String videoPath = WallpaperSetter.getSavedVideoPath();
            if (TextUtils.isEmpty(videoPath)) {
                Logger.w(TAG, "no wallpaper video saved");
                return;
            }
            float volume = WallpaperSetter.getSavedVolume();
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setOnPreparedListener(player -> {
                    prepared = true;
                    if (isVisible()) {
                        player.start();
                    }
                });
                mediaPlayer.setOnErrorListener((player, what, extra) -> {
                    Logger.e(TAG, "play wallpaper video failed: %s", videoPath);
                    releasePlayer();
                    WallpaperSetter.notifyFailure();
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call a completion listener.
                    return true;
                });
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Logger.e(TAG, "play wallpaper video failed: %s", videoPath, e);
                releasePlayer();
                WallpaperSetter.notifyFailure();
            }
        }

        private void releasePlayer() {
            // prepared is cleared first, so a later onVisibilityChanged finds no ready player. A
            // second call, from surface destruction and then engine destruction, finds mediaPlayer
            // null and does nothing.
            prepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
