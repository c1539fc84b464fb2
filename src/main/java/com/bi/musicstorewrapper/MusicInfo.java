/*
 * Carries one track's server-provided fields plus local playback state to the app layer.
 * createFrom copies a MusicItem in, records a caller-supplied start time and folds the item's play
 * and download states into one state code. toMusicItem copies back only the descriptive, URL and
 * path fields. All fields are public and mutable.
 */
package com.bi.musicstorewrapper;

import androidx.annotation.Keep;

import com.bi.musicstore.music.MusicItem;
import com.bi.musicstore.music.MusicStoreAPI;

import org.jetbrains.annotations.NotNull;

/**
 * 上层APP可使用的数据类
 */
@Keep
public class MusicInfo {

    /**
     * 正常状态
     */
    public static final int STATE_NORMAL = 0;
    /**
     * 播放状态
     */
    public static final int STATE_PLAY = 2;
    /**
     * 下载状态
     */
    public static final int STATE_DOWNLOADING = 3;

    /**
     * music ID
     */
    public int id;
    /**
     * music 名字
     */
    public String name;
    /**
     * music 作者
     */
    public String singer;
    /**
     * music 播放的URL地址
     */
    public String musicUrl;
    /**
     * music 大小
     */
    public int musicSize;
    /**
     * music 的MD5
     */
    public String musicMd5;
    /**
     * music 封面图片URL
     */
    public String imgUrl;
    /**
     * music 播放时长
     */
    public long musicDuration;
    /**
     * music 配置文件URL地址
     */
    public String beatConfigUrl;
    /**
     * music 配置文件MD5
     */
    public String beatConfigMd5;
    /**
     * music 歌词配置文件URL地址
     */
    public String lyricUrl;
    /**
     * music 是否为用户自主上传的，1：上传；0：官方提供
     */
    public int isUserMusic;
    /**
     * music 自主上传的作者UID
     */
    public long authorUid;
    /**
     * music 是否已收藏，0或不存在：未收藏；1；已收藏
     */
    public int isCollected;
    /**
     * 本地音乐标识 1：本地链接；0图文官方列表
     */
    public int isLocalMusic;

    // ============= 以下为非后台下发的数据库字段，而是播放控制内部使用或引用的内部状态值 =================
    /**
     * 音乐的状态（正常、播放、下载中）
     */
    public int state;
    /**
     * music 是否已选择，默认false
     */
    public boolean selected;
    /**
     * music 开始播放的时刻（毫秒）
     */
    public int musicStartTime;

    /**
     * Local file paths, copied in both directions by createFrom and toMusicItem.
     */
    public String musicPath;
    public String beatConfigPath;

    /**
     * Neither createFrom nor toMusicItem reads or writes this field, and toString omits it.
     */
    public int position;

    /**
     * 根据API 定义的MusicItem数据类,创建一个MusicInfo数据类
     */
    public static MusicInfo createFrom(MusicItem item, int startTimeMs) {
        // isUserMusic, authorUid, isCollected and selected are not copied, so they keep their
        // defaults of 0 or false.
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.beatConfigMd5 = item.beatConfigMd5;

        musicInfo.lyricUrl = item.lyricUrl;
        musicInfo.beatConfigPath = item.beatConfigPath;

        musicInfo.beatConfigUrl = item.beatConfigUrl;

        // The cast narrows the id to int, so an id outside the int range does not come back
        // unchanged through toMusicItem.
        musicInfo.id = (int) item.id;

        musicInfo.imgUrl = item.imgUrl;

        musicInfo.isLocalMusic = item.isLocalMusic;

        musicInfo.musicDuration = item.musicDuration;

        musicInfo.musicMd5 = item.musicMd5;

        musicInfo.musicPath = item.musicPath;
        musicInfo.musicSize = item.musicSize;

        // The start time comes from the argument, not from the item.
        musicInfo.musicStartTime = startTimeMs;
        musicInfo.musicUrl = item.musicUrl;
        musicInfo.name = item.name;
        musicInfo.singer = item.singer;

        // The play state wins over the download state: an item that is both playing and
        // downloading becomes STATE_PLAY, and any other combination becomes STATE_NORMAL.
        if (item.playState == MusicStoreAPI.PlayState.PLAY) {
            musicInfo.state = STATE_PLAY;
        } else if (item.state == MusicStoreAPI.DownLoadState.DOWNLOADING) {
            musicInfo.state = STATE_DOWNLOADING;
        } else {
            musicInfo.state = STATE_NORMAL;
        }
        return musicInfo;
    }

    /**
     * Any value other than 1, including 0 or an unset field, counts as not local.
     */
    public boolean isLocalMusic() {
        return isLocalMusic == 1;
    }

    /**
     * Duration, state, start time, selection and the upload and collection fields are not copied,
     * so the new MusicItem holds its own defaults for them.
     */
    public MusicItem toMusicItem() {
        MusicItem musicItem = new MusicItem();
        musicItem.id = id;
        musicItem.name = name;
        musicItem.singer = singer;
        musicItem.musicUrl = musicUrl;
        musicItem.musicSize = musicSize;
        musicItem.musicMd5 = musicMd5;
        musicItem.imgUrl = imgUrl;
        musicItem.beatConfigMd5 = beatConfigMd5;
        musicItem.beatConfigUrl = beatConfigUrl;
        musicItem.lyricUrl = lyricUrl;
        musicItem.musicPath = musicPath;
        musicItem.beatConfigPath = beatConfigPath;
        musicItem.isLocalMusic = isLocalMusic;
        return musicItem;
    }

    @NotNull
    @Override
    public String toString() {
        return "MusicInfo { id = " + id + " name = " + name + " singer = " + singer + " musicUrl = " + musicUrl +
                " musicSize = " + musicSize + " musicMd5 = " + musicMd5 + " imgUrl = " + imgUrl + " musicDuration = " + musicDuration +
                " beatConfigUrl = " + beatConfigUrl + " beatConfigMd5 = " + beatConfigMd5 + " lyricUrl = " + lyricUrl +
                " isUserMusic = " + isUserMusic + " authorUid = " + authorUid +
                " isCollected = " + isCollected + " isLocalMusic = " + isLocalMusic +
                " state = " + state + " selected = " + selected + " musicStartTime = " + musicStartTime +
                " musicPath = " + musicPath + " beatConfigPath = " + beatConfigPath + " }";
    }
}
