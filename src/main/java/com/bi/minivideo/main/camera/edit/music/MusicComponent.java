/*
 * Bottom popup dialog that lets the user balance the recorded sound against a video's background
 * music and open a music picker. onCreate and onCreateDialog shape the window, and onCreateView
 * inflates the layout. bindViews then wires the two seek bars and the add-music button, and seeds
 * their enabled state and positions from the media processor and the edit info from musicProvider.
 * Every bar change reaches volumeListener as a full (video, music) pair of fractions. When a media
 * processor exists, musicProvider must be set before the view is created, since bindViews reads
 * it.
 */
package com.bi.minivideo.main.camera.edit.music;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.component.BasePopupComponent;
import com.bi.baseui.utils.DebouncedClickListener;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.opt.EditPrivate;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import edit.MusicProvider;
import app.nav.AppNavigator;
import player.VideoPlayerControl;

public class MusicComponent extends BasePopupComponent {
    public TextView musicNameView;
    public SeekBar musicSeekBar;
    public SeekBar videoSeekBar;
    public EditPrivate editInfo;

    public VolumeListener volumeListener;

    /**
     * Each flag starts false and is set on the first finished drag of its bar, so the statistics
     * call fires only from the second drag onward.
     */
    public boolean musicTouched = false;
    public boolean videoTouched = false;

    public TextView addMusicButton;

    public VideoPlayerControl audioInputStatus;  //声音输入状态
    public MusicProvider musicProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to run before the dialog is created, so it comes ahead of super.onCreate to
        // get the no-title full-screen theme.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full width and a fixed 165 dp height, docked at the bottom by the next call; with
        // dimming cleared and a transparent background, the editing screen stays visible above it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(165, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are ignored; the size comes
        // from the window layout set in onCreateDialog.
        View contentView = inflater.inflate(R.layout.fragment_music_layout, null);
        bindViews(contentView);
        return contentView;
    }

    public final void bindViews(View layout) {
        //video music
        musicSeekBar = layout.findViewById(R.id.video_sound_effect_progress);
        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Bar position maps linearly to volume, e.g. progress 50 gives 0.5; the other
                    // bar's current position is read too, so the listener always gets both values.
                    float musicVolume = progress / 100f;
                    MLog.info(MusicComponent.class.getSimpleName(), " setMusicVolume = " + musicVolume);
                    //设置音乐音量
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(videoSeekBar.getProgress() / 100f, musicVolume);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The first release only arms musicTouched; each later release logs a RecordHiido
                // event.
                if (musicTouched) {
                    RecordHiido.onFaceReset();
                }
                musicTouched = true;
            }
        });
        //video record
        videoSeekBar = layout.findViewById(R.id.video_org_sound_effect_progress);
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same mapping as the music bar, with the arguments still passed in (video,
                    // music) order.
                    float videoVolume = progress / 100f;
                    MLog.info(MusicComponent.class.getSimpleName(), " setVideoVolume = " + videoVolume);
                    //设置录制时原音音量
                    if (volumeListener != null) {
                        volumeListener.onVolumeChanged(videoVolume, musicSeekBar.getProgress() / 100f);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (videoTouched) {
                    RecordHiido.onFaceClear();
                }
                videoTouched = true;
            }
        });
        //添加音乐button
        addMusicButton = layout.findViewById(R.id.video_edit_music_add_btn);
        addMusicButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Caps the picked music at the player duration divided by 1000, e.g. 15000 gives
                // 15, or 15 when no player control was assigned.
                int maxDuration = audioInputStatus != null ? audioInputStatus.getDuration() / 1000 : 15;
                AppNavigator.openMusicStore(context, 5, maxDuration, "music_from_edit");

            }

            @Override
            public void onRepeatedClick() {

            }
        });
        musicNameView = layout.findViewById(R.id.music_name);

        VideoProcessor processor = CameraModel.getInstance().getMediaProcessor();
        // Without a media processor the bars keep their layout defaults and editInfo stays unset.
        if (processor == null) {
            return;
        }
        editInfo = musicProvider.getEditInfo();
        // With background music, the original-sound bar is usable only when the recording has mic
        // audio, and the thumb drawable mirrors that state; without music, the music bar is
        // disabled and the button offers to add rather than change.
        if (!StringUtils2.isEmpty(processor.getMusicPath())) {
            videoSeekBar.setEnabled(audioInputStatus.haveMicAudio());
            videoSeekBar.setThumb(getResources().getDrawable(
                    videoSeekBar.isEnabled() ? R.drawable.icon_beauty_seekbar : R.drawable.icon_beauty_seekbar_unable));
            musicSeekBar.setEnabled(true);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
            addMusicButton.setText(R.string.ui_change_music);
            // Stored rates are fractions, so 0.8 becomes position 80, and the cast truncates any
            // remainder.
            videoSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
            // A blank music name falls back to a fixed default label.
            musicNameView.setText(!StringUtils2.isBlank(editInfo.musicName)? editInfo.musicName : "背景音乐");
        } else {
            videoSeekBar.setEnabled(true);
            videoSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar));
            musicSeekBar.setEnabled(false);
            musicSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_beauty_seekbar_unable));
            addMusicButton.setText(R.string.ui_add_music);
            videoSeekBar.setProgress((int) (editInfo.mVideoRate * 100));
            musicSeekBar.setProgress((int) (editInfo.mMusicRate * 100));
        }
    }

    @Override
    public void onDestroy() {
        musicSeekBar = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the first layout pass following each resume, then unregisters itself so
        // onVolumeLayoutReady is called once per resume rather than on every layout.
        musicSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onVolumeLayoutReady();
                musicSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Empty hook for subclasses, called once the music seek bar has been laid out after a resume.
     */
    public void onVolumeLayoutReady() {

    }

    /**
     * Receives both volumes together as fractions, video (original sound) first and music second.
     */
    public interface VolumeListener {
        void onVolumeChanged(float videoVolume, float musicVolume);
    }
}
