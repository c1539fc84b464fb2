/*
 * Gson-mapped video entry holding cover, url and title strings, parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor move the three strings in
 * the same order, and CREATOR rebuilds entries from a Parcel.
 */
package com.ai.fly.pay.inapp.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {

    @SerializedName("cover")
    private String cover = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("title")
    public String title = null;

    /**
     * Reads cover, url and title in the exact order writeToParcel writes them; reordering only one
     * side would swap the values.
     */
    public Video(Parcel in) {
        cover = in.readString();
        url = in.readString();
        title = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    /**
     * 视频封面地址
     */
    public String getCover() {
        return cover;
    }

    /**
     * 视频标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 播放地址
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(title);
    }
}
