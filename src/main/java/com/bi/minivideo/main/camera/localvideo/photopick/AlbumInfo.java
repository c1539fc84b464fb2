/*
 * Parcelable model for one album: folder name, count, image id, image and thumbnail strings, and
 * bucket id.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片专辑信息模型
 */
public class AlbumInfo implements Parcelable {

    public String folder;
    public int    count;
    public int    imageId;
    public String image;
    public String thumb;
    public String bucketId;

    /**
     * 注意顺序
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(folder);
        dest.writeInt(count);
        dest.writeInt(imageId);
        dest.writeString(image);
        dest.writeString(thumb);
        dest.writeString(bucketId);
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR =
            new Parcelable.Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    public AlbumInfo() {

    }

    /**
     * Used only by CREATOR. Each read mirrors the matching write, so a new field must go at the
     * same position on both sides.
     */
    private AlbumInfo(Parcel source) {
        folder = source.readString();
        count = source.readInt();
        imageId = source.readInt();
        image = source.readString();
        thumb = source.readString();
        bucketId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
