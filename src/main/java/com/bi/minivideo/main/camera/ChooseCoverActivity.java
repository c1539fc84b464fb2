/*
 * Lets the user pick a cover frame from a video. The preview fragment placed under tag
 * "base_video" plays the path given in the intent, and the seek bar shows the intent's snapshot
 * image paths as a frame strip. Only after the fragment reports onPrepared does setupSeekBar size
 * the bar to the video duration and start turning user drags into preview seeks.
 */
package com.bi.minivideo.main.camera;

import android.os.Bundle;
import android.view.View;

import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackCallback;

import java.util.Arrays;

public class ChooseCoverActivity extends BaseActivity {
    public VideoFrameSeekBar seekBar;
    public BaseVideoPreviewFragment previewFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_cover);
        initViews();
    }

    public final void initViews() {
        seekBar = findViewById(R.id.edit_progress);

        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.action_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCover();
            }
        });

        String videoPath = getIntent().getStringExtra("videoPath");
        // The fragment must already be attached under this tag when initViews runs, because the
        // result is cast and used without a null check.
        previewFragment = (BaseVideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("base_video");
        previewFragment.addListener(new PlaybackCallback() {

            @Override
            public void onPrepared() {
                setupSeekBar();
            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onPause2() {

            }

            @Override
            public void onProgress(long progress, long duration) {
            }
        });
        // An empty path is not passed on to the preview.
        if (videoPath.length() > 0) {
            previewFragment.setVideoPath(videoPath);
        }

        // Snapshot paths are optional; with none, the bar has no frame images but can still be
        // used for seeking.
        String snapshots[] = getIntent().getStringArrayExtra("snapshots");
        if (snapshots != null) {
            seekBar.addBitmapPaths(Arrays.asList(snapshots));
        }

    }

    public final void saveCover() {

    }

    /**
     * Runs from onPrepared, so the duration comes from the prepared video. The bar's range is that
     * duration, and progress values it reports go straight to seekTo.
     */
    public void setupSeekBar() {
        seekBar.setMax(previewFragment.getDuration());
        seekBar.setOnSeekBarChangeListener((progress, isUser) -> seekToPosition(progress, isUser));
    }

    /**
     * Progress changes made in code arrive with isUser false and are ignored, so only the user's
     * drags move the preview.
     */
    private void seekToPosition(long progress, boolean isUser) {
        if (isUser) {
            previewFragment.seekTo(progress);
        }
    }

}
