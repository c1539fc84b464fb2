/*
 * Parcelable model of one photo, with image and thumbnail strings, a selection flag and a copy
 * constructor.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片信息模型
 */
public class PhotoInfo implements Parcelable {

    public String image;
    public String thumb;
    public boolean selected;

    /**
     * 注意顺序
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order is thumb, selected, image, which differs from the declaration order.
        // The Parcel constructor reads in the same order, and selected is stored as 1 or 0.
        dest.writeString(thumb);
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(image);
    }

    public static final Parcelable.Creator<PhotoInfo> CREATOR =
            new Parcelable.Creator<PhotoInfo>() {
                @Override
                public PhotoInfo createFromParcel(Parcel source) {
                    return new PhotoInfo(source);
                }

                @Override
                public PhotoInfo[] newArray(int size) {
                    return new PhotoInfo[size];
                }
            };

    public PhotoInfo() {

    }

    /**
     * Copies field by field, so the source must be non-null.
     */
    public PhotoInfo(PhotoInfo photoInfo) {
        this.thumb = photoInfo.thumb;
        this.selected = photoInfo.selected;
        this.image = photoInfo.image;
    }

    /**
     * Any stored int other than 1 reads back as unselected.
     */
    private PhotoInfo(Parcel source) {
        thumb = source.readString();
        selected = source.readInt() == 1;
        image = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
