/*
 * Parcelable suggestion entry with public title, description and sms fields; CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {
    public String title;
    public String description;
    public int sms;

    public SuggestInfo() {
    }

    @Override
    public String toString() {
        // super.toString() adds the class name and hash code; sms is not printed.
        return super.toString()+", SuggestInfo : [  title = "+title+", description = "+description+"] ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only title and description are written, in that order; sms is not written, so a copy
        // rebuilt from a Parcel has sms 0.
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public SuggestInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<SuggestInfo> CREATOR = new Parcelable.Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel source) {
            return new SuggestInfo(source);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };
}
