/*
 * Lets the user pick a video cover frame on a seek bar filled with thumbnails. When the view is
 * created, initCoverSelector sets the bar's range to the video duration and gets the edit view
 * model. It then captures computeFrameCount thumbnails and seeks the paused player to the cover
 * timestamp stored in the draft record. Only user drags on the bar move the player, and the player
 * is paused after each seek so the chosen frame stays on screen.
 */
package com.bi.minivideo.main.camera.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.view.CoverSelectBar;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import java.util.List;

/**
 * 视频封面选择
 *
 */
public class VideoCoverSelectedFragment extends EffectApplierFragment {

    public VideoEditViewModel editViewModel;
    public CoverSelectBar coverSelectBar;

    private void seekOnUserChange(long progress, boolean fromUser) {
        // Changes not made by the user are ignored, so only a drag seeks the player.
        if (fromUser) {
            getVideoPlayer().seekTo(progress);
            getVideoPlayer().pause();
        }
    }

    /**
     * Divides the usable width by a thumbnail width of 0.66 times the frame height, rounds the
     * result, then clamps it between 5 and VideoRecordConstants.frameRate. For example, a 1080 px
     * window with 30 px margins gives 1020, and a 100 px frame height gives 66, so 1020 / 66 + 0.5
     * = 15.95, which truncates to 15.
     */
    public final int computeFrameCount() {
        int dp = ScreenUtils.getInstance().getWindowWidth() - getResources().getDimensionPixelOffset(R.dimen.edit_cover_margin_h) * 2;
        float hp = getResources().getDimensionPixelOffset(R.dimen.edit_cover_frame_height) * 0.66f;
        int count = (int) (((float) dp / hp) + 0.5f);
        if (count > VideoRecordConstants.frameRate) {
            count = VideoRecordConstants.frameRate;
        } else if (count < 5) {
            count = 5;
        }
        Logger.i("VideoCoverSelectedFragment", "FrameCount : " + count);
        return count;
    }

    /**
     * 初始化封面选择器
     */
    public void initCoverSelector(View v) {
        coverSelectBar = v.findViewById(R.id.coverSelector);
        coverSelectBar.setMax(getVideoPlayer().getDuration());
        coverSelectBar.setOnSeekBarChangeListener((progress, fromUser) -> seekOnUserChange(progress, fromUser));

        // The view model is scoped to this fragment, so it lives only as long as the fragment.
        editViewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance()).get(VideoEditViewModel.class);

        editViewModel.init(CameraModel.getInstance().getDraftId(), getPlayer());

        int frameCount = computeFrameCount();
        List<String> captureVideoShots = editViewModel.captureVideoShots(frameCount);

        coverSelectBar.addBitmapPaths(captureVideoShots);

        long draftId = getPlayer().getDraftId();
        RecordPrivate record = getPlayer().getDraftModel().getRecord(draftId);
        // Restores the saved cover position, so the player and the bar both start at that frame.
        getVideoPlayer().seekTo(record.mCoverTimeStamp);
        getVideoPlayer().pause();

        coverSelectBar.setProgress(record.mCoverTimeStamp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onCreateView");
        return inflater.inflate(R.layout.fragment_video_cover_selected, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoCoverSelectedFragment", "onViewCreated");
        initCoverSelector(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
