/*
 * Gson-mapped picture entry with cover, url and title strings, parcelable so it can travel in
 * Intents or Bundles. The Parcel constructor reads the strings in the order writeToParcel writes
 * them, and CREATOR rebuilds entries from a Parcel.
 */
package com.ai.fly.pay.inapp.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Pic implements Parcelable {
    /**
     * cover : x。。。。jpg
     * url : x。。。。gif
     * title : title
     */

    @SerializedName("cover")
    private String cover = null;

    @SerializedName("url")
    private String url;

    @SerializedName("title")
    private String title;

    /**
     * Must keep the cover, url, title order used by writeToParcel, or the fields come back
     * swapped.
     */
    public Pic(Parcel in) {
        cover = in.readString();
        url = in.readString();
        title = in.readString();
    }

    public static final Creator<Pic> CREATOR = new Creator<Pic>() {
        @Override
        public Pic createFromParcel(Parcel in) {
            return new Pic(in);
        }

        @Override
        public Pic[] newArray(int size) {
            return new Pic[size];
        }
    };

    /**
     * 封面地址
     */
    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 图片播放地址
     */
    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Zero because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(title);
    }
}
