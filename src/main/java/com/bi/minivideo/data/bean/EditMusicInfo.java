/*
 * Serializable holder of a music choice and its mix settings, whose Gson keys are fixed by
 * SerializedName. For music type 2 with an existing file, restoreMusic and saveMusic copy that
 * file into a folder and point mEditMusicPath at the copy. restoreMusic always uses the sketch
 * folder, while saveMusic uses a folder the caller names.
 */
package com.bi.minivideo.data.bean;

import com.bi.minivideo.utils.StoragePathUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 用于保存音乐的信息
 */
public class EditMusicInfo implements Serializable {
    @SerializedName("musicType")
    public int musicType;
    @SerializedName("editMusicPath")
    public String mEditMusicPath;
    @SerializedName("editMusicName")
    public String mEditMusicName;
    @SerializedName("editMusicSinger")
    public String mEditMusicSinger;
    @SerializedName("editMusicId")
    public long mEditMusicId;
    /**
     * Defaults leave the original track on at full rate 1.0.
     */
    @SerializedName("orginMusicOn")
    public boolean mOrginMusicOn = true;
    @SerializedName("orginMusicRate")
    public float mOrginMusicRate = 1.0f;
    /**
     * Defaults leave the background track off with rate 0.
     */
    @SerializedName("bkgMusicOn")
    public boolean mBkgMusicOn = false;
    @SerializedName("bkgMusicRate")
    public float mBkgMusicRate = 0;
    /**
     * Has no SerializedName, so Gson stores it under the field name itself.
     */
    public int mMusicStartTime;

    public EditMusicInfo(int musicType) {
        this.musicType = musicType;
    }

    public void restoreMusic() {
        // Only type 2 with a non-empty path to an existing file is copied; in every other case the
        // path stays as it is.
        if (musicType == 2 && !StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File musicFile = new File(mEditMusicPath);
            // Keeps the file name, so "/a/song.mp3" becomes "<sketch dir>/song.mp3".
            String musicNewPath = StoragePathUtils.getSketchDir() + File.separator + musicFile.getName();
            BasicFileUtils.copyFile(mEditMusicPath, musicNewPath);
            // The path is switched to the copy whatever copyFile reports, since its result is not
            // checked.
            mEditMusicPath = musicNewPath;
        }
    }

    public void saveMusic(String targetPath) {
        // A null or empty target returns with nothing copied and the path unchanged.
        if (StringUtils.isEmpty(targetPath)) {
            return;
        }
        if (musicType == 2 && !StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File musicFile = new File(mEditMusicPath);
            // The target folder is created first so that the copy has somewhere to land.
            BasicFileUtils.createDir(targetPath, false);
            // With targetPath "/d" and path "/a/song.mp3", the new path is "/d/song.mp3".
            String musicNewPath = targetPath + File.separator + musicFile.getName();
            BasicFileUtils.copyFile(mEditMusicPath, musicNewPath);
            mEditMusicPath = musicNewPath;
        }

    }

    @Override
    public String toString() {
        return "EditMusicInfo{" +
                "musicType=" + musicType +
                ", mEditMusicPath='" + mEditMusicPath + '\'' +
                ", mEditMusicName='" + mEditMusicName + '\'' +
                ", mEditMusicSinger='" + mEditMusicSinger + '\'' +
                ", mEditMusicId=" + mEditMusicId +
                ", orginMusicOn=" + mOrginMusicOn +
                ", orginMusicRate=" + mOrginMusicRate +
                ", mMusicStartTime=" + mMusicStartTime +
                '}';
    }
}
