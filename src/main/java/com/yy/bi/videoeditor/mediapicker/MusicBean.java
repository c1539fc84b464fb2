/*
 * Serializable record for a music track: its id, name, path, image URL and lyric URL, plus
 * optional clip data and a local flag. The three constructors set progressively more fields. The
 * first leaves clipPath null and clipStartTime 0, and the first two leave isLocalMusic 0. toString
 * prints every field, with null strings shown as 'null'.
 */
package com.yy.bi.videoeditor.mediapicker;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class MusicBean implements Serializable {

    public long musicId;
    public String name;
    public String path;
    public String imgUrl;
    public String lyricUrl;

    public String clipPath;
    public int clipStartTime;

    /**
     * An int rather than a boolean; the five- and seven-argument constructors leave it 0.
     */
    public int isLocalMusic;


    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    public MusicBean(long musicId, String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime, int isLocalMusic) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
        this.isLocalMusic = isLocalMusic;
    }

    @NotNull
    @Override
    public String toString() {
        return "MusicBean{" +
                "musicId=" + musicId +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", lyricUrl='" + lyricUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                ", isLocalMusic=" + isLocalMusic +
                '}';
    }
}
