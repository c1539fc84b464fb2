/*
 * Holds one subtitle entry as a public, mutable start value, finish value and text, in a
 * Parcelable form so it can travel in Bundles and Intents. CREATOR rebuilds instances through the
 * Parcel constructor, which reads the fields in the exact order that writeToParcel writes them.
 */
package com.yy.bi.videoeditor.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个字幕的 Model
 */
public class OfLrcInfo implements Parcelable {
    public long start = 0L;
    public long finish = 0L;
    public String text = "";

    public OfLrcInfo() {

    }

    public OfLrcInfo(Parcel source) {
        // The read order here must match writeToParcel (long, long, string). Changing only one
        // side misreads every later field.
        this.start = source.readLong();
        this.finish = source.readLong();
        this.text = source.readString();
    }

    public static final Creator<OfLrcInfo> CREATOR = new Creator<OfLrcInfo>() {
        @Override
        public OfLrcInfo createFromParcel(Parcel source) {
            return new OfLrcInfo(source);
        }

        @Override
        public OfLrcInfo[] newArray(int size) {
            return new OfLrcInfo[size];
        }
    };

    public int hashCode() {
        int nRet = 0;
        nRet = nRet * 31 + this.text.hashCode();
        nRet = nRet * 31 + this.text.hashCode();
        return nRet;
    }

    public String toString() {

        return "OfLrcInfo{" + "start='" + this.start + '\'' + ", finish=" + this.finish + "', text=" + this.text + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.finish);
        dest.writeString(this.text);
    }
}
