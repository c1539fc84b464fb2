// Stand-in for the media SDK's (ymr, com.zalsaza) audio mix settings of a player or an export:
// background music (path, start, volumes), magic sound / magic audio, extra audio sources and the
// time window. No audio mixer here: the settings are kept for the player and exporter stand-ins.
package com.zalsaza.mediaprocess;

import android.content.Context;

import java.util.List;

public class VideoProcessor {

    /** Background music of the mix. */
    public static class BackgroundMusic {
        public final String path;
        public final float videoVolume;
        public final float musicVolume;
        public final long startTime;

        public BackgroundMusic(String path, float videoVolume, float musicVolume, long startTime) {
            this.path = path;
            this.videoVolume = videoVolume;
            this.musicVolume = musicVolume;
            this.startTime = startTime;
        }
    }

    private final Context context;
    public BackgroundMusic backgroundMusic;
    private String musicPath;
    private String magicAudioPath;
    private float musicVolume = 1f;
    private float videoVolume = 1f;
    private List<?> audioSources;
    private long durationUs;
    private float startTime;

    public VideoProcessor(Context context) {
        this.context = context;
    }

    public void setBackgroundMusic(String path, float videoVolume, float musicVolume, long startTime) {
        backgroundMusic = new BackgroundMusic(path, videoVolume, musicVolume, startTime);
        applyBackgroundMusic(backgroundMusic);
    }

    public void applyBackgroundMusic(BackgroundMusic music) {
        if (music == null) {
            return;
        }
        musicPath = music.path;
        videoVolume = music.videoVolume;
        musicVolume = music.musicVolume;
    }

    public void setMusicParams(String path, float videoVolume, float musicVolume, long startTime) {
        setBackgroundMusic(path, videoVolume, musicVolume, startTime);
    }

    public void setBgMusicPath(String path) {
        musicPath = path;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicVolume(float volume) {
        musicVolume = volume;
    }

    public void setBgMusicVolume(float volume) {
        musicVolume = volume;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setVideoVolume(float volume) {
        videoVolume = volume;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setMagicAudioPath(String path) {
        magicAudioPath = path;
    }

    public void setMagicSound(String path) {
        magicAudioPath = path;
    }

    public void setAudioSources(List<?> sources) {
        audioSources = sources;
    }

    public void setAudioPath(String path) {
        musicPath = path;
    }

    public void setDuration(long durationUs) {
        this.durationUs = durationUs;
    }

    public void setStartTime(float startSeconds) {
        this.startTime = startSeconds;
    }
}
