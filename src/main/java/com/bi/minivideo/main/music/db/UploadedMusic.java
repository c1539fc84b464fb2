/*
 * ObjectBox entity for a user-uploaded music track, storing its name, remote URL, local file path,
 * cover path and duration, and copying them into a MusicItem for the music store's item model.
 */
package com.bi.minivideo.main.music.db;

import com.bi.minivideo.opt.IdEntity;
import com.bi.musicstore.music.MusicItem;

import io.objectbox.annotation.Entity;

@Entity
public class UploadedMusic extends IdEntity {
    // 名称
    public String name;

    public String resourceUrl;
    public String musicFilePath;
    public String coverPath;

    public long duration;

    public MusicItem toMusicItem() {
        MusicItem musicItem = new MusicItem();
        musicItem.id = this.id;
        musicItem.name = this.name;
        musicItem.musicPath = this.musicFilePath;
        musicItem.musicUrl = this.resourceUrl;
        musicItem.imgUrl = this.coverPath;
        // The narrowing cast keeps only the low 32 bits of the stored duration.
        musicItem.musicDuration = (int) this.duration;
        musicItem.isLocalMusic = 2;
        return musicItem;

    }
}
