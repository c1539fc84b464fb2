/*
 * Declares the preview-player calls that the edit panels use: playback and seeking, the volumes of
 * the video, music and added audio, the video filter, repeated rendering and screenshots. Playback
 * events reach a panel through the PlaybackCallback listeners passed to addListener and
 * removeListener.
 */
package player;

import android.graphics.RectF;

import com.bi.minivideo.main.camera.edit.PlaybackCallback;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.mediaprocess.VideoProcessor;

import screenshot.ScreenShotListener;

/**
 * The edit screen's preview player as the edit panels drive it (VideoPreviewFragment).
 */
public interface VideoPlayerControl {
    void setVideoSpeed(float indexSpeed);

    void addListener(PlaybackCallback callback);

    void removeListener(PlaybackCallback playbackCallback);

    int getVideoVolume();

    void setPlayPosition(int position);

    void setRecordListener(SampleExtraInfoListener sampleExtraInfoListener);

    int addMagicAudioToPlay(int type, String[] magicList);

    void removeMagicAudio(int audioId);

    void setVolume(float musicVolume, float videoVolume);

    /**
     * Its counterpart is stopRepeatRender, which ends the repeated rendering started here.
     */
    void startRepeatRender();

    void stopPlayAudio(int type, int fadeOut);

    void stopRepeatRender();

    /**
     * The screenshot, scaled by scaleRatio, goes to screenshotListener, because this method
     * returns nothing.
     */
    void takeScreenShot(ScreenShotListener screenshotListener, float scaleRatio);

    String getAudioFilePath();

    RectF getCurrentVideoRect();

    int getDuration();

    boolean haveMicAudio();

    boolean isPlaying();

    PlayerFilterSessionWrapper getFilterChain();

    void setAudioVolume(int type, float audioVolume);

    void setBackgroundMusicVolume(float volume);

    void setVideoFilter(VideoProcessor videoFilter);

    void setVideoVolume(float videoVolume);

    void setLooping(boolean looping);

    void seekTo(long progress);

    void pause();

    void start();

    void resume();

    void renderLastFrame();
}
