/*
 * Entry point for opening the music store screen and reading back its pick. The launch methods put
 * an MSLaunchOption in the shared MSServices.INSTANCE and then start MusicStoreActivity.
 * parseActivityResult unpacks the MusicItem and start time that come back under the MUSIC_INFO and
 * MUSIC_START_TIME extra keys.
 */
package com.bi.musicstore.music;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bi.musicstore.music.ui.MusicStoreActivity;

import org.jetbrains.annotations.NotNull;

public class MusicStoreAPI {

    /**
     * 音乐播放状态
     */
    public enum PlayState {
        NORMAL,
        PLAY, //播放
        STOP//停止
    }


    public static final String MUSIC_START_TIME = "music_start_time";
    public static final String MUSIC_RECORD_DURATION = "music_record_duration";

    public static final String MUSIC_INFO = "music_info";

    /**
     * 音频下载状态
     */
    public enum DownLoadState {
        NORMAL, //默认状态
        DOWNLOADING,//下载中
        FINISH,//下载完成
        ERROR//下载出错
    }

    /**
     * 音频准备状态
     */
    public enum PreparedState {
        NORMAL,//默认状态
        PREPARING,//准备中
        ERROR//准备出错
    }

    /**
     * @param factory Music service factory.
     */
    public static void setServiceFactory(Class<? extends IMsServicesFactory> factory) {
        MSServices.INSTANCE.setFactory(factory);
    }

    /**
     * Sets the option on the shared MSServices.INSTANCE first and then starts the activity; the
     * Activity overload below does the same in the same order.
     */
    public static void startActivityForResult(@NotNull Fragment context, @NotNull MSLaunchOption option, int requestCode) {
        MSServices.INSTANCE.setLaunchOption(option);
        MusicStoreActivity.start(context, requestCode);
    }

    public static void startActivityForResult(@NotNull Activity context, @NotNull MSLaunchOption option, int requestCode) {
        MSServices.INSTANCE.setLaunchOption(option);
        MusicStoreActivity.start(context, requestCode);
    }

    public static class MSResultWrapper {

        public MusicItem item;

        //音乐起始时间
        public long startTime;
    }

    /**
     * Returns null for a non-OK result, a null intent or a missing MusicItem. Otherwise startTime
     * is read as an int and widened to long, and it stays 0 when the extra is absent: a result
     * without MUSIC_START_TIME yields startTime 0.
     */
    @Nullable
    public static MSResultWrapper parseActivityResult(int resultCode, Intent intent) {
        MSResultWrapper wrapper = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            MusicItem item = intent.getParcelableExtra(MUSIC_INFO);
            if (item == null) {
                return wrapper;
            }

            wrapper = new MSResultWrapper();
            wrapper.item = item;
            if (intent.hasExtra(MUSIC_START_TIME)) {
                wrapper.startTime = intent.getIntExtra(MUSIC_START_TIME, 0);
            }
        }
        return wrapper;
    }
}
