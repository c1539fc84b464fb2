/*
 * Shows the main effect-edit screen: a horizontal list of tool entrances, a thumbnail progress bar
 * and a play/pause button. The entrance list comes from LiveData on the activity-scoped
 * VideoEditViewModel and is pushed into the brick list. Tapping an entry switches the edit
 * activity to music mode or to a tool mode and records a statistic. As a PlaybackCallback, the
 * fragment mirrors the player's state on the button and the bar, and it sets the bar's range once
 * the video is prepared.
 */
package com.bi.minivideo.main.camera.edit;

import com.bi.minivideo.main.camera.statistic.RecordHiido;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.basesdk.util.ClickUtils;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickItemClick;

public class VideoEffectEditFragment extends EffectApplierFragment implements PlaybackCallback, View.OnClickListener {

    public BrickRecyclerView brickRecyclerView;
    public VideoEditViewModel editViewModel;

    public VideoFrameSeekBar progressSeekBar;
    public ImageView playButton;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Changes not made by the user are ignored, so only a drag seeks the player.
     */
    private void seekOnUserChange(long progress, boolean fromUser) {
        if (fromUser) {
            getVideoPlayer().seekTo(progress);
        }
    }

    private void onEntranceListChanged(List<EntranceItem> entranceItems) {
        //底层入口的展示
        updateBrickData(entranceItems);
    }

    public final void initBrickRecyclerView(View view) {
        MLog.info("VideoEffectEditFragment", "initBrick");
        brickRecyclerView = view.findViewById(R.id.brick);
        brickRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brickRecyclerView.setEventHandler(this);
        brickRecyclerView.setDefaultAnimator(false);
    }

    /**
     * Called from onPrepared, when the player's duration is known, so the bar's range matches the
     * video.
     */
    public void initSeekBar() {
        progressSeekBar.setMax(getVideoPlayer().getDuration());
        progressSeekBar.setOnSeekBarChangeListener((progress, fromUser) -> seekOnUserChange(progress, fromUser));
    }

    @OnBrickItemClick("entranceItem")
    @SuppressWarnings("unused")
    public void onEntranceItemClick(BrickInfo brickInfo, View view) {
        // Ignores the click when the fragment has no edit activity or when ClickUtils reports a
        // rapid repeat click.
        if (getEditActivity() == null || ClickUtils.isFastClick()) {
            MLog.info("VideoEffectEditFragment", "Skip! Invalid Click: " + view);
            return;
        }

        EntranceItem item = (EntranceItem) brickInfo.getExtra();
        MLog.info("VideoEffectEditFragment", "onEntranceItemClick: " + item);
        // Music opens mode 2 with no extra data; any other entrance opens mode 1 with its page url
        // and id, and only these entrances report a statistic.
        if (item.isMusic()) {
            getEditActivity().changeMode(2);
        } else {
            getEditActivity().changeMode(1, item.uedUrl, item.id);

            //底层入口-工具上报统计
            reportEntranceStatistic(item.id);

        }
    }

    /**
     * Sends event 14105 with a value chosen by entrance id; any id other than the three listed
     * sends nothing.
     */
    public final void reportEntranceStatistic(int id) {
        switch (id) {
            case EntranceItem.IDEffect:
                RecordHiido.reportKeyValue("14105", "0001");
                break;
            case EntranceItem.IDGraff:
                RecordHiido.reportKeyValue("14105", "0003");
                break;
            case EntranceItem.IDTextEffect:
                RecordHiido.reportKeyValue("14105", "0002");
                break;
        }
    }

    public final void updateBrickData(List<EntranceItem> items) {
        // Replaces the whole list, using the single item type "entranceItem" that the click
        // handler is bound to; items must not be null, because its size is logged first.
        MLog.info("VideoEffectEditFragment", "updateBrickData [size:%d]", items.size());
        brickRecyclerView.setSingleTypeData("entranceItem", items);
    }

    @Override
    public void onPlay() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
    }

    @Override
    public void onPause2() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onPrepared() {
        initSeekBar();
    }

    @Override
    public void onProgress(long progress, long duration) {
        progressSeekBar.setProgress(progress);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // The list is set up before the view model is asked to reload the entrances, so any update
        // has a list to land in.
        initBrickRecyclerView(view);

        editViewModel.loadCaptureShots();
        loadCoverThumbnails();
        editViewModel.reloadEntranceData();

        progressSeekBar = view.findViewById(R.id.edit_progress);
        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);

    }

    /**
     * Returns early unless both the view model and the seek bar exist; the bar gets whatever paths
     * the LiveData holds at this moment, which may be null.
     */
    public void loadCoverThumbnails() {
        if (editViewModel == null || progressSeekBar == null) {
            return;
        }
        LiveData<List<String>> videoPathsLiveData = editViewModel.getVideoPathsLiveData();
        List<String> value = videoPathsLiveData.getValue();
        progressSeekBar.addBitmapPaths(value);
    }

    /**
     * Toggles playback according to the player's current state and updates the icon at once,
     * without waiting for onPlay or onPause2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            MLog.info("VideoEffectEditFragment", "play");
            if (getVideoPlayer().isPlaying()) {
                getVideoPlayer().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                getVideoPlayer().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // The view model comes from the edit activity, so this fragment shares one
        // VideoEditViewModel with the activity's other users; the observer is tied to this
        // fragment's lifecycle and receives updates only while the fragment is started.
        editViewModel = ViewModelProviders.of(getEditActivity(), MainViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        editViewModel.getEntranceLiveData().observe(this, this::onEntranceListChanged);

        SaveLocalViewModel saveLocalViewModel = ViewModelProviders.of(getEditActivity()).get(SaveLocalViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MLog.info("VideoEffectEditFragment", "onCreateView");

        return inflater.inflate(R.layout.fragment_video_effect_edit, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MLog.info("VideoEffectEditFragment", "onHiddenChanged" + hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
