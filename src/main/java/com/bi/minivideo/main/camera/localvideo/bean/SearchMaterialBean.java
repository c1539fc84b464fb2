/*
 * Models one page of search-material results. It holds the page number, num, and separate image
 * and video counts, plus lists of per-item info. Image entries carry a dpi string; video entries
 * carry dpi and a duration. The outer bean and both nested beans are Parcelable. The outer bean
 * writes its four ints and then the two lists as typed lists. Each element is rebuilt through its
 * nested type's CREATOR. Reading mirrors writing field for field.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索素材Bean
 */

public class SearchMaterialBean implements Parcelable{

    /**
     * The counts are stored on their own. Nothing here keeps imageCount or videoCount equal to the
     * size of the matching list.
     */
    private int page;
    private int num;
    private int imageCount;
    private int videoCount;
    /**
     * Starts empty, so a bean built with the no-arg constructor returns a non-null list. The
     * setter can replace it with null, and writeTypedList then writes null, which
     * createTypedArrayList reads back as null.
     */
    private List<ImageBaseInfosBean> imageBaseInfos = new ArrayList<>();
    private List<VideoBaseInfosBean> videoBaseInfos = new ArrayList<>();

    /**
     * Leaves page, num and both counts at 0 and both lists empty.
     */
    public SearchMaterialBean() {
    }

    public int getPage() {
        return page;
    }

    public int getNum() {
        return num;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<ImageBaseInfosBean> getImageBaseInfos() {
        return imageBaseInfos;
    }

    public List<VideoBaseInfosBean> getVideoBaseInfos() {
        return videoBaseInfos;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setImageBaseInfos(List<ImageBaseInfosBean> imageBaseInfos) {
        this.imageBaseInfos = imageBaseInfos;
    }

    public void setVideoBaseInfos(List<VideoBaseInfosBean> videoBaseInfos) {
        this.videoBaseInfos = videoBaseInfos;
    }


    /**
     * Per-image entry, parcelled as its single dpi string.
     */
    public static class ImageBaseInfosBean implements Parcelable{

        private String dpi;

        public ImageBaseInfosBean() {
        }

        public String getDpi() {
            return dpi;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only field written; the Parcel constructor below reads it back with readString.
            dest.writeString(this.dpi);
        }

        public ImageBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
        }

        public static final Parcelable.Creator<ImageBaseInfosBean> CREATOR = new Parcelable.Creator<ImageBaseInfosBean>() {
            @Override
            public ImageBaseInfosBean createFromParcel(Parcel source) {
                return new ImageBaseInfosBean(source);
            }

            @Override
            public ImageBaseInfosBean[] newArray(int size) {
                return new ImageBaseInfosBean[size];
            }
        };
    }

    /**
     * Per-video entry. The unit of duration is not fixed by this class.
     */
    public static class VideoBaseInfosBean implements Parcelable{

        private String dpi;
        private long duration;

        public VideoBaseInfosBean() {
        }

        public String getDpi() {
            return dpi;
        }

        public long getDuration() {
            return duration;
        }

        public void setDpi(String dpi) {
            this.dpi = dpi;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // dpi is written before duration, and the Parcel constructor reads them in that same
            // order.
            dest.writeString(this.dpi);
            dest.writeLong(this.duration);
        }

        public VideoBaseInfosBean(Parcel in) {
            this.dpi = in.readString();
            this.duration = in.readLong();
        }

        public static final Parcelable.Creator<VideoBaseInfosBean> CREATOR = new Parcelable.Creator<VideoBaseInfosBean>() {
            @Override
            public VideoBaseInfosBean createFromParcel(Parcel source) {
                return new VideoBaseInfosBean(source);
            }

            @Override
            public VideoBaseInfosBean[] newArray(int size) {
                return new VideoBaseInfosBean[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is page, num, imageCount, videoCount, image list, video list. The Parcel
        // constructor must read in this order, or the ints shift into the wrong fields.
        dest.writeInt(this.page);
        dest.writeInt(this.num);
        dest.writeInt(this.imageCount);
        dest.writeInt(this.videoCount);
        dest.writeTypedList(this.imageBaseInfos);
        dest.writeTypedList(this.videoBaseInfos);
    }

    public SearchMaterialBean(Parcel in) {
        this.page = in.readInt();
        this.num = in.readInt();
        this.imageCount = in.readInt();
        this.videoCount = in.readInt();
        // Creates a new ArrayList and fills it using ImageBaseInfosBean.CREATOR for each element
        // written by writeTypedList.
        this.imageBaseInfos = in.createTypedArrayList(ImageBaseInfosBean.CREATOR);
        this.videoBaseInfos = in.createTypedArrayList(VideoBaseInfosBean.CREATOR);
    }

    public static final Parcelable.Creator<SearchMaterialBean> CREATOR = new Parcelable.Creator<SearchMaterialBean>() {
        @Override
        public SearchMaterialBean createFromParcel(Parcel source) {
            return new SearchMaterialBean(source);
        }

        @Override
        public SearchMaterialBean[] newArray(int size) {
            return new SearchMaterialBean[size];
        }
    };
}
