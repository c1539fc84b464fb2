/*
 * Describes one media item going through a resize step: an encode quality, a media type, optional
 * multi-clip info, and a ResizeInfo each for the original and the resized path. Setters return
 * this so calls can be chained. setOriginalPath and setResizePath copy the current quality and
 * media type into a new ResizeInfo. For that reason setMediaType must be called before them, or
 * the ResizeInfo keeps the old type. The class is Parcelable, and writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResizeMediaInfo implements Parcelable {
    /**
     * Value for mMediaType when the item is a picture; TYPE_VIDEO (2) marks a video.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Source retention only, so the annotation is dropped at compile time and does not restrict
     * which ints are passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResizeMediaType {
    }

    /**
     * 视频编码的质量
     */
    private long resizeQuality;

    @ResizeMediaType
    private int mMediaType;

    private MultiClipVideoInfo mMultiClipVideoInfo;
    private ResizeInfo mOriginalInfo;
    private ResizeInfo mResizeInfo;

    public int getMediaType() {
        return mMediaType;
    }

    public MultiClipVideoInfo getMultiClipVideoInfo() {
        return mMultiClipVideoInfo;
    }

    public ResizeInfo getOriginalInfo() {
        return mOriginalInfo;
    }

    public ResizeInfo getResizeInfo() {
        return mResizeInfo;
    }

    public long getResizeQuality() {
        return resizeQuality;
    }

    /**
     * Quality is fixed here and has no setter, so every ResizeInfo built later carries this same
     * value.
     */
    public ResizeMediaInfo(long resizeQuality) {
        this.resizeQuality = resizeQuality;
    }

    public ResizeMediaInfo setMediaType(@ResizeMediaType int mediaType) {
        mMediaType = mediaType;
        return this;
    }

    public ResizeMediaInfo setMultiClipVideoInfo(MultiClipVideoInfo clipVideoInfo) {
        mMultiClipVideoInfo = clipVideoInfo;
        return this;
    }

    /**
     * Builds a fresh ResizeInfo each call. A second call replaces the first rather than updating
     * its path.
     */
    public ResizeMediaInfo setOriginalPath(String path) {
        mOriginalInfo = new ResizeInfo(path, resizeQuality, mMediaType);
        return this;
    }

    public ResizeMediaInfo setResizePath(String path) {
        mResizeInfo = new ResizeInfo(path, resizeQuality, mMediaType);
        return this;
    }

    @Override
    public String toString() {
        return "ResizeMediaInfo{" +
                "mOriginalInfo=" + mOriginalInfo +
                ", mResizeInfo=" + mResizeInfo +
                ", resizeQuality=" + resizeQuality +
                ", mMediaType=" + mMediaType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is original info, resize info, quality, multi-clip info, type. The Parcel
        // constructor reads in exactly this order, and any change must be made in both places.
        dest.writeParcelable(this.mOriginalInfo, flags);
        dest.writeParcelable(this.mResizeInfo, flags);
        dest.writeLong(this.resizeQuality);
        dest.writeParcelable(this.mMultiClipVideoInfo, flags);
        dest.writeInt(this.mMediaType);
    }

    public ResizeMediaInfo(Parcel in) {
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found
        // during unmarshalling.
        this.mOriginalInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        this.mResizeInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        this.resizeQuality = in.readLong();
        this.mMultiClipVideoInfo = in.readParcelable(MultiClipVideoInfo.class.getClassLoader());
        this.mMediaType = in.readInt();
    }

    public static final Creator<ResizeMediaInfo> CREATOR = new Creator<ResizeMediaInfo>() {
        @Override
        public ResizeMediaInfo createFromParcel(Parcel source) {
            return new ResizeMediaInfo(source);
        }

        @Override
        public ResizeMediaInfo[] newArray(int size) {
            return new ResizeMediaInfo[size];
        }
    };
}
