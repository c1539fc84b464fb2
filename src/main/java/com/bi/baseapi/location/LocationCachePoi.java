/*
 * Holds one point of interest, a name and a rank. It parcels name then rank, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.bi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCachePoi implements Parcelable  {

    public LocationCachePoi(){}

    public String mName;
    public double mRank;

    @Override
    public String toString() {
        return "LocationCachePoi{" +
                "mName='" + mName +
                ",mRank='" + mRank +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeDouble(this.mRank);
    }

    public LocationCachePoi(Parcel in) {
        this.mName = in.readString();
        this.mRank = in.readDouble();
    }

    /**
     * Used when LocationCache calls createTypedArrayList to rebuild each list element. newArray
     * only allocates the array, so its slots start as null.
     */
    public static final Creator<LocationCachePoi> CREATOR = new Creator<LocationCachePoi>() {
        @Override
        public LocationCachePoi createFromParcel(Parcel source) {
            return new LocationCachePoi(source);
        }

        @Override
        public LocationCachePoi[] newArray(int size) {
            return new LocationCachePoi[size];
        }
    };
}
